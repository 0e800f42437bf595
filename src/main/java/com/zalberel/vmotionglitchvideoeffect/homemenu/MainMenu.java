/*
 * Home screen that lists saved videos and starts the flow for picking a new one. onCreate asks for
 * storage and camera access, scans the vMotion folder through SearchVid, and fills a three-column
 * grid with the paths and their duration labels. The gallery button opens VideoPickActivity.
 * openCamera and openGalery use the media picker library instead: each first asks for any missing
 * permission and lets onRequestPermissionsResult resume the pick. The picked path reaches
 * onActivityResult, which shows the loading screen and hands the path to MainActivity.
 */
package com.zalberel.vmotionglitchvideoeffect.homemenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalberel.vmotionglitchvideoeffect.MainActivity;
import com.zalberel.vmotionglitchvideoeffect.R;
import com.zalberel.vmotionglitchvideoeffect.videopicker.VideoPickActivity;

import java.util.List;

public class MainMenu extends AppCompatActivity {


    /**
     * These request codes let onRequestPermissionsResult tell the answers apart;
     * REQUEST_PERMISSION_READ tags the combined read, write and camera request made at startup.
     */
    private static final int REQUEST_PERMISSION_READ = 1812;
    private static final int REQUEST_PERMISSION_CAMERA = 1813;
    private static final int REQUEST_PERMISSION_GALERY = 1814;

    /* Activity start */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // requestPermissions returns before the user answers, so the folder scan below runs with
        // whatever access is already granted.
        requestPermission();


        findViewById(R.id.galleryButton).setOnClickListener(view -> { toVideoPicker(); });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SearchVid search = new SearchVid();
        List<String> lVideoPath = search.getVideoPath();
        if (lVideoPath.size() > 0){ //Hide the placeholder image when there are saved videos
            findViewById(R.id.catImage).setVisibility(View.GONE);
        }
        // getVideoDuration returns one label per path in the same order, so the adapter can use
        // one position to index both lists.
        List<String> listVideoDuration = search.getVideoDuration(lVideoPath);

        /* Recycler view widget */
        RecyclerView recyclerView = findViewById(R.id.galleryRecycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter stores false as its linear setting; tapping a cell starts
        // PlayerActivityAfterSave with that cell's path.
        RecycleViewAdapter adapter = new RecycleViewAdapter(this, lVideoPath, listVideoDuration, false);
        recyclerView.setAdapter(adapter);

        // The loading screen is hidden only after the grid has its adapter. onActivityResult shows
        // it again when it hands a video to the player, and onRestart hides it on the way back.
        findViewById(R.id.loadingScreen).setVisibility(View.GONE);

    }

    /**
     * The grid is built only in onCreate, so coming back here hides the loading screen without
     * scanning the folder again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        findViewById(R.id.loadingScreen).setVisibility(View.GONE);
    }

    /**
     * Opens the video picker screen
     */
    private void toVideoPicker(){
        startActivity(new Intent(MainMenu.this, VideoPickActivity.class));
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is asked. From API 23 on, if any
     * of read, write or camera is missing, all three are asked for in one request, and the answer
     * arrives under REQUEST_PERMISSION_READ.
     */
    public void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // When the system says a rationale should be shown for write access, a log line is
            // printed; the request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                System.out.println("Waiting user's response...");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_READ);
        }

    }

    /**
     * With camera access the picker starts at once. Without it, only the request is made here, and
     * the REQUEST_PERMISSION_CAMERA branch of onRequestPermissionsResult starts the picker if the
     * user grants it.
     */
    public void openCamera(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                System.out.println("Waiting user's response...");
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        } else {
            pickVideoFromCamera();
        }
    }

    /**
     * Same flow as openCamera, gated on read access and resumed under REQUEST_PERMISSION_GALERY.
     */
    public void openGalery(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                System.out.println("Waiting user's response...");
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_GALERY);
        } else {
            pickVideoFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // grantResults can be empty when a request is interrupted, hence the length checks. The
        // camera and gallery requests each name one permission, so only the first result matters
        // for them.
        switch (requestCode){
            case REQUEST_PERMISSION_READ:
                if (grantResults.length > 0){
                    int READ = grantResults[0];

                }
                break;
            case REQUEST_PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickVideoFromCamera();
                }
                break;

            case REQUEST_PERMISSION_GALERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickVideoFromGallery();
                }
        }

    }


    /**
     * Gallery mode, limited to MP4, in the default directory; the chosen file comes back through
     * onActivityResult under the picker's request code.
     */
    public void pickVideoFromGallery(){
        new net.alhazmy13.mediapicker.Video.VideoPicker.Builder(MainMenu.this)
                .mode(net.alhazmy13.mediapicker.Video.VideoPicker.Mode.GALLERY)
                .directory(net.alhazmy13.mediapicker.Video.VideoPicker.Directory.DEFAULT)
                .extension(net.alhazmy13.mediapicker.Video.VideoPicker.Extension.MP4)
                .enableDebuggingMode(true)
                .build();
    }
    /**
     * The same picker set up in camera mode, so a newly recorded MP4 comes back the same way
     * through onActivityResult.
     */
    public void pickVideoFromCamera(){
        new net.alhazmy13.mediapicker.Video.VideoPicker.Builder(MainMenu.this)
                .mode(net.alhazmy13.mediapicker.Video.VideoPicker.Mode.CAMERA)
                .directory(net.alhazmy13.mediapicker.Video.VideoPicker.Directory.DEFAULT)
                .extension(net.alhazmy13.mediapicker.Video.VideoPicker.Extension.MP4)
                .enableDebuggingMode(true)
                .build();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under the picker's request code is handled. A cancelled pick
        // leaves the screen unchanged.
        if (requestCode == net.alhazmy13.mediapicker.Video.VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            findViewById(R.id.loadingScreen).setVisibility(View.VISIBLE);
            // The extra holds a list of paths; only the first one is forwarded, under the key
            // "uri".
            List<String> mPaths = (List<String>) data.getSerializableExtra(net.alhazmy13.mediapicker.Video.VideoPicker.EXTRA_VIDEO_PATH);
            Intent playInt = new Intent(this, MainActivity.class);
            playInt.putExtra("uri", mPaths.get(0));
            startActivity(playInt);
        }


    }
}
