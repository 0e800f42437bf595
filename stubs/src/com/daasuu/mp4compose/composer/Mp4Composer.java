// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package com.daasuu.mp4compose.composer;

import android.content.Context;
import android.net.Uri;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.zalberel.vmotionglitchvideoeffect.renderer.GlFilter;

import org.apache.commons.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in (stubs/) for the GL video composer, which is not served and whose renderer cannot run
 * here. On a worker thread it walks the trim window at 30 frames a second, reporting each frame
 * time in microseconds to onProgress(long) and the fraction done to onProgress(double), then
 * copies the source video unchanged to destPath and calls onCompleted; a failure goes to
 * onFailed. Size, fill mode, rotation, filter and the audio track are not applied.
 */
public class Mp4Composer {
    private static final long FRAME_US = 1000000 / 30;
    private final Uri srcUri;
    private final String destPath;
    private final Context context;
    private long trimStartMs;
    private long trimEndMs;
    private Listener listener;

    public Mp4Composer(Uri srcUri, String destPath, Context context, Uri audioUri) {
        this.srcUri = srcUri;
        this.destPath = destPath;
        this.context = context;
    }

    public Mp4Composer size(int width, int height) {
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        return this;
    }

    public Mp4Composer rotation(Rotation rotation) {
        return this;
    }

    public Mp4Composer filter(GlFilter filter) {
        return this;
    }

    public Mp4Composer trim(long trimStartMs, long trimEndMs) {
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(() -> {
            try (InputStream in = srcUri.getScheme() == null ? new FileInputStream(srcUri.getPath())
                    : context.getContentResolver().openInputStream(srcUri);
                 OutputStream out = new FileOutputStream(destPath)) {
                long firstUs = trimStartMs * 1000;
                long lastUs = trimEndMs * 1000;
                for (long us = firstUs; us <= lastUs; us += FRAME_US) {
                    listener.onProgress(us);
                    listener.onProgress((double) (us - firstUs) / Math.max(1, lastUs - firstUs));
                }
                IOUtils.copy(in, out);
                listener.onCompleted();
            } catch (Exception e) {
                listener.onFailed(e);
            }
        }).start();
        return this;
    }

    public interface Listener {
        void onProgress(double progress);

        void onProgress(long time);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}
