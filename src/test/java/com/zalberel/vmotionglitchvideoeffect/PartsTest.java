/*
 * Robolectric tests, drawn with native graphics, that drive single building blocks directly. They
 * cover the timeline view through synthetic drags and draws, the audio lists over the bundled
 * library and a download folder, and the ad, reward and purchase state in AdmobConfig and
 * SaveState. They also cover the manifest's messaging service entry, the video-and-audio merge and
 * a set of public helpers. Each test builds its own objects on the Application Robolectric
 * provides. The timeline test runs one long sequence, so each drag starts from the trims and
 * handle positions the step before left.
 */
package com.zalberel.vmotionglitchvideoeffect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.zalberel.vmotionglitchvideoeffect.ads.AdmobConfig;
import com.zalberel.vmotionglitchvideoeffect.audio.AudioContent;
import com.zalberel.vmotionglitchvideoeffect.audio.AudioItemFragment;
import com.zalberel.vmotionglitchvideoeffect.config.FilterUsed;
import com.zalberel.vmotionglitchvideoeffect.config.Media;
import com.zalberel.vmotionglitchvideoeffect.custommuxer.MergeVideoAndAudio;
import com.zalberel.vmotionglitchvideoeffect.customview.TimelineView;
import com.zalberel.vmotionglitchvideoeffect.customview.TimelineViewCallback;
import com.zalberel.vmotionglitchvideoeffect.player.MovieWrapperView;
import com.zalberel.vmotionglitchvideoeffect.util.FileUtil;
import com.zalberel.vmotionglitchvideoeffect.util.MyFirebaseMessagingService;
import com.zalberel.vmotionglitchvideoeffect.util.SaveState;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The parts the jobs rest on: timeline, audio lists, ads state, the manifest's service and the
 * public calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {
    /**
     * JUnit makes a new instance for each test, so every test reads the Application Robolectric
     * set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A 600x100 timeline over the media; seekEnds gets the times its callback reports at touch end. */
    private TimelineView timeline(Media media, List<Long> seekEnds) {
        // The caller keeps the media, so it can read back the trims the drags change, and keeps
        // the list, so it can check the reported times.
        TimelineView view = new TimelineView(app);
        view.setMediaList(new ArrayList<>(List.of(media)));
        view.setFilterUsedTemp(new FilterUsed(0, -1, -1));
        view.setCallback(new TimelineViewCallback() {
            public void onSeekStart(long startTouchTime) {
            }

            public void onSeekEnd(long currentTime) {
                seekEnds.add(currentTime);
            }
        });
        // Without a layout the view keeps zero width and height, so none of the x positions the
        // drags use would fall inside it.
        view.layout(0, 0, 600, 100);
        return view;
    }

    /**
     * One down, one move and one up event, all at y 50, the middle of the 100-pixel height, make
     * up a full gesture; the move and the up share the end x.
     */
    private static void drag(View view, float fromX, float toX) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void timelineScrollStopsAtZeroAndTrimHandlesStopAtTheClipBounds() {
        List<Long> seekEnds = new ArrayList<>();
        Media media = new Media(app, "m").setFileDurationMs(20000).setEndTrim(20000)
                .setIcon(Bitmap.createBitmap(355, 200, Bitmap.Config.ARGB_8888));
        TimelineView view = timeline(media, seekEnds);
        // A timeline starts in trim mode; before its first draw it has no handles, so drags scroll.
        view.setCurrentTime(1000);
        // A drag 50 px to the left moves the reported time from 1000 to 6000 ms, so this timeline
        // maps 100 ms to a pixel and a leftward drag moves time forward.
        drag(view, 300, 250);
        // A drag 100 px to the right from 6000 ms would give -4000 ms, but the scroll stops at 0.
        drag(view, 300, 400);
        assertEquals(List.of(6000L, 0L), seekEnds);

        // The numbers below follow from the view centring 10000 ms at x 300 at 100 ms per pixel.
        // The 20000 ms clip then spans x 200 to 400, with the start handle at 200 and the end
        // handle at 400 once a draw has placed them.
        view.setMode(TimelineView.ViewMode.TRIM);
        view.setCurrentTime(10000);
        view.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        // The start handle pulled before the clip's own start stays clamped at 0.
        drag(view, 200, 100);
        assertEquals(0, media.getStartTrim());
        // 50 px to the right of x 200 at 100 ms per pixel gives a start trim of 5000 ms.
        drag(view, 200, 250);
        assertEquals(5000, media.getStartTrim());
        // The end handle dragged past the clip end stays at the file duration, 20000 ms.
        drag(view, 400, 500);
        assertEquals(20000, media.getEndTrim());
        // 50 px to the left of x 400 takes 5000 ms off the end, leaving 15000.
        drag(view, 400, 350);
        assertEquals(15000, media.getEndTrim());

        // Only the card (y 25 to 75) is shaded where the start is trimmed off (x 200 to 250).
        Bitmap frame = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // Inside the trimmed-off span, the card is painted black at alpha 200.
        assertEquals(Color.argb(200, 0, 0, 0), frame.getPixel(225, 50));
        // At y 80, below the card, nothing is painted, so the pixel keeps its transparent zero.
        assertEquals(0, frame.getPixel(225, 80));
        // The handles, now at x 250 and 350, don't cross.
        drag(view, 350, 100);
        // The end handle dragged to x 100 stops at the start trim, 5000 ms.
        assertEquals(5000, media.getEndTrim());
        drag(view, 250, 500);
        // The start handle dragged to x 500 stays at 5000 ms, because the end handle now holds the
        // same time.
        assertEquals(5000, media.getStartTrim());
        // A card out of view has no handles.
        view.setCurrentTime(60000);
        view.draw(new Canvas(frame));
        drag(view, 350, 400);
        assertEquals(5000, media.getEndTrim());
    }

    @Test
    public void audioListsShowLibraryLengthsAndMatchDownloadsByFileName() throws Exception {
        AudioContent content = new AudioContent();
        // The expected three items and their lengths, shown as minutes:seconds in brackets, come
        // from the bundled library list, so changing that list changes these numbers.
        content.findItemFromAudioLib(0, app);
        assertEquals(3, content.items.size());
        assertEquals("(2:05)", content.items.get(0).length);
        assertEquals("(1:01)", content.items.get(2).length);
        assertEquals("library", content.items.get(0).type);

        // Two files are written under vmotionAudioLib in external storage: one with a library
        // track's file name and one unknown.
        File folder = new File(Environment.getExternalStorageDirectory(), "vmotionAudioLib");
        File known = new File(folder, "trk02tapehiss.m4a");
        FileUtils.writeStringToFile(known, "x", "UTF-8");
        FileUtils.writeStringToFile(new File(folder, "mine.m4a"), "x", "UTF-8");
        // Afterwards the item list holds just the two files, not the three library items as well.
        content.findItemFromDownloaded(0, app);
        assertEquals(2, content.items.size());
        // Items are keyed by absolute path. The known file name picks up its library title, while
        // the unknown file falls back to its own file name.
        AudioContent.AudioItem tape = content.ITEM_MAP.get(known.getAbsolutePath());
        assertEquals("Tape Hiss", tape.title);
        assertEquals("local", tape.type);
        assertEquals(Uri.fromFile(known), tape.uri);
        assertEquals("mine.m4a", content.ITEM_MAP.get(new File(folder, "mine.m4a").getAbsolutePath()).title);
    }

    @Test
    public void interstitialRespectsFiveSecondsAndPurchaseAndRewardLastsADay() {
        AdmobConfig.setCtx(app);
        SaveState state = new SaveState(app);
        // The five-second window shows here: a last show 4 s ago still counts as shown, and 6 s
        // ago does not.
        AdmobConfig.lastShowAds = new Date(System.currentTimeMillis() - 4000);
        assertTrue(AdmobConfig.isAdsShown());
        AdmobConfig.lastShowAds = new Date(System.currentTimeMillis() - 6000);
        assertFalse(AdmobConfig.isAdsShown());
        // With no last show recorded, no ad counts as shown.
        AdmobConfig.lastShowAds = null;
        assertFalse(AdmobConfig.isAdsShown());
        // Saving the last ads time through SaveState turns the check back to true.
        state.saveLastAds();
        assertTrue(AdmobConfig.isAdsShown());

        // The prepared interstitial carries the configured unit id, and showing it is expected to
        // clear lastShowAds.
        AdmobConfig.prepareInterstitialAds();
        assertEquals(AdmobConfig.InterstitialAdUnitId, AdmobConfig.interstitialAd.getAdUnitId());
        AdmobConfig.showAdsInterstitial();
        assertNull(AdmobConfig.lastShowAds);
        // showRewarded is expected to return false for a fresh host activity with a null second
        // argument.
        assertFalse(AdmobConfig.showRewarded(Robolectric.setupActivity(FragmentActivity.class), null));

        // Unlocked starts false and becomes true after a saved purchase; a saved reward is undone
        // by resetRewarded.
        assertFalse(state.isUnlocked());
        state.saveLastRewarded();
        assertTrue(state.isRewarded());
        state.resetRewarded();
        assertFalse(state.isRewarded());
        state.savePurchase(true);
        assertTrue(state.isUnlocked());
        // removePurchaseData is expected to drop both the purchase flag and the last-ads time.
        state.removePurchaseData();
        assertFalse(state.isPurchased());
        assertNull(state.getLastAds());
    }

    @Test
    public void manifestRegistersTheMessagingService() {
        // The package manager resolves services from the manifest by the messaging event action,
        // limited to this package; the first match must be MyFirebaseMessagingService.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }

    @Test
    public void mergeNeedsBothTracksAndReportsFailureWithoutOne() throws Exception {
        File video = TestClip.copyTo(new File(app.getCacheDir(), "v.mp4"));
        File audio = new File(app.getCacheDir(), "a.m4a");
        FileUtils.copyFile(new File("stubs/server/tracks/trk01neondrive.m4a"), audio);
        // Only a video format is registered for descriptors keyed "isom", so the merge finds no
        // audio track and has to report failure.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("isom"),
                MediaFormat.createVideoFormat("video/avc", 160, 90), new byte[8]);
        File out = new File(app.getCacheDir(), "merged.mp4");
        // A one-element array lets the anonymous callback record the outcome while the variable
        // stays effectively final.
        String[] result = {null};
        new MergeVideoAndAudio(app, Uri.fromFile(video), Uri.fromFile(audio), out.getAbsolutePath(), new MergeVideoAndAudio.Callback() {
            public void onProgress(int progress) {
            }

            public void onSuccess() {
                result[0] = "success";
            }

            public void onFailed() {
                result[0] = "failed";
            }
        }).execute();
        // The merge finishes off the test thread. The loop waits at most 500 rounds of 10 ms,
        // about 5 s, idling the main looper each round so queued callbacks can run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("failed", result[0]);
        // A failed merge must leave no output file behind.
        assertFalse(out.exists());
    }

    @Test
    public void publicHelpersKeepTheirContracts() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The image goes into the app's cache dir as a JPEG, which is decoded back to check its
        // width of 40.
        String cached = FileUtil.storeImage(app, image);
        assertTrue(cached.startsWith(app.getCacheDir().getAbsolutePath()));
        byte[] jpeg = FileUtils.readFileToByteArray(new File(cached));
        assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // The saved name is GLITCH_ plus 14 digits. The folder is then swapped for a plain file,
        // so a second save there must throw IOException.
        File saved = new File(FileUtil.storeImageToSave(app, image));
        assertTrue(saved.getName().matches("GLITCH_\\d{14}\\.jpg") && saved.isFile());
        FileUtils.deleteDirectory(saved.getParentFile());
        saved.getParentFile().createNewFile();
        assertThrows(IOException.class, () -> FileUtil.storeImageToSave(app, image));

        // The sample list has 14 entries; the last runs from 39000 to 80000 ms with filter type
        // 14.
        List<FilterUsed> sample = FilterUsed.useSampleFilter();
        assertEquals(14, sample.size());
        assertEquals(39000, sample.get(13).getTimeStart());
        assertEquals(80000, sample.get(13).getTimeEnd());
        assertEquals(14, sample.get(13).getFilterType());

        // Measured at exactly 1080 by 2000, the wrapper is expected to take a height of 603 rather
        // than the 2000 offered.
        MovieWrapperView wrapper = new MovieWrapperView(app);
        wrapper.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        assertEquals(603, wrapper.getMeasuredHeight());

        // The player is built from default ExoPlayer parts on the main looper. With nothing loaded
        // its duration is C.TIME_UNSET until exit is set; after that, both duration and position
        // read 0.
        MyPlayer player = new MyPlayer(app, new DefaultRenderersFactory(app), new DefaultTrackSelector(app),
                new DefaultLoadControl(), DefaultBandwidthMeter.getSingletonInstance(app),
                new AnalyticsCollector(Clock.DEFAULT), Clock.DEFAULT, Looper.getMainLooper());
        assertEquals(C.TIME_UNSET, player.getDuration());
        player.exit = true;
        assertEquals(0, player.getDuration());
        assertEquals(0, player.getCurrentPosition());
        player.release();

        // The column count travels in the arguments under column-count.
        AudioItemFragment fragment = AudioItemFragment.newInstance(2);
        assertEquals(2, fragment.getArguments().getInt("column-count"));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Attaching to a host that does not implement the listener must throw a RuntimeException
        // naming the interface; reaching fail means the host was accepted.
        try {
            host.getSupportFragmentManager().beginTransaction().add(fragment, "audio").commitNow();
            fail("a host without the listener is refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("must implement OnListFragmentInteractionListener"));
        }
    }
}
