package com.zalberel.vmotionglitchvideoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Test data: a real 2 s, 160x90 H.264 clip, with the duration and frames a device would report
 * registered with Robolectric's MediaMetadataRetriever for its path and its file uri.
 */
public class TestClip {
    public static final long DURATION_MS = 2000;

    public static File copyTo(File file) throws Exception {
        FileUtils.copyURLToFile(TestClip.class.getResource("/clip.mp4"), file);
        Context context = RuntimeEnvironment.getApplication();
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getAbsolutePath()),
                DataSource.toDataSource(context, Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION_MS);
            ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
            ShadowMediaMetadataRetriever.addFrame(source, 1, frame);
        }
        return file;
    }
}
