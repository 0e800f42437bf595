package com.zalberel.vmotionglitchvideoeffect.videopicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalberel.vmotionglitchvideoeffect.MainActivity;

/**
 * Lets the user choose a video with the system's picker and opens the editor on it. Cancelling
 * goes back to the screen that started this one.
 */
public class VideoPickActivity extends AppCompatActivity {
    private static final int REQUEST_PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent editor = new Intent(this, MainActivity.class);
            editor.putExtra("uri", data.getData().toString());
            startActivity(editor);
        }
        finish();
    }
}
