/*
 * Describes one clip: its Uri, its place on the timeline, its trim points and its duration, with
 * setters that return this so calls can be chained. init() builds a film-strip thumbnail. The
 * strip is made of frames scaled to 200 px high and drawn side by side on a white background, with
 * its width derived from the clip duration. setFilePath and setFileDurationMs must therefore be
 * called before init().
 */
package com.zalberel.vmotionglitchvideoeffect.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.zalberel.vmotionglitchvideoeffect.homemenu.SearchVid;

public class Media {
    private Uri filePath;
    private long startTimeLine;
    private long startTrim;
    private long endTrim;
    private long fileDurationMs;
    private Bitmap icon;
    private Context context;
    private String uuid;

    public Media(Context context, String uuid){
        this.context = context;
        this.uuid=uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * With a duration of 0 the strip width is 0, and Bitmap.createBitmap throws for a zero width.
     */
    public Media init(){
        generateThumbMedia();
        return this;
    }

    public long getStartTimeLine() {
        return startTimeLine;
    }

    public Media setStartTimeLine(long startTimeLine) {
        this.startTimeLine = startTimeLine;
        return this;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Media setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public long getStartTrim() {
        return startTrim;
    }

    public Media setStartTrim(long startTrim) {
        this.startTrim = startTrim;
        return this;
    }

    public Uri getFilePath() {
        return filePath;
    }

    public Media setFilePath(Uri filePath) {
        this.filePath = filePath;
        return this;
    }

public void generateThumbMedia(  ){
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    retriever.setDataSource(context, getFilePath());
    Bitmap mBitmap = retriever.getFrameAtTime();
    // This first frame is used only to get the aspect ratio, and is then recycled.
    mBitmap = getIconBitmap(mBitmap);

    //get height and time duration for estimate the size of the thumb
    float imageRatio = (float)mBitmap.getWidth() / (float)mBitmap.getHeight();

    mBitmap.recycle();

    int videoActualHeight = 200;
    int videoActualWidth = (int) (videoActualHeight * imageRatio);

    // Each frame covers stepDuration ms of clip. For a 16:9 clip the ratio is about 1.778, which
    // gives a frame width of 355 px, a step of 17777 ms and pixelMS of about 50.08. A 60000 ms
    // clip then gives a 1198 px strip, with frames taken at 0, 17777, 35554 and 53331 ms.
    long stepDuration = (long) (imageRatio * 10000);
    float pixelMS = stepDuration / (float)videoActualWidth;

    int tapeWidth = (int) (getFileDurationMs() / pixelMS);


    Bitmap bitmap = Bitmap.createBitmap( tapeWidth,videoActualHeight , Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();

    // draw a background
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(new Rect(0, 0, tapeWidth, videoActualHeight), paint);

    //generate a frame at each step and draw them side by side
    for (long timeMs = 0;
         timeMs <= getFileDurationMs();
         timeMs += stepDuration  ) {

        // getFrameAtTime takes microseconds, so the millisecond loop time is multiplied by 1000.
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000 );
        frame = getIconBitmap(frame);
        // x is the frame's time converted to pixels. The last frame can extend past the strip's
        // right edge, and the canvas cuts it off.
        int xPos = (int) (timeMs / pixelMS);
        // A 2 px inset on every side leaves a white gap between neighbouring frames.
        Rect position = new Rect( xPos+2
                ,2,
                xPos + videoActualWidth -2,
                 videoActualHeight-2);
        canvas.drawBitmap(frame ,
                new Rect(0,0,frame.getWidth(), frame.getHeight()),  //from
                position,   //to
                null);
        frame.recycle();
    }

    SearchVid.release(retriever);
    setIcon(  bitmap );
}

    /**
     * Scales a bitmap to 200 px high while keeping its aspect ratio, with the width truncated to
     * an int. For example, 1920x1080 becomes 355x200. The input is recycled, so callers must use
     * only the returned bitmap.
     */
    public Bitmap getIconBitmap(Bitmap bm){
        int sourceWidth = bm.getWidth();
        int sourceHeight = bm.getHeight();

        int iconHeight = 200;

        float scaleWidth = (int) ((float) sourceWidth / sourceHeight * iconHeight);
        float scaleHeight = ((float) iconHeight) ;


        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth / sourceWidth , scaleHeight / sourceHeight );


        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, sourceWidth, sourceHeight, matrix, false);

        bm.recycle();

        return resizedBitmap;


    }

    public long getFileDurationMs() {
        return fileDurationMs;
    }

    public Media setFileDurationMs( long fileDurationMs) {
        this.fileDurationMs = fileDurationMs;
        return this;
    }

    public long getEndTrim() {
        return endTrim;
    }

    public Media setEndTrim(long endTrim) {
        this.endTrim = endTrim;
        return this;
    }
}
