package com.zalberel.vmotionglitchvideoeffect.audio;

import android.content.Context;

import com.zalberel.vmotionglitchvideoeffect.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class AudioFromLibrary {
    /**
     * Reads and parses raw resource audiolib as one JSON array on every call, closing the stream;
     * errors propagate.
     */
    public JSONArray getList(Context context) throws JSONException, IOException {
        try (InputStream audiolib = context.getResources().openRawResource(R.raw.audiolib)) {
            return new JSONArray(IOUtils.toString(audiolib));
        }
    }
}
