// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in (stubs/) for the media picker's screen: asks the system for a video (ACTION_GET_CONTENT
 * or ACTION_VIDEO_CAPTURE), stores it as a file in the app's external Movies folder and returns
 * its path in EXTRA_VIDEO_PATH. Cancelling returns RESULT_CANCELED.
 */
public class VideoPickerActivity extends Activity {
    private static final int REQUEST_SYSTEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent().getSerializableExtra("mode") == VideoPicker.Mode.CAMERA
                ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        startActivityForResult(intent, REQUEST_SYSTEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(toFile(data.getData()).getAbsolutePath());
            if (getIntent().getBooleanExtra("debug", false)) {
                Log.d("VideoPicker", "picked " + paths);
            }
            setResult(RESULT_OK, new Intent().putExtra(VideoPicker.EXTRA_VIDEO_PATH, paths));
        } catch (Exception e) {
            Log.e("VideoPicker", "cannot store the video", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * A file uri is used as it is; other content is copied to a new file.
     */
    private File toFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(folder, "VID_" + System.currentTimeMillis() + getIntent().getStringExtra("extension"));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file;
    }
}
