/*
 * Runs MainActivity under Robolectric on a copied test clip, with ExoPlayer's own threads and a
 * paused main looper, and checks playback, effect recording, trimming, ratios, colour filters,
 * music, saving and back handling. Private state is read and private methods are called by name
 * through reflection, so renaming them in MainActivity breaks these tests without a compile error.
 * Every test starts from open(), which waits until the player really plays.
 */
package com.zalberel.vmotionglitchvideoeffect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalberel.vmotionglitchvideoeffect.audio.AudioContent;
import com.zalberel.vmotionglitchvideoeffect.config.FilterUsed;
import com.zalberel.vmotionglitchvideoeffect.config.Media;
import com.zalberel.vmotionglitchvideoeffect.customview.TimelineView;
import com.zalberel.vmotionglitchvideoeffect.filter.FilterTypesName;
import com.zalberel.vmotionglitchvideoeffect.filter.GlitchGpuFilter;
import com.zalberel.vmotionglitchvideoeffect.homemenu.MainMenu;
import com.zalberel.vmotionglitchvideoeffect.homemenu.SearchVid;
import com.zalberel.vmotionglitchvideoeffect.player.GPUPlayerView;
import com.zalberel.vmotionglitchvideoeffect.playermenu.PlayerActivityAfterSave;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import audiolibrary.AudioLibraryServer;

