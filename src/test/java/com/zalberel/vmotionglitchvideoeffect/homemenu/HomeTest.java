/*
 * Robolectric tests of the home screen flow. They cover MainMenu's permission requests and its
 * grid of saved videos in the vMotion folder, a tap on a cell playing the video in
 * PlayerActivityAfterSave, the gallery button leading through VideoPickActivity to the editor, the
 * media picker result, and SearchVid's listing and duration formatting. Saved videos come from
 * TestClip, which registers the clip's duration and frames with Robolectric so thumbnails and
 * durations resolve. Most tests check the next intent the activity's shadow recorded rather than
 * running the real target.
 */
package com.zalberel.vmotionglitchvideoeffect.homemenu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zalberel.vmotionglitchvideoeffect.MainActivity;
import com.zalberel.vmotionglitchvideoeffect.R;
import com.zalberel.vmotionglitchvideoeffect.TestClip;
import com.zalberel.vmotionglitchvideoeffect.playermenu.PlayerActivityAfterSave;
import com.zalberel.vmotionglitchvideoeffect.videopicker.VideoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Each call copies the clip to the same vMotion file name, so calling it twice still leaves
     * one video.
     */
    private File savedVideo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "vMotion");
        folder.mkdirs();
        return TestClip.copyTo(new File(folder, "20260101120000.mp4"));
    }

    @Test
    public void homeAsksPermissionsAndListsSavedVideosInAThreeColumnGrid() throws Exception {
        // With no saved videos, the empty-state image shows and both read storage and camera
        // permissions are requested.
        MainMenu empty = Robolectric.setupActivity(MainMenu.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.catImage).getVisibility());
        assertTrue(Arrays.asList(shadowOf(empty).getLastRequestedPermission().requestedPermissions)
                .containsAll(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
        // Even when a rationale should be shown for write storage, opening home again still
        // requests permissions.
        shadowOf(empty.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertNotNull(shadowOf(Robolectric.setupActivity(MainMenu.class)).getLastRequestedPermission());

        savedVideo();
        // A text file beside the video checks that only the video is listed.
        new File(savedVideo().getParentFile(), "notes.txt").createNewFile();
        MainMenu home = Robolectric.setupActivity(MainMenu.class);
        // Idling the main looper lets queued work run before the views are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.catImage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loadingScreen).getVisibility());
        RecyclerView grid = home.findViewById(R.id.galleryRecycler);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The 2000 ms clip shows as 00:02.
        assertEquals("00:02", ((TextView) grid.getChildAt(0).findViewById(R.id.recycleview_text)).getText());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.recycleview_image);
        // The thumbnail arrives later. The loop polls for about 5 s, idling the main looper, until
        // the image has a drawable, then checks that it is the clip's frame colour.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(TestClip.FRAME_COLOR, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void tappingAGridCellPlaysThatVideo() throws Exception {
        File video = savedVideo();
        MainMenu home = Robolectric.setupActivity(MainMenu.class);
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.galleryRecycler)).getChildAt(0).performClick();
        // The tap starts the after-save player with the file's absolute path as videoPath.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivityAfterSave.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("videoPath"));

        ActivityController<PlayerActivityAfterSave> player = Robolectric.buildActivity(PlayerActivityAfterSave.class, play).setup();
        // The player field is read by reflection; setup should have loaded the video's file uri
        // and set play-when-ready.
        SimpleExoPlayer exoPlayer = ReflectionHelpers.getField(player.get(), "mPlayer");
        assertEquals(Uri.fromFile(video), exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(exoPlayer.getPlayWhenReady());
        // Pausing and stopping clears play-when-ready; restarting and resuming sets it again.
        player.pause().stop();
        assertFalse(exoPlayer.getPlayWhenReady());
        player.restart().resume();
        assertTrue(exoPlayer.getPlayWhenReady());
    }

    @Test
    public void galleryButtonPicksAVideoAndOpensTheEditorOnIt() {
        MainMenu home = Robolectric.setupActivity(MainMenu.class);
        home.findViewById(R.id.galleryButton).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPickActivity.class.getName(), pick.getComponent().getClassName());

        VideoPickActivity picker = Robolectric.buildActivity(VideoPickActivity.class, pick).setup().get();
        // The picker asks the system for any video through ACTION_GET_CONTENT, started for a
        // result.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        assertEquals("video/*", system.intent.getType());
        Uri chosen = Uri.parse("content://media/external/video/media/7");
        // Feeding back a chosen content uri makes the picker open the editor with that uri as a
        // string extra, and then finish.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(chosen.toString(), editor.getStringExtra("uri"));
        assertTrue(picker.isFinishing());

        // A second picker gets a cancelled result instead.
        VideoPickActivity cancelled = Robolectric.buildActivity(VideoPickActivity.class, pick).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Every intent it started is drained; any left must be implicit, so the editor is never
        // opened.
        for (Intent next; (next = shadowOf(cancelled).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void mediaPickerResultOpensTheEditorOnTheFirstPath() {
        // Read storage is granted before the call; openGalery then starts a picker for a result
        // with request code 53213.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        MainMenu home = controller.get();
        home.openGalery();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(53213, picker.requestCode);
        ArrayList<String> paths = new ArrayList<>(List.of("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.mp4"));
        // The result carries the paths in EXTRA_VIDEO_PATH. Only the first, a.mp4, goes to the
        // editor as its uri, and the loading screen shows in the meantime.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_VIDEO_PATH", paths));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.mp4", editor.getStringExtra("uri"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadingScreen).getVisibility());
        // Coming back through restart and resume hides the loading screen again.
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, home.findViewById(R.id.loadingScreen).getVisibility());
    }

    @Test
    public void searchVidListsReadableMp4sAndFormatsDurations() throws Exception {
        // Only the lower-case .mp4 the retriever can read is listed. upper.MP4 is left out even
        // though it is registered, and so is the empty unreadable.mp4.
        File video = savedVideo();
        File folder = video.getParentFile();
        TestClip.copyTo(new File(folder, "upper.MP4"));
        new File(folder, "unreadable.mp4").createNewFile();
        SearchVid search = new SearchVid();
        assertEquals(List.of(video.getAbsolutePath()), search.getVideoPath());

        // 3725000 ms is 3725 s, which gives 62:05, so minutes are not wrapped into hours. A
        // retriever error gives --:--, and a path with no registered duration gives -1.
        ShadowMediaMetadataRetriever.addMetadata("/long.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/broken.mp4"), new IllegalArgumentException());
        assertEquals(List.of("00:02", "62:05", "--:--", "-1"),
                search.getVideoDuration(List.of(video.getAbsolutePath(), "/long.mp4", "/broken.mp4", "/unknown.mp4")));
    }
}
