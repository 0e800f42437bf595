/*
 * Edits a single video chosen earlier: it loads the clip named by the "uri" extra and plays it
 * through ExoPlayer into a GPU preview with a glitch filter. The user can record timed effect
 * segments by holding buttons, trim the clip, pick an output ratio and colour filter, and add
 * background music, then export with Mp4Composer. A scheduled executor posts a message to a
 * main-thread Handler every 10 ms. Message 1 runs the playback tick (trim bounds, timeline cursor,
 * effect settings) and message 3 runs the save progress tick. Recorded segments live in
 * filterUsedList, and the segment being recorded lives in filterUsedTemp; the timeline view holds
 * both. setFilterByTime and setFilterByType turn a time into filter settings, both for the preview
 * and, during export, for a separate filter.
 */
package com.zalberel.vmotionglitchvideoeffect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalberel.vmotionglitchvideoeffect.ads.AdmobConfig;
import com.zalberel.vmotionglitchvideoeffect.audio.AudioContent;
import com.zalberel.vmotionglitchvideoeffect.audio.AudioItemFragment;
import com.zalberel.vmotionglitchvideoeffect.config.AspectRatio;
import com.zalberel.vmotionglitchvideoeffect.config.FilterUsed;
import com.zalberel.vmotionglitchvideoeffect.config.Media;
import com.zalberel.vmotionglitchvideoeffect.customview.TimelineView;
import com.zalberel.vmotionglitchvideoeffect.customview.TimelineViewCallbackImplementation;
import com.zalberel.vmotionglitchvideoeffect.filter.CurveGlitch;
import com.zalberel.vmotionglitchvideoeffect.filter.CurveGlitch2;
import com.zalberel.vmotionglitchvideoeffect.filter.FilterTypes;
import com.zalberel.vmotionglitchvideoeffect.filter.GlitchGpuFilter;
import com.zalberel.vmotionglitchvideoeffect.filter.LineGlitch;
import com.zalberel.vmotionglitchvideoeffect.filter.LineMoveGlitch;
import com.zalberel.vmotionglitchvideoeffect.filter.SquareGlitch;
import com.zalberel.vmotionglitchvideoeffect.filter.SquareGlitch2;
import com.zalberel.vmotionglitchvideoeffect.homemenu.MainMenu;
import com.zalberel.vmotionglitchvideoeffect.homemenu.SearchVid;
import com.zalberel.vmotionglitchvideoeffect.player.GPUPlayerView;
import com.zalberel.vmotionglitchvideoeffect.playermenu.PlayerActivityAfterSave;
import com.zalberel.vmotionglitchvideoeffect.renderer.GlFilter;
import com.zalberel.vmotionglitchvideoeffect.uicode.FilterButtonCallback;
import com.zalberel.vmotionglitchvideoeffect.uicode.FilterButtons;
import com.zalberel.vmotionglitchvideoeffect.uicode.RatioButtonCallback;
import com.zalberel.vmotionglitchvideoeffect.uicode.RatioButtons;
import com.zalberel.vmotionglitchvideoeffect.uicode.TrimButtons;
import com.zalberel.vmotionglitchvideoeffect.uicode.VfxButtonCallback;
import com.zalberel.vmotionglitchvideoeffect.uicode.VfxButtons;
import com.zalberel.vmotionglitchvideoeffect.util.DownloadFileFromURL;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Receives the callbacks of the effect, ratio and filter button panels and of the audio list
 * fragment, so all editing state stays in this one activity.
 */
