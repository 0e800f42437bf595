package com.zalberel.vmotionglitchvideoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;

/**
 * Test data: a real 2 s, 160x90 H.264 clip, with the duration and frames (filled with FRAME_COLOR)
 * a device would report registered with Robolectric's MediaMetadataRetriever for its path, its
 * file uri and a descriptor of it.
 */
public class TestClip {
    public static final long DURATION_MS = 2000;
    public static final int FRAME_COLOR = Color.MAGENTA;

    public static File copyTo(File file) throws Exception {
        FileUtils.copyURLToFile(TestClip.class.getResource("/clip.mp4"), file);
        Context context = RuntimeEnvironment.getApplication();
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        keyDescriptorsByBrand();
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getAbsolutePath()),
                DataSource.toDataSource(context, Uri.fromFile(file)), DataSource.toDataSource("isom")}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION_MS);
            // -1: the frame a retriever picks by itself, as Glide's thumbnails ask.
            for (long time : new long[]{-1, 0, 1}) {
                ShadowMediaMetadataRetriever.addFrame(source, time, frame);
            }
        }
        return file;
    }

    /** Robolectric keys media data by descriptor: name each by its file's brand (bytes 8-11). */
    private static void keyDescriptorsByBrand() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            byte[] head = new byte[12];
            try {
                new FileInputStream(fd).read(head);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return new String(head, 8, 4);
        });
    }
}
