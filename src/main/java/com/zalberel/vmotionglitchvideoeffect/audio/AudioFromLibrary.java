package com.zalberel.vmotionglitchvideoeffect.audio;

import android.content.Context;

import com.zalberel.vmotionglitchvideoeffect.R;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class AudioFromLibrary {
    /**
     * Reads and parses raw resource audiolib as one JSON array on every call; errors propagate.
     */
    public JSONArray getList(Context context) throws JSONException, IOException {
        return new JSONArray(IOUtils.toString(context.getResources().openRawResource(R.raw.audiolib)));
    }
}