public class MainActivity extends AppCompatActivity implements VfxButtonCallback, RatioButtonCallback,
        FilterButtonCallback, AudioItemFragment.OnListFragmentInteractionListener {
    /**
     * Measured size of the topvert layout, set once by the global layout listener; both stay 0
     * until then, and chooseAspect skips resizing the preview while maxWidth is 0.
     */
    private int maxWidth,maxHeight;
    private Context context = this;
    private GlFilter glFilter;
    /**
     * mPlayer plays the video and is the clock for every tick; mPlayerCustomAudio plays the chosen
     * music alongside it; mPlayerPreviewAudio plays tracks auditioned in the audio picker.
     */
    private SimpleExoPlayer mPlayer, mPlayerCustomAudio,mPlayerPreviewAudio;
    private int layoutWidth = 0;
    /**
     * Export progress in percent, 0 to 100, written by the composer listener and shown by the
     * handler on message 3.
     */
    private int progressSave = 0;
    List<Media> mediaList = new ArrayList<Media>();
    /**
     * audioPath stays null until a track is added, and is passed as-is to Mp4Composer as the
     * export's audio.
     */
    private Uri videoPath,audioPath;
    private MediaCodec encoder;
    private String fileSavePath, MIME_TYPE;
    private LinearLayout layout;
    private TimelineView timelineView;
    /**
     * True from saveVideo until the composer completes or fails; while true the back key does
     * nothing and playback ticks are skipped.
     */
    private boolean isSaving;
    private Handler mHandler;
    private ScheduledExecutorService mUpdater;
    /**
     * Kept across executor restarts, so the message code it posts (1 or 3) survives a pause and
     * resume.
     */
    private UpdateTask updateTask;
    private TimelineViewCallbackImplementation timelineViewCallbackImplementation;
    private GlitchGpuFilter glitchGpuFilter;
    private GPUPlayerView preview;
    private ProgressBar progressBarDownload;
    private TextView progressTextDownload;
    private ProgressBar progressBarConvert;
    private TextView progressTextConvert;
    private ImageButton lastPlayButton;
    private boolean durationSet = false;
    /**
     * State of one held effect button, set by startAddEffect and reset by endAddEffect;
     * startEffectTime and endEffectTime become the stored segment's bounds.
     */
    private boolean isEffectPressed = false;
    private int typeEffectPressed = 1;
    private boolean isEffectPressedWhenPaused = false;
    private long startEffectTime = 0, endEffectTime = 0;
    /**
     * Export size in pixels; chooseAspect replaces the 720 x 720 default before anything reads it.
     */
    private int twidth = 720;
    private int theight = 720;
    private int mWidth;
    private int mHeight;
    /**
     * Output width divided by height, used by setVideoPreviewSize.
     */
    private double outRatio;
    /**
     * Pixel size of the clip's first frame, set once in onCreate.
     */
    private int widthSrc;
    private int heightSrc;
    /**
     * Scale factors from calculateScale, given to both the preview filter and the export filter.
     */
    private float scaleX;
    private float scaleY;
    /**
     * The chosen colour filter, applied to the preview at once and copied into the export filter
     * by saveVideo.
     */
    int filterType = 0;
    /**
     * filterUsedList holds recorded segments in recording order, and setFilterByTime lets later
     * entries win; filterUsedTemp is the segment being recorded, reset to type 0 with times -1
     * when none is.
     */
    private List<FilterUsed> filterUsedList;
    private FilterUsed filterUsedTemp;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * While true, the music tab shows the download overlay again instead of opening the picker.
     */
    private boolean downloadInProgress = false;
    // The audio library's download and preview addresses; a run may point them at another server.
    public static String audioLibraryUrl = "https://audio-library.example/tracks/";
    /**
     * Prefix to which a library item's id is appended to stream it for auditioning.
     */
    public static String audioPreviewUrl = "https://www.youtube.com/audiolibrary_download?vid=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Interstitial ads are prepared here so that the save button can show one.
        AdmobConfig.setCtx(this);
        AdmobConfig.prepareInterstitialAds();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no video to edit: the screen closes at once, and Android goes on
        // to onDestroy without onResume or onPause.
        if(extras == null) {
            finish();
            return;
        }
        String uriString = extras.getString("uri");
        videoPath = Uri.parse(uriString);
        // The first frame's pixel size sets widthSrc and heightSrc, which chooseAspect needs a few
        // lines below.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, videoPath);
        Bitmap frame = retriever.getFrameAtTime();
        widthSrc = frame.getWidth();
        heightSrc = frame.getHeight();
        // The filter and the preview view must exist before chooseAspect, which gives the filter
        // its scale and the preview its sizes; maxWidth is still 0 here, so the preview layout is
        // not resized yet.
        glitchGpuFilter = new GlitchGpuFilter(this);
        preview = findViewById(R.id.videoPreview);
        chooseAspect(AspectRatio.RatioChoice.r_1_1);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // The duration metadata is a string of milliseconds.
        long timeInmillisec = Long.parseLong( time );
        SearchVid.release(retriever);

        // The single Media spans the whole clip, trimmed from 0 to its duration; the rest of the
        // code reads only mediaList.get(0).
        Media media = new Media(this,UUID.randomUUID().toString())
                .setFilePath(videoPath)
                .setStartTimeLine(0)
                .setStartTrim(0)
                .setEndTrim(timeInmillisec)
                .setFileDurationMs(timeInmillisec)
                .setIcon(getIconBitmap(frame))
                .init();
        mediaList.add(media);

        frame.recycle();

        filterUsedList = new ArrayList<FilterUsed>();
        // Starts as type 0 at time 0 until the first effect press sets it.
        filterUsedTemp = new FilterUsed(0,0,0);

        mPlayer = new SimpleExoPlayer.Builder(this).build();
        mPlayerCustomAudio = new SimpleExoPlayer.Builder(this).build();
        mPlayerPreviewAudio = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, "com.zalberel.vmotionglitchvideoeffect"));
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(videoPath);
        // Prepare the player with the source.
        mPlayer.prepare(videoSource);
        // The custom audio player has no source yet, so its play flag only takes effect once
        // addAudio prepares it.
        playAll();

        timelineView = findViewById(R.id.timelineView);
        timelineView.setMediaList(mediaList);
        timelineView.setFilterUsedList(filterUsedList);
        timelineView.setFilterUsedTemp(filterUsedTemp);
        // The timeline callback starts with the video player alone; addAudio later gives it the
        // music player too.
        timelineViewCallbackImplementation = new TimelineViewCallbackImplementation(mPlayer,null);
        timelineView.setCallback(timelineViewCallbackImplementation);
        timelineView.setMode(TimelineView.ViewMode.EFFECT);
        glitchGpuFilter.setWave(SquareGlitch.generate());
        // Type 0 is the value setFilterByTime sets when no segment covers the current time.
        glitchGpuFilter.setType(0);
        glitchGpuFilter.setFilterType(0);
        preview.setSimpleExoPlayer(mPlayer);
        preview.setGlFilter(glitchGpuFilter);

        layout = findViewById(R.id.topvert);
        // Reads the layout's size once after its first layout; removing the listener at once keeps
        // later layouts from overwriting it.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure you call it only once :
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Here you can get the size :)

                maxWidth = layout.getMeasuredWidth();
                maxHeight = layout.getMeasuredHeight();

            }
        });

        View saveButton = findViewById(R.id.saveButton);
        // Saving starts before the interstitial is shown; the analytics instance is assigned at
        // the end of onCreate, before any click can arrive.
        saveButton.setOnClickListener((view)->{
            saveVideo();
            AdmobConfig.showAdsInterstitial();
            //start analytics event
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "saveVideo");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        });
        // Tapping the preview toggles between playing and paused, and shows the play button only
        // when pausing.
        preview.setOnClickListener((v) -> {
            if(mPlayer.isPlaying()){
                pauseAll();
                findViewById(R.id.playButton).setVisibility(View.VISIBLE);
            }else{
                // After the end or past endTrim, playback restarts from 0 with its music; the playback
                // tick then moves both to startTrim if the clip is trimmed.
                if(mPlayer.getPlaybackState() == Player.STATE_ENDED || mPlayer.getContentPosition() > mediaList.get(0).getEndTrim()){
                    mPlayer.seekTo(0);
                    mPlayerCustomAudio.seekTo(0);
                }
                playAll();
            }
        });
        findViewById(R.id.hideDownloadInBackground).setOnClickListener((v-> hideDownloadInBackground()));
        // The effect panel is shown first, matching the EFFECT mode set on the timeline above.
        VfxButtons.generate(this,this);
        //BottomNavigationView
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavEdit);

        // Each tab rebuilds the button panel with its generate call; only the trim tab puts the
        // timeline in TRIM mode, and textView2 shows only on the effect tab.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.bitem_trim:
                        TrimButtons.generate(MainActivity.this);
                        timelineView.setMode(TimelineView.ViewMode.TRIM);
                        findViewById(R.id.textView2).setVisibility(View.GONE);
                        return true;
                    case R.id.bitem_vfx:
                        VfxButtons.generate(MainActivity.this,  MainActivity.this);
                        timelineView.setMode(TimelineView.ViewMode.EFFECT);
                        findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                        return true;
                    case R.id.bitem_ratio:
                        RatioButtons.generate(MainActivity.this, MainActivity.this);
                        timelineView.setMode(TimelineView.ViewMode.EFFECT);
                        findViewById(R.id.textView2).setVisibility(View.GONE);
                        return true;
                    case R.id.bitem_filter:
                        FilterButtons.generate(MainActivity.this, MainActivity.this);
                        timelineView.setMode(TimelineView.ViewMode.EFFECT);
                        findViewById(R.id.textView2).setVisibility(View.GONE);
                        return true;
                    case R.id.bitem_music:
                        showAudioFragmentParent();
                        findViewById(R.id.textView2).setVisibility(View.GONE);
                        return true;
                    default:
                        return true;
                }
            }
        });


        findViewById(R.id.backButton).setOnClickListener(v->{
            goBack();
        });
        progressBarDownload = findViewById(R.id.progressBarDownload);
        progressTextDownload = findViewById(R.id.progressTextDownload);
        // The handler must exist before startThread, because the task posts to mHandler from the
        // executor thread from its first run.
        setHandler();
        startThread();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Hides the download overlay while the download goes on; showAudioFragmentParent brings it
     * back while downloadInProgress is set.
     */
    private void hideDownloadInBackground(){
        findViewById(R.id.downloadAudioLoadingView).setVisibility(View.GONE);
    }
    private void showDownloadInForeground(){
        findViewById(R.id.downloadAudioLoadingView).setVisibility(View.VISIBLE);
    }



    public Uri getRawUri(String filename) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + getPackageName() + "/raw/" + filename);
    }

    /**
     * Shows a clickable overlay so touches do not reach the editor below it, resets the progress
     * display, and starts the library download for the given id.
     */
    public void downloadAudio(String id){
        findViewById(R.id.downloadAudioLoadingView).setVisibility(View.VISIBLE);
        findViewById(R.id.downloadAudioLoadingView).setClickable(true);
        progressBarDownload.setProgress(0);
        progressTextDownload.setText("0 %");
        downloadInProgress = true;
        new DownloadFileFromURL(new DownloadFileFromURL.Callback(){
            @Override
            public void onProgressDownload(int progress){
                progressBarDownload.setProgress(progress);
                progressTextDownload.setText(progress + " %");
            }

            // Clears downloadInProgress and hides the overlay whether or not the download produced
            // a file.
            public void onFinishDownload(String path){
                downloadInProgress = false;
                findViewById(R.id.downloadAudioLoadingView).setVisibility(View.GONE);
                File folder = new File(Environment.getExternalStorageDirectory().toString()+ "/vmotionAudioLib/");
                // A failed download gives no path and adds no track.
                if(path != null) {
                    File mediaFile = new File(path);
                    addAudio(Uri.fromFile(mediaFile));
                }
            }
        }).execute(audioLibraryUrl+id+".m4a?raw=true",id);
    }
    /**
     * Replaces whatever is in the fragmentAudio container with a new list, so each opening starts
     * fresh, and makes the container clickable so touches stop there.
     */
    public void addAudioFragment(){
        AudioItemFragment audioItemFragment = new AudioItemFragment();
        FragmentManager fragmentManager =  getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentAudio, audioItemFragment);
        fragmentTransaction.commit();
        findViewById(R.id.fragmentAudio).setVisibility(View.VISIBLE);
        findViewById(R.id.fragmentAudio).setClickable(true);
    }
    /**
     * Playback pauses first; a running download shows its overlay instead of a new picker.
     */
    public void showAudioFragmentParent(){
        pauseAll();
        if(downloadInProgress){
            showDownloadInForeground();
        }else {
            addAudioFragment();
        }
    }

    /**
     * Also stops any track being auditioned, so leaving the picker leaves no sound playing.
     */
    public void hideAudioFragmentParent(){
        pauseAll();
        mPlayerPreviewAudio.setPlayWhenReady(false);
        findViewById(R.id.fragmentAudio).setVisibility(View.GONE);
    }

    public void createProgressDialog() {
        progressBarDownload.setVisibility(View.VISIBLE);
    }

    /**
     * Prepares the music player with the new track and mutes the video so only the music is heard.
     * It gives the music player to the timeline callback and moves both players to startTrim so
     * they start together.
     */
    public void addAudio(Uri path){
        this.audioPath = path;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, "com.zalberel.vmotionglitchvideoeffect"));
        // This is the MediaSource representing the media to be played.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(audioPath);
        mPlayerCustomAudio.prepare(audioSource);

        timelineViewCallbackImplementation.setSimpleExoPlayerAudio(mPlayerCustomAudio);
        mPlayer.seekTo(mediaList.get(0).getStartTrim());
        mPlayer.setVolume(0);
        mPlayerCustomAudio.seekTo(mediaList.get(0).getStartTrim());
        playAll();
    }

    public void playAll(){
        findViewById(R.id.playButton).setVisibility(View.GONE);
        mPlayer.setPlayWhenReady(true);
        mPlayerCustomAudio.setPlayWhenReady(true);
    }

    /**
     * Leaves the play button as it is; callers that need it show it themselves.
     */
    public void pauseAll(){
        mPlayer.setPlayWhenReady(false);
        mPlayerCustomAudio.setPlayWhenReady(false);
    }
    /**
     * The back key is ignored while an export runs; otherwise it asks before leaving, as the back
     * button does.
     */
    public void onBackPressed() {
        if (isSaving) {
            return;
        }
        goBack();
    }
    /**
     * Playback pauses while the dialog is up; Close Project opens MainMenu, and Cancel leaves the
     * project as it was, still paused.
     */
    private void goBack(){
        pauseAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Are you sure want to close this project?");
        builder.setMessage("Your progress will be lost!");
        builder.setPositiveButton("Close Project",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent output = new Intent(MainActivity.this, MainMenu.class);
                        startActivity(output);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Fits the preview to the available width newWidthForFrame. Portrait output makes that the
     * height, so 9:16 with 1080 gives 607 x 1080; otherwise it is the width, so 16:9 with 1080
     * gives 1080 x 607.
     */
    private void setVideoPreviewSize(Integer newWidthForFrame, int finalHeight) {
        GPUPlayerView videoFrame = findViewById(R.id.videoPreview);
        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        if(twidth < theight){
            layoutParams.width = (int)(outRatio*newWidthForFrame);
            layoutParams.height = newWidthForFrame;
        }else{
            layoutParams.height = (int)(newWidthForFrame/outRatio);
            layoutParams.width = newWidthForFrame;
        }
        videoFrame.setLayoutParams(layoutParams);

    }
    /**
     * Keeps the source's shape at a height of 720, e.g. a 1080 x 1920 source gives outRatio 0.5625
     * and 405 x 720.
     */
    public void calculateTargetWidthOri(int w, int h){
        theight = 720;
        outRatio = (double)w/h;
        twidth= (int) ((double)720*outRatio);

    }
    @Override
    public void startAddEffect(int type){
        if(!mPlayer.isPlaying()){
            if(mPlayer.getPlaybackState() == Player.STATE_ENDED ){
                mPlayer.seekTo(mediaList.get(0).getStartTrim());
                mPlayerCustomAudio.seekTo(mediaList.get(0).getStartTrim());
            }
            playAll();
            isEffectPressedWhenPaused = true;
        }else{
            isEffectPressedWhenPaused = false;
        }
        startEffectTime = mPlayer.getContentPosition();
        typeEffectPressed = type;
        isEffectPressed = true;
        filterUsedTemp.setFilterType(type);
        filterUsedTemp.setTimeStart(startEffectTime);
        filterUsedTemp.setTimeEnd(startEffectTime);
    }

    @Override
    public void endAddEffect(int type, float distanceX){
        // The segment ends at the video position at release, not at the last tick.
        endEffectTime = mPlayer.getContentPosition();
        // A press is stored only when its drag to the right is below 5 px. A press dragged further
        // is still shown while held but leaves no segment behind.
        if(distanceX<5f) {
            addEffectToList();
        }
        if(isEffectPressedWhenPaused){
            pauseAll();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        }
        // Type 0 with times of -1 marks that no segment is being recorded.
        typeEffectPressed = 0;
        isEffectPressed = false;
        filterUsedTemp.setFilterType(0);
        filterUsedTemp.setTimeStart(-1);
        filterUsedTemp.setTimeEnd(-1);
    }

    /**
     * Appends the finished segment; overlapping segments are allowed, and setFilterByTime gives
     * the newest one priority.
     */
    public void addEffectToList(){
        FilterUsed newFilter = new FilterUsed(typeEffectPressed,startEffectTime,endEffectTime);
        filterUsedList.add(newFilter);
    }

    @Override
    protected void onPause() {
        // Be sure to call the Superclass
        super.onPause();
        // The executor is shut down and its reference cleared, so startThread in onResume can
        // create a new one.
        mUpdater.shutdown();
        mUpdater = null;
        preview.onPause();
        // Stopping frees the players' codecs but keeps their media, position and play state, so
        // the prepare calls in onResume carry on as before.
        mPlayer.stop();
        mPlayerCustomAudio.stop();
        mPlayerPreviewAudio.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the player's resources
        releasePlayer();
    }

    /**
     * After onCreate finished early, mPlayer and preview are still null, so the guard returns
     * before preview is touched. Clearing mPlayer makes any later playback tick skip its work.
     */
    private void releasePlayer() {
        //Guard
        if (mPlayer == null) {
            return;
        }
        //Release GlPreview's resources
        preview.onPause();
        //Stop the player
        mPlayer.stop();
        //Release the player
        mPlayer.release();
        mPlayerCustomAudio.release();
        mPlayerPreviewAudio.release();
        // Assign our player Instance to null
        mPlayer = null;
    }

    @Override
    protected void onResume() {
        // Be sure to call the Super Class
        super.onResume();
        preview.onResume();
        mPlayer.prepare();
        mPlayerCustomAudio.prepare();
        mPlayerPreviewAudio.prepare();
        // Keeps the executor that onCreate started; after onPause has shut it down and cleared
        // it, a new one starts.
        startThread();
    }
    /**
     * Turns an effect type and a time in milliseconds into filter settings. Offsets are reset
     * first so an effect that sets only one does not keep the other from the previous effect;
     * branches without setWave keep the last wave. A value matching no branch changes only the
     * offsets.
     */
    private void setFilterByType(GlitchGpuFilter glitchGpuFilter, int filterVal,long time){
        glitchGpuFilter.setOffset(0);
        glitchGpuFilter.setOffset2(0);
        if(filterVal == FilterTypes.JITTER.getType()){
            glitchGpuFilter.setType(FilterTypes.JITTER.getType());
            // A new wave is generated only when time % 20 is below 10, e.g. 1205 regenerates and
            // 1215 keeps the last one.
            if(time%20 < 10){
                glitchGpuFilter.setWave(SquareGlitch2.generate());
            }
        }else if(filterVal == FilterTypes.JITTER_2.getType()) {
            // Uses the JITTER shader type with sparser regeneration (time % 50 below 10) and a
            // one-second sawtooth offset.
            glitchGpuFilter.setType(FilterTypes.JITTER.getType());
            if (time % 50 < 10) {
                glitchGpuFilter.setWave(SquareGlitch2.generate());
            }
            // Sawtooth over one second, e.g. time = 1234 gives 234 / 1000 = 0.234.
            float offset = (time % 1000) / 1000.0f;
            glitchGpuFilter.setOffset(offset);
        }else if(filterVal == FilterTypes.LINES.getType()){
            glitchGpuFilter.setType(FilterTypes.LINES.getType());
            glitchGpuFilter.setWave(LineGlitch.generate());

            // Sawtooth from 0 up to 0.0999 each second, e.g. time = 1234 gives 0.0234.
            float offset = (time%1000)/10000.0f;
            glitchGpuFilter.setOffset(offset);
        }else if(filterVal == FilterTypes.LINE_WAVES.getType()){
            glitchGpuFilter.setType(FilterTypes.LINE_WAVES.getType());
            glitchGpuFilter.setWave(LineMoveGlitch.generate());
            // Two sawtooths with periods of 3 s and 0.5 s, e.g. time = 1250 gives 0.4167 and 0.5.
            float offset = (time % 3000) / 3000.0f;
            float offset2 = (time % 500) / 500.0f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(offset2);
        }else if(filterVal == FilterTypes.VHS.getType()){
            glitchGpuFilter.setType(FilterTypes.VHS.getType());
            float offset = (time%3000)/3000.0f;
            glitchGpuFilter.setOffset(offset);
        }else if(filterVal == FilterTypes.VHS_2.getType()){
            // Switches between the VHS type and type 100 in 30 ms halves, e.g. time = 1215 gives
            // type 100 and time = 1245 keeps VHS.
            glitchGpuFilter.setType(FilterTypes.VHS.getType());
            float offset = (time%3000)/3000.0f;
            glitchGpuFilter.setOffset(offset);
            if(time%60 < 30){
                glitchGpuFilter.setType(100);
            }
        }else if(filterVal == FilterTypes.SOUL.getType()){
            glitchGpuFilter.setType(FilterTypes.SOUL.getType());
            // offset runs 0 to 1 every 500 ms, so setOffset gets 1 to 1.5 and setOffset2 gets 0.25
            // down to 0, e.g. time = 250 gives 1.25 and 0.125.
            float offset = (time%500) / 500f;
            glitchGpuFilter.setOffset(1f+(offset)/2f);
            glitchGpuFilter.setOffset2((1f-offset)/4f);
        }else if(filterVal == FilterTypes.HBEAT.getType()){
            glitchGpuFilter.setType(FilterTypes.HBEAT.getType());
            // Triangle wave: 0.5 at the start of each 500 ms window, 0 at 250 ms, back towards 0.5
            // at the end. E.g. time = 100 gives offset 0.3 and offset2 0.2, so the filter gets
            // 1.03 and 1.02.
            float offset = Math.abs(250-(time%500)) / 500f;
            float offset2 = Math.abs(0.5f-offset);
            glitchGpuFilter.setOffset(1f+(offset/10f));
            glitchGpuFilter.setOffset2(1f+offset2/10f);
        }else if(filterVal == FilterTypes.HBEAT_2.getType()){
            // Shares the HBEAT shader type with a one-second pattern. In the first 250 ms, temp2
            // falls from 125 to 0 and back; from 251 to 499 it goes negative, e.g. time = 1300
            // gives temp2 -175, offset -1.4 and offset2 1.9, so the filter gets 0.86 and 1.19. At
            // exactly 250 and from 500 on, temp2 is 0, giving 1.0 and 1.05.
            glitchGpuFilter.setType(FilterTypes.HBEAT.getType());
            long temp = time%1000;
            long temp2;
            if(temp <250){
                temp2 = 125-temp;
                temp2 = Math.abs(temp2);
            }else if(temp>250 && temp<500){
                temp2 = 125-temp;
                temp2 = -Math.abs(temp2);
            }else{
                temp2 = 0;
            }
            float offset = temp2 / 125f;
            float offset2 = Math.abs(0.5f-offset);
            glitchGpuFilter.setOffset(1f+(offset/10f));
            glitchGpuFilter.setOffset2(1f+offset2/10f);
        }else if(filterVal == FilterTypes.CURVES.getType()){
            // Both offsets follow the same one-second sawtooth; CURVES uses CurveGlitch2 waves and
            // CURVES_2 uses CurveGlitch.
            glitchGpuFilter.setType(FilterTypes.CURVES.getType());
            glitchGpuFilter.setWave(CurveGlitch2.generate());
            float offset = (time%1000) / 1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(offset);
        }else if(filterVal == FilterTypes.CURVES_2.getType()){
            glitchGpuFilter.setType(FilterTypes.CURVES_2.getType());
            glitchGpuFilter.setWave(CurveGlitch.generate());
            float offset = (time%1000) / 1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(offset);
        }else if(filterVal == FilterTypes.WHITES.getType()){
            glitchGpuFilter.setType(FilterTypes.WHITES.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            glitchGpuFilter.setOffset((time%1000)/1000f);
            glitchGpuFilter.setOffset2(0.1f);
            // A fresh value in [0, 1) on every call.
            glitchGpuFilter.setRandom1((float)Math.random());
        }else if(filterVal == FilterTypes.WHITES_2.getType()){
            glitchGpuFilter.setType(FilterTypes.WHITES_2.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            glitchGpuFilter.setOffset((time%1000)/1000f);
            glitchGpuFilter.setOffset2(0.1f);
            glitchGpuFilter.setRandom1((float)Math.random());
        }else if(filterVal == FilterTypes.SHAKE.getType()){
            glitchGpuFilter.setType(FilterTypes.SHAKE.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            float offset = (time%1000)/1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(0.1f);
            // A fresh value in [-0.1, 0.1) on every call; SHAKE_2 and both OLD_CINEMA types use
            // the same range.
            float random1 = ((float)Math.random()*0.2f)-0.1f;
            glitchGpuFilter.setRandom1(random1);
        }else if(filterVal == FilterTypes.SHAKE_2.getType()){
            glitchGpuFilter.setType(FilterTypes.SHAKE_2.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            float offset = (time%1000)/1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(0.1f);
            float random1 = ((float)Math.random()*0.2f)-0.1f;
            glitchGpuFilter.setRandom1(random1);
        }else if(filterVal == FilterTypes.OLD_CINEMA.getType()){
            glitchGpuFilter.setType(FilterTypes.OLD_CINEMA.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            float offset = (time%1000)/1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(0.1f);
            float random1 = ((float)Math.random()*0.2f)-0.1f;
            glitchGpuFilter.setRandom1(random1);
        }else if(filterVal == FilterTypes.OLD_CINEMA_2.getType()){
            glitchGpuFilter.setType(FilterTypes.OLD_CINEMA_2.getType());
            glitchGpuFilter.setWave(SquareGlitch.generate());
            float offset = (time%1000)/1000f;
            glitchGpuFilter.setOffset(offset);
            glitchGpuFilter.setOffset2(0.1f);
            float random1 = ((float)Math.random()*0.2f)-0.1f;
            glitchGpuFilter.setRandom1(random1);
        }else if(filterVal == FilterTypes.LEAK.getType()){
            glitchGpuFilter.setType(FilterTypes.LEAK.getType());
            float offset;
            long temp = time%4000;
            // Folds the 4 s cycle into a triangle that rises from 0 to 1 over 2 s and falls back,
            // e.g. time = 3000 gives 1000 / 2000 = 0.5.
            temp = temp<2000?temp:4000-temp;
            offset = (float)temp/2000f;
            glitchGpuFilter.setOffset(offset);
        }else if(filterVal == FilterTypes.LEAK_2.getType()){
            glitchGpuFilter.setType(FilterTypes.LEAK_2.getType());
            float offset;
            long temp = time%4000;
            temp = temp<2000?temp:4000-temp;
            offset = (float)temp/2000f;
            glitchGpuFilter.setOffset(offset);

        }


    }
    /**
     * Clears the effect and then scans from the newest segment, applying the first one whose open
     * interval holds the time. A time equal to a bound matches nothing, and zero-length segments
     * never match. E.g. with [1000, 2000] recorded before [1500, 3000], time 1800 uses the second
     * segment.
     */
    private void setFilterByTime(GlitchGpuFilter glitchGpuFilter, long time){
        glitchGpuFilter.setType(0);
        for(int i=filterUsedList.size()-1; i>=0; i--){
            FilterUsed filterUsed = filterUsedList.get(i);
            if(time > filterUsed.getTimeStart() && time < filterUsed.getTimeEnd()){
                setFilterByType(glitchGpuFilter,filterUsed.getFilterType(), time);
                break;
            }
        }
    }

    private void setHandler(){
        // Created on the main thread in onCreate, so handleMessage runs there while the executor
        // only posts messages.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (mPlayer != null && msg.what == 1) {
                    // The playback tick runs only while playing and not saving. A position before
                    // startTrim jumps both players to it, and a position past endTrim pauses and
                    // shows the play button.
                    if(!isSaving && mPlayer.isPlaying()){
                        if(mPlayer.getContentPosition() < mediaList.get(0).getStartTrim()){
                            mPlayer.seekTo(mediaList.get(0).getStartTrim());
                            mPlayerCustomAudio.seekTo(mediaList.get(0).getStartTrim());
                        }
                        if(mPlayer.getContentPosition() > mediaList.get(0).getEndTrim()){
                            pauseAll();
                            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
                        }
                        timelineView.setCurrentTime(mPlayer.getCurrentPosition());
                        // While a button is held, its effect applies directly and the temporary
                        // segment's end follows playback; otherwise recorded segments decide.
                        if(isEffectPressed){
                            setFilterByType(glitchGpuFilter,typeEffectPressed,mPlayer.getCurrentPosition());
                            filterUsedTemp.setTimeEnd(mPlayer.getCurrentPosition());
                        }else{
                            setFilterByTime(glitchGpuFilter,mPlayer.getCurrentPosition());
                        }
                    }


                }
                // The save tick. Once isSaving is cleared with the overlay still visible, it hides
                // the overlay and turns the task back to playback ticks; while saving, it shows
                // progressSave.
                if(msg.what == 3){
                    if(!isSaving && findViewById(R.id.saveLoadingView).getVisibility() == View.VISIBLE){
                        findViewById(R.id.saveLoadingView).setVisibility(View.GONE);
                        updateTask.setWhat(1);
                    }
                    if(isSaving){
                        ((TextView) findViewById(R.id.progressText)).setText(progressSave + "%");
                        ((ProgressBar) findViewById(R.id.progressBarSave)).setProgress(progressSave);
                    }
                }
                // Every message redraws the timeline, so the recording segment and cursor stay
                // current.
                timelineView.invalidate();
                super.handleMessage(msg);
            }
        };
    }
    private void startThreadSave(){

    }
    private void startThread(){
        // Refuses to start a second executor while a reference to one is still held; onPause
        // clears that reference once it has shut the executor down.
        if (mUpdater != null) {
            Log.e(getClass().getSimpleName(), "Another executor is still active");
        }else {
            mUpdater = Executors.newSingleThreadScheduledExecutor();
            if(updateTask == null){
                updateTask = new UpdateTask(1);
            }
            // First run after 10 ms, then every 10 ms; the task reads its code on each run, so
            // setWhat switches message types without rescheduling.
            mUpdater.scheduleAtFixedRate(updateTask,10,10,TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Runs on the executor thread and only posts an empty message with its current code to
     * mHandler.
     */
    private class UpdateTask implements Runnable {

        int what = 1;

        UpdateTask(final int what) {
            this.what = what;
        }
        public void setWhat(final int what) {
            this.what = what;
        }
        @Override
        public void run() {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void chooseRatio(AspectRatio.RatioChoice ratioChoice) {
        chooseAspect(ratioChoice);
    }

    @Override
    public void changeFilter(int filterType){
        glitchGpuFilter.setFilterType(filterType);
        this.filterType = filterType;
    }

    @Override
    public void audioFragmentOnUseButtonClicked(AudioContent.AudioItem item) {
        mPlayerPreviewAudio.setPlayWhenReady(false);
        hideAudioFragmentParent();
        if("library".equals(item.type)){
            downloadAudio(item.id);
        }else{
            addAudio(item.uri);
            progressBarDownload.setProgress(100);
        }
    }

    @Override
    public void audioFragmentOnPlayButtonClicked(AudioContent.AudioItem item, ImageButton playButton){
        if(lastPlayButton == playButton){
            lastPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            mPlayerPreviewAudio.setPlayWhenReady(false);
            lastPlayButton = null;
            return;
        }else{
            if(lastPlayButton != null){
                lastPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            }
        }
        lastPlayButton = playButton;
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));

        pauseAll();
        if(item.type.equals("library")) {
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            Uri uri = Uri.parse(audioPreviewUrl + item.id);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    context, Util.getUserAgent(context, "com.zalberel.vmotionglitchvideoeffect"));
            // This is the MediaSource representing the media to be played.
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(uri);
            mPlayerPreviewAudio.prepare(audioSource);

        }else{
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    context, Util.getUserAgent(context, "com.zalberel.vmotionglitchvideoeffect"));
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(item.uri);
            mPlayerPreviewAudio.prepare(audioSource);
        }
        mPlayerPreviewAudio.setPlayWhenReady(true);
    }

    @Override
    public void audioFragmentOnCloseButtonClicked() {
        hideAudioFragmentParent();
    }

    /**
     * Pauses playback, shows a clickable overlay, sets isSaving and switches the ticks to save
     * progress. It then writes to a timestamped file in the vMotion folder on external storage.
     * The export uses its own GlitchGpuFilter with the preview's scale and colour filter; its type
     * is replaced frame by frame through setFilterByTime.
     */
    private void saveVideo(){
        pauseAll();
        findViewById(R.id.playButton).setVisibility(View.VISIBLE);

        findViewById(R.id.saveLoadingView).setVisibility(View.VISIBLE);
        findViewById(R.id.saveLoadingView).setClickable(true);
        isSaving = true;
        updateTask.setWhat(3);
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/vMotion/");
        folder.mkdirs();
        File f = new File(folder, generateFileName());
        fileSavePath = f.getAbsolutePath();
        GlitchGpuFilter exportFilter = new GlitchGpuFilter(this);
        exportFilter.setScaleX(scaleX);
        exportFilter.setScaleY(scaleY);
        exportFilter.setType(1);
        exportFilter.setFilterType(filterType);
        // Output size is twidth x theight, cut to the trim range of mediaList.get(0), with
        // audioPath as audio (null when no track was added).
        new Mp4Composer(videoPath, f.getAbsolutePath(),this,audioPath)
                .size(twidth,theight).fillMode(FillMode.NOSCALE).rotation(Rotation.NORMAL)
                .filter(exportFilter)
                .trim(mediaList.get(0).getStartTrim(),mediaList.get(0).getEndTrim())
                .listener(new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        // Fraction to percent, e.g. 0.456 gives 45.
                        progressSave = (int) (progress * 100);
                    }

                    @Override
                    public void onProgress(long time) {
                        // Dividing by 1000 treats the composer's time as 1000 times finer than the
                        // millisecond segment times, e.g. 1500000 looks up 1500.
                        setFilterByTime(exportFilter,time/1000);
                    }

                    @Override
                    public void onCompleted() {
                        // The next save tick sees isSaving cleared, hides the overlay and turns
                        // the task back to playback ticks; the saved file then opens in the player
                        // screen.
                        isSaving = false;
                        Intent output = new Intent(MainActivity.this, PlayerActivityAfterSave.class);
                        output.putExtra("videoPath", fileSavePath);
                        startActivity(output);
                        Log.d("AASSAVE", "complete save");
                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // The next save tick hides the overlay and playback ticks return.
                        isSaving = false;
                        Log.e("AASSAVE", "save failed", e);
                    }
                })
                .start();

    }


    /**
     * Shrinks one axis when the video's shape differs from the output's, e.g. a 1920 x 1080 video
     * into 720 x 720 gives scaleX 1 and scaleY 0.5625. Equal ratios leave both at 1.
     */
    public void calculateScale(Size mediaSize, Size texSize) {
        scaleX = 1f;
        scaleY = 1f;
        final double texRatio = texSize.getWidth() / (double) texSize.getHeight();
        final double videoRatio = mediaSize.getWidth() / (double) mediaSize.getHeight();

        if (videoRatio > texRatio) {
            scaleX = 1f;
            scaleY = (float) (texRatio / videoRatio);
        }
        if (texRatio > videoRatio) {
            scaleY = 1f;
            scaleX = (float) (videoRatio / texRatio);
        }
    }
    /**
     * Scales the image to a height of 50 while keeping its shape, e.g. 1920 x 1080 gives 88 x 50.
     * The input bitmap is recycled, so callers must not draw it afterwards.
     */
    public Bitmap getIconBitmap(Bitmap mSelectedImage){
        int width = mSelectedImage.getWidth();

        int height = mSelectedImage.getHeight();

        float iconSize = 50;
        float ratio = ((float)width/(float) height)*iconSize;

        int newWidth = (int)ratio;

        int newHeight = (int)iconSize;


// calculate the scale

        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;


// createa matrix for the manipulation

        Matrix matrix = new Matrix();

// resize the bit map

        matrix.postScale(scaleWidth, scaleHeight);


// recreate the new Bitmap

        Bitmap resizedBitmap = Bitmap.createBitmap(mSelectedImage, 0, 0,

                width, height, matrix, false);

        mSelectedImage.recycle();
        return resizedBitmap;
    }
    /**
     * Local time to the second plus ".mp4", so two saves within the same second get the same name.
     */
    private static String generateFileName() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateFormatted = formatter.format(currentTime);

        return dateFormatted + ".mp4";
    }
    /**
     * The original ratio keeps the source's shape at a height of 720; any other choice takes a
     * fixed size from AspectRatio. Scale goes to the preview filter and the preview view, and the
     * preview's layout is resized only once maxWidth is known, so the call from onCreate skips
     * that.
     */
    private void chooseAspect(AspectRatio.RatioChoice ratio){
        if(ratio.equals(AspectRatio.RatioChoice.r_ori)){
            calculateTargetWidthOri(widthSrc,heightSrc);
        }else{
            Size size = AspectRatio.getResolution(ratio);
            twidth = size.getWidth();
            theight = size.getHeight();
            outRatio= (double)twidth/(double)theight;
        }
        calculateScale(new Size(widthSrc, heightSrc), new Size(twidth, theight));
        System.out.println("AAS SCALE NYA" + widthSrc + ":" + heightSrc + " / " + twidth + ":" + theight +
                 " / " + scaleX+ ":" + scaleY);
        glitchGpuFilter.setScaleX(scaleX);
        glitchGpuFilter.setScaleY(scaleY);
        preview.setSize(new Size(widthSrc, heightSrc), new Size(twidth, theight));
        if(maxWidth>0){
            setVideoPreviewSize(maxWidth,maxHeight);
        }
    }

}