/**
 * The editor, MainActivity, opened on the test clip as the home screen and the picker open it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private File clip;
    private ActivityController<MainActivity> controller;
    private MainActivity editor;

    @Before
    public void open() throws Exception {
        // The clip is copied into the app cache before each test and passed to the editor as a
        // file URI in the "uri" extra.
        clip = TestClip.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uri", Uri.fromFile(clip).toString());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // editor is on screen before the first assertion.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        editor = controller.get();
        waitFor(() -> player().isPlaying());
    }

    @After
    public void close() {
        // Only pauses the activity, which stops the editor's players and ticks, as
        // leavingAndReturning checks.
        controller.pause();
    }

    /**
     * Moves the paused main looper's clock on by ms and runs every message that falls due, delayed
     * posts included.
     */
    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms real sleep plus 10 ms of looper time, about 5 s each,
        // before the final assert fails. The sleep lets the player threads make progress, and the
        // idle delivers their callbacks on the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(editor, name);
    }

    private SimpleExoPlayer player() {
        return field("mPlayer");
    }

    private GlitchGpuFilter filter() {
        return field("glitchGpuFilter");
    }

    private Media media() {
        return ((List<Media>) field("mediaList")).get(0);
    }

    /** One playback tick of the 10 ms updater, delivered at once. */
    private void tick() {
        ((Handler) field("mHandler")).handleMessage(Message.obtain(null, 1));
    }

    private void tab(int id) {
        ((BottomNavigationView) editor.findViewById(R.id.bottomNavEdit)).setSelectedItemId(id);
        // Idles so that anything the selection posts to the main looper runs before the
        // assertions.
        idle(10);
    }

    private LinearLayout buttons() {
        return editor.findViewById(R.id.buttonEffectContainer);
    }

    private void setFilterByTime(long time) {
        ReflectionHelpers.callInstanceMethod(editor, "setFilterByTime",
                ClassParameter.from(GlitchGpuFilter.class, filter()), ClassParameter.from(long.class, time));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    @Test
    public void editorReadsTheClipAndTapOnPreviewPausesAndPlays() {
        // A fresh Media has the clip's full length as its end trim and a thumbnail of non-zero
        // width, and the player points at the clip's file URI. The play button stays hidden while
        // the video plays.
        assertEquals(TestClip.DURATION_MS, media().getFileDurationMs());
        assertEquals(TestClip.DURATION_MS, media().getEndTrim());
        assertTrue(media().getIcon().getWidth() > 0);
        assertEquals(Uri.fromFile(clip), player().getCurrentMediaItem().playbackProperties.uri);
        GPUPlayerView preview = editor.findViewById(R.id.videoPreview);
        assertEquals(View.GONE, visibility(R.id.playButton));

        // Each tap on the preview flips playWhenReady and shows the play button only while
        // playback is paused.
        preview.performClick();
        assertFalse(player().getPlayWhenReady());
        assertEquals(View.VISIBLE, visibility(R.id.playButton));
        preview.performClick();
        assertTrue(player().getPlayWhenReady());
        assertEquals(View.GONE, visibility(R.id.playButton));
    }

    @Test
    public void leavingAndReturningKeepsThePlayersAndStopsEveryTick() throws Exception {
        SimpleExoPlayer music = field("mPlayerPreviewAudio");
        // Previews a local track through the music fragment's play callback, so that a second
        // player can be checked across pause and resume.
        editor.audioFragmentOnPlayButtonClicked(new AudioContent().new AudioItem("t", "Track", "", "local",
                Uri.fromFile(new File("stubs/server/tracks/trk02tapehiss.m4a"))), new ImageButton(editor));
        waitFor(music::isPlaying);
        SimpleExoPlayer video = player();

        controller.pause();
        assertFalse(music.isPlaying());
        // The real sleeps around an idle give any tick already under way time to finish. The check
        // then proves that no what == 1 message has been queued again.
        Thread.sleep(50);
        idle(10);
        Thread.sleep(50);
        assertFalse(((Handler) field("mHandler")).hasMessages(1));

        controller.resume();
        waitFor(music::isPlaying);
        assertSame(video, player());
        editor.findViewById(R.id.videoPreview).performClick();
        waitFor(() -> player().isPlaying());

        // Without the "uri" extra, the editor finishes itself during create.
        ActivityController<MainActivity> withoutVideo = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(withoutVideo.get().isFinishing());
        withoutVideo.destroy();
    }

    @Test
    public void holdingAnEffectButtonRecordsAColouredSegmentThatDecidesTheEffect() throws Exception {
        // Twenty buttons: "erase" at index 0, then the 19 effects, each labelled from
        // FilterTypesName by its index.
        assertEquals(20, buttons().getChildCount());
        assertEquals("erase", ((TextView) buttons().getChildAt(0).findViewById(R.id.filter_text)).getText());
        View lines = buttons().getChildAt(3);
        assertEquals(FilterTypesName.names[3], ((TextView) lines.findViewById(R.id.filter_text)).getText());

        // Down opens a segment at the current position, the seek moves the playhead 600 ms on, and
        // up closes the segment there. The result is one segment of type 3 from start to start +
        // 600, which also sets the filter's type halfway through.
        touch(lines, MotionEvent.ACTION_DOWN, 10, 10);
        long start = player().getContentPosition();
        player().seekTo(start + 600);
        touch(lines, MotionEvent.ACTION_UP, 12, 10);

        List<FilterUsed> used = field("filterUsedList");
        assertEquals(1, used.size());
        assertEquals(3, used.get(0).getFilterType());
        assertEquals(start, used.get(0).getTimeStart());
        assertEquals(start + 600, used.get(0).getTimeEnd());
        setFilterByTime(start + 300);
        assertEquals(3, filter().getType());

        TimelineView timeline = editor.findViewById(R.id.timelineView);
        timeline.setCurrentTime(start + 300);
        Bitmap bitmap = Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888);
        timeline.draw(new Canvas(bitmap));
        // With the timeline drawn at the segment's midpoint, the pixel just left of the horizontal
        // centre at 90% of the height must have the Lines colour.
        assertEquals(Color.parseColor(FilterTypesName.color[3]),
                bitmap.getPixel(timeline.getWidth() / 2 - 1, (int) (timeline.getHeight() * 0.9)));
    }

    @Test
    public void draggingTheStartHandleTrimsAndPlaybackStaysInside() throws Exception {
        tab(R.id.bitem_trim);
        TimelineView timeline = editor.findViewById(R.id.timelineView);
        assertEquals(TimelineView.ViewMode.TRIM, timeline.getMode());
        // Trim mode empties the effect button row and hides textView2.
        assertEquals(0, buttons().getChildCount());
        assertEquals(View.GONE, visibility(R.id.textView2));

        timeline.setCurrentTime(0);
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
        // A drag from the centre by one sixtieth of the width must move the start trim to about
        // 1000 ms (within 2 ms), so the test expects the view width to span about 60 s.
        float x = timeline.getWidth() / 2f;
        touch(timeline, MotionEvent.ACTION_DOWN, x, timeline.getHeight() / 2f);
        touch(timeline, MotionEvent.ACTION_MOVE, x + timeline.getWidth() / 60f, timeline.getHeight() / 2f);
        touch(timeline, MotionEvent.ACTION_UP, x + timeline.getWidth() / 60f, timeline.getHeight() / 2f);
        assertEquals(1000, media().getStartTrim(), 2);

        waitFor(() -> player().isPlaying());
        tick();
        // A tick after playback resumes must not leave the position before the new start trim.
        assertTrue(player().getCurrentPosition() >= media().getStartTrim());
    }

    @Test
    public void ratioButtonsSetOutputSizeScaleAndPreviewFrame() {
        tab(R.id.bitem_ratio);
        assertEquals(7, buttons().getChildCount());
        View wide = buttons().getChildAt(2);
        assertEquals("16:9", ((TextView) wide.findViewById(R.id.filter_text)).getText());
        // 16:9 sets the output to 1280x720 with a vertical scale of 1 and makes the preview
        // maxWidth wide. Its height is maxWidth divided by the ratio: for example, a maxWidth of
        // 720 gives 720 / 1.777… = 405.
        wide.performClick();
        assertEquals(1280, (int) field("twidth"));
        assertEquals(720, (int) field("theight"));
        assertEquals(1f, (float) ReflectionHelpers.getField(filter(), "scaleY"), 0.001f);
        ViewGroup.LayoutParams frame = editor.findViewById(R.id.videoPreview).getLayoutParams();
        int maxWidth = field("maxWidth");
        assertTrue(maxWidth > 0);
        assertEquals(maxWidth, frame.width);
        assertEquals((int) (maxWidth / (1280 / 720.0)), frame.height);

        buttons().getChildAt(3).performClick();
        assertEquals(0.31640625f, (float) ReflectionHelpers.getField(filter(), "scaleY"), 0.0001f);
    }

    @Test
    public void filterButtonsSetTheColourFilter() {
        tab(R.id.bitem_filter);
        // Thirteen buttons: "None", then "Filter-1" to "Filter-12". Tapping index 4 stores 4 both
        // in the editor and in GlitchGpuFilter, which sends it as the filterType uniform.
        assertEquals(13, buttons().getChildCount());
        assertEquals("None", ((TextView) buttons().getChildAt(0).findViewById(R.id.filter_text)).getText());
        assertEquals("Filter-12", ((TextView) buttons().getChildAt(12).findViewById(R.id.filter_text)).getText());
        buttons().getChildAt(4).performClick();
        assertEquals(4, editor.filterType);
        assertEquals(4, (int) ReflectionHelpers.getField(filter(), "filterType"));
    }

    private RecyclerView.ViewHolder trackRow(int position) {
        RecyclerView list = editor.findViewById(R.id.list);
        // The list is measured and laid out by hand at 720x1280, because view holders only exist
        // for positions that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void musicTabPreviewsDownloadsAndUsesALibraryTrack() throws Exception {
        // A local server serves the stub track folder, and the editor's static URLs are pointed at
        // it before the music tab loads.
        AudioLibraryServer server = new AudioLibraryServer(0, new File("stubs/server/tracks"));
        MainActivity.audioLibraryUrl = server.url() + "tracks/";
        MainActivity.audioPreviewUrl = server.url() + "audiolibrary_download?vid=";
        try {
            tab(R.id.bitem_music);
            assertEquals(View.VISIBLE, visibility(R.id.fragmentAudio));
            RecyclerView.ViewHolder row = trackRow(0);
            assertEquals(3, ((RecyclerView) editor.findViewById(R.id.list)).getAdapter().getItemCount());
            assertEquals("Neon Drive", ((TextView) row.itemView.findViewById(R.id.titleText)).getText());

            // Tapping play points the preview player at audioPreviewUrl followed by the track id.
            row.itemView.findViewById(R.id.imagePlayButton).performClick();
            SimpleExoPlayer preview = field("mPlayerPreviewAudio");
            assertEquals(Uri.parse(MainActivity.audioPreviewUrl + "trk01neondrive"),
                    preview.getCurrentMediaItem().playbackProperties.uri);
            waitFor(preview::isPlaying);

            TextView use = row.itemView.findViewById(R.id.useButton);
            assertEquals("download", use.getText());
            // "download" hides the fragment and shows the download overlay. Once audioPath is set,
            // the track lies under vmotionAudioLib in external storage, byte-identical to the
            // served file, the progress reads "100 %", the overlay is gone and the video's volume
            // is 0.
            use.performClick();
            assertEquals(View.GONE, visibility(R.id.fragmentAudio));
            assertEquals(View.VISIBLE, visibility(R.id.downloadAudioLoadingView));
            waitFor(() -> field("audioPath") != null);
            File track = new File(Environment.getExternalStorageDirectory(), "vmotionAudioLib/trk01neondrive.m4a");
            assertEquals(Uri.fromFile(track), field("audioPath"));
            assertTrue(FileUtils.contentEquals(new File("stubs/server/tracks/trk01neondrive.m4a"), track));
            assertEquals("100 %", ((TextView) editor.findViewById(R.id.progressTextDownload)).getText());
            assertEquals(View.GONE, visibility(R.id.downloadAudioLoadingView));
            assertEquals(0f, player().getVolume(), 0f);

            // An id the server lacks ends the download without changing audioPath or leaving a
            // file behind.
            editor.downloadAudio("missing");
            waitFor(() -> !(boolean) field("downloadInProgress"));
            assertEquals(View.GONE, visibility(R.id.downloadAudioLoadingView));
            assertEquals(Uri.fromFile(track), field("audioPath"));
            assertFalse(new File(track.getParentFile(), "missing.m4a").exists());

            tab(R.id.bitem_music);
            ((TabLayout) editor.findViewById(R.id.tabLayoutMusic)).getTabAt(1).select();
            row = trackRow(0);
            assertEquals(1, ((RecyclerView) editor.findViewById(R.id.list)).getAdapter().getItemCount());
            assertEquals("Neon Drive", ((TextView) row.itemView.findViewById(R.id.titleText)).getText());
            assertEquals("use", ((TextView) row.itemView.findViewById(R.id.useButton)).getText());
            editor.findViewById(R.id.closeButtonFragmentMusic).performClick();
            assertEquals(View.GONE, visibility(R.id.fragmentAudio));
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveExportsIntoTheSavedFolderAndOpensThePlayer() throws Exception {
        // With no edits, the saved file must be named by 14 digits plus ".mp4" and equal the clip
        // byte for byte, and the player screen opens with its absolute path.
        editor.findViewById(R.id.saveButton).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.saveLoadingView));
        waitFor(() -> !(boolean) field("isSaving"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "vMotion").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{14}\\.mp4"));
        assertTrue(FileUtils.contentEquals(clip, saved[0]));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PlayerActivityAfterSave.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("videoPath"));
        waitFor(() -> visibility(R.id.saveLoadingView) == View.GONE);

        TestClip.copyTo(saved[0]);
        assertEquals(List.of(saved[0].getAbsolutePath()), new SearchVid().getVideoPath());

        // With the source file deleted, saving still ends and hides the overlay, but no player
        // screen is started.
        clip.delete();
        editor.findViewById(R.id.saveButton).performClick();
        waitFor(() -> !(boolean) field("isSaving"));
        waitFor(() -> visibility(R.id.saveLoadingView) == View.GONE);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosingAndIsIgnoredWhileSaving() {
        // Back shows a confirmation dialog and pauses the video; the positive button opens
        // MainMenu.
        editor.findViewById(R.id.backButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(player().getPlayWhenReady());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(MainMenu.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // While isSaving is true, back is ignored, so no newer dialog replaces the first one.
        ReflectionHelpers.setField(editor, "isSaving", true);
        editor.onBackPressed();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newestSegmentWinsAndBothBoundsAreStrict() {
        List<FilterUsed> used = field("filterUsedList");
        used.add(new FilterUsed(3, 100, 500));
        used.add(new FilterUsed(5, 300, 700));
        // Time and expected type for segment 3 over 100–500 and segment 5 over 300–700. At 400
        // both apply and 5 wins as the later entry. At 300 the result is 3, because 5's start is
        // excluded. At 100 and 700 the result is 0, because bounds are excluded. At 500 the result
        // is 5, because 3's end is excluded.
        long[][] timeToType = {{400, 5}, {300, 3}, {100, 0}, {500, 5}, {700, 0}};
        for (long[] expected : timeToType) {
            setFilterByTime(expected[0]);
            assertEquals("at " + expected[0], expected[1], filter().getType());
        }
    }

    @Test
    public void everyEffectButtonSetsTheTypeMainActivityGivesIt() {
        // Expected type for each button at time 40, with index 0 unused: buttons 2, 6 and 9 give
        // 1, 5 and 8, and every other button gives its own number.
        int[] typeAt40 = {0, 1, 1, 3, 4, 5, 5, 7, 8, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        for (int button = 1; button <= 19; button++) {
            ReflectionHelpers.callInstanceMethod(editor, "setFilterByType",
                    ClassParameter.from(GlitchGpuFilter.class, filter()), ClassParameter.from(int.class, button),
                    ClassParameter.from(long.class, 40L));
            assertEquals("button " + button, typeAt40[button], filter().getType());
        }
        // At time 10, button 6 gives type 100 instead.
        ReflectionHelpers.callInstanceMethod(editor, "setFilterByType",
                ClassParameter.from(GlitchGpuFilter.class, filter()), ClassParameter.from(int.class, 6),
                ClassParameter.from(long.class, 10L));
        assertEquals(100, filter().getType());
    }

    @Test
    public void onlyAPressUnderFiveIsStoredAndTheHeldSegmentFollowsThePlayhead() throws Exception {
        List<FilterUsed> used = field("filterUsedList");
        FilterUsed pending = field("filterUsedTemp");
        // startAddEffect opens a pending segment. One tick copies the type into it, moves its end
        // to the playhead and applies the type to the filter.
        editor.startAddEffect(4);
        player().seekTo(900);
        waitFor(() -> player().isPlaying());
        long before = player().getCurrentPosition();
        tick();
        assertEquals(4, pending.getFilterType());
        // ExoPlayer's playback thread may move the position on while the tick runs.
        assertTrue(pending.getTimeEnd() >= before && pending.getTimeEnd() <= player().getCurrentPosition());
        assertEquals(4, filter().getType());
        // With 5 as the second argument, endAddEffect discards the segment and resets its start to
        // -1; with 4.9 it stores the segment.
        editor.endAddEffect(4, 5f);
        assertTrue(used.isEmpty());
        assertEquals(-1, pending.getTimeStart());

        editor.startAddEffect(4);
        editor.endAddEffect(4, 4.9f);
        assertEquals(1, used.size());
    }

    @Test
    public void tickPausesPastTheTrimEnd() throws Exception {
        // After a seek past a 500 ms end trim, the handler's own ticks, run by waitFor's idling,
        // must pause the player and show the play button.
        media().setEndTrim(500);
        player().seekTo(800);
        waitFor(() -> !player().getPlayWhenReady());
        assertEquals(View.VISIBLE, visibility(R.id.playButton));
    }

    @Test
    public void scaleAndOriginalWidthFollowTheSourceShape() {
        // A 1920x1080 source in a 720x720 frame gives a width scale of 1 and a height scale of
        // 1080/1920 = 0.5625; a portrait source swaps the two. A 1920x1080 original maps to a
        // 1280x720 target.
        editor.calculateScale(new Size(1920, 1080), new Size(720, 720));
        assertEquals(1f, (float) field("scaleX"), 0f);
        assertEquals(0.5625f, (float) field("scaleY"), 0.0001f);
        editor.calculateScale(new Size(1080, 1920), new Size(720, 720));
        assertEquals(0.5625f, (float) field("scaleX"), 0.0001f);
        assertEquals(1f, (float) field("scaleY"), 0f);
        editor.calculateTargetWidthOri(1920, 1080);
        assertEquals(1280, (int) field("twidth"));
        assertEquals(720, (int) field("theight"));
    }
}
