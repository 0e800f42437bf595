// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in (stubs/) for the media picker library, which is not served. build() starts
 * VideoPickerActivity for request code 53213; it lets the user pick (GALLERY) or record (CAMERA) a
 * video with the system's intents and returns RESULT_OK with EXTRA_VIDEO_PATH, a list of paths.
 */
public class VideoPicker {
    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    public enum Mode {
        GALLERY, CAMERA
    }

    public enum Directory {
        DEFAULT
    }

    public enum Extension {
        MP4(".mp4");

        final String value;

        Extension(String value) {
            this.value = value;
        }
    }

    public static class Builder {
        private final Activity activity;
        private Mode mode = Mode.GALLERY;
        private Extension extension = Extension.MP4;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * DEFAULT, the only directory, is the app's external Movies folder.
         */
        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class)
                    .putExtra("mode", mode)
                    .putExtra("extension", extension.value)
                    .putExtra("debug", debug);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
