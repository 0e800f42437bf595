/*
 * Draws a scrolling timeline of media clips. The visible window is timeFullWidth (60 s) of time
 * centered on currentTime, with a ruler band on top, clip thumbnails in the middle, effect bars
 * near the bottom and, in TRIM mode, yellow handles on one clip. Every time becomes an x position
 * by subtracting the window start (currentTime minus half the width) and dividing by milliseconds
 * per pixel. A touch down picks a drag mode from the handle hit rectangles stored by the last
 * onDraw. Moves then either shift currentTime or rewrite that clip's trim, and touch down and up
 * are reported to the callback. onSizeChanged must have supplied a size, and setCallback must be
 * called before any touch.
 */
package com.zalberel.vmotionglitchvideoeffect.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zalberel.vmotionglitchvideoeffect.config.FilterUsed;
import com.zalberel.vmotionglitchvideoeffect.config.Media;
import com.zalberel.vmotionglitchvideoeffect.filter.FilterTypesName;

import java.util.ArrayList;
import java.util.List;

public class TimelineView extends SurfaceView {
    private Object timelineThread;
    /**
     * Receives onSeekStart on every touch down and onSeekEnd on every touch up.
     */
    TimelineViewCallback callback;
    private Canvas mCanvas;
    private int viewWidth, viewHeight;

    /**
     * What the current drag changes: the clip's start trim, its end trim, or currentTime; chosen
     * again on each touch down.
     */
    public enum DragMode{
        TRIMSTART(0),TRIMEND(0),SCROLL(1);

        private final int mode;

        DragMode(int mode){
            this.mode=mode;
        }
    }

    /**
     * Only TRIM changes behaviour here: it draws the whole file with shaded cut parts and enables
     * the handles, while any other mode draws just the kept part.
     */
    public enum ViewMode{
        EFFECT(0),FILTER(1), TRIM(2),MUSIC(3);

        private final int mode;

        ViewMode(int mode){
            this.mode=mode;
        }
    }

    public int scrollX=0;
    public int maxScrollX=0;
    private DragMode dragMode;
    /**
     * The touch-down point and the currentTime at touch down; each move uses the total offset from
     * these, not step-by-step deltas.
     */
    private PointF startTouch;
    private long startTouchTime=0;
    private ViewMode mode=ViewMode.TRIM;
    private long currentTime =0, maxTime=0;
    /**
     * Clips to draw; trim drags write into these Media objects, so the caller's list sees the new
     * trims.
     */
    List<Media> mediaList =new ArrayList<>();
    private List<FilterUsed> filterUsedList =new ArrayList<>();
    private FilterUsed filterUsedTemp;

    private   List<RectF> trimmers;
    private Rect rectTrimStart,rectTrimEnd;
    /**
     * Visible span, spacing of labeled ticks and spacing of unlabeled ticks, all in milliseconds.
     */
    private int timeFullWidth=60*1000, bigTick=10*1000, smallTick=2*1000;
    /**
     * Index into mediaList of the clip that gets handles and takes trim drags.
     */
    private int trimIndex=0;
    /**
     * Trim value at touch down; the drag offset is added to it.
     */
    private long trimTemp;

    public TimelineView(Context context) {
        super(context);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setCallback(TimelineViewCallback callback) {
        this.callback = callback;
    }

    public void init(){
        dragMode=DragMode.SCROLL;
        // A SurfaceView skips onDraw by default, so without this nothing here would be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Counts every clip, visible or not, so it matches positions in mediaList and can be
        // compared with trimIndex.
        int index=0;
        rectTrimStart = rectTrimEnd = null;
        for (Media media: mediaList){

            long startTime= currentTime -(timeFullWidth/2);
            long endTime= currentTime +(timeFullWidth/2);

            // A clip is drawn if its untrimmed start is before the window end and its end trim
            // point is past the window start; e.g. currentTime 40000 gives window 10000..70000, so
            // a clip starting at 65000 is drawn.
            if(media.getStartTimeLine()<endTime && (media.getStartTimeLine() + media.getEndTrim())>startTime  ){
                drawCard(canvas, media);
                // Only the card at trimIndex gets handles. This is also the only place
                // rectTrimStart/rectTrimEnd are set; they are cleared above, so a TRIM-mode touch
                // finds no handle before a draw or while the card is out of view.
                if(mode == ViewMode.TRIM && trimIndex==index )  drawTrimmer( canvas, media );
            }
            index++;
        }
        // Drawn after the cards so the red center line is painted over them.
        drawEffect(canvas);
        drawTimeRuler(canvas);
    }

    private void drawTimeRuler(Canvas canvas) {

        int rectHigh20Perc= (int) (0.2*viewHeight);
        int rectLow15Perc= (int) (0.15*viewHeight);

        // White band over the top 20% of height; ticks sit in its lower part, from 15% to 20%.
        drawRect(canvas, new Rect(0,0,viewWidth, rectHigh20Perc),Color.argb(255, 255, 255,255));

        // A 2 px red line at the center marks currentTime.
        drawRect(canvas, new Rect(viewWidth /2,0,viewWidth /2 +2,viewHeight),Color.RED);

        long startTime= currentTime -(timeFullWidth/2);

        // 60000 ms / 1200 px = 50 ms/px, so times are divided by it to get x.
        float millisPerPixel=(float)timeFullWidth/viewWidth;

        // first tick aligned to the small tick grid
        long firstTick= startTime - startTime % (smallTick);
        // Example: startTime 7300 gives firstTick 6000 and endTime 68000, one tick past the
        // window; Java's % keeps the sign, so a start of -29000 gives firstTick -28000, rounded
        // toward zero.
        long endTime=  firstTick +timeFullWidth + smallTick;

        for( long builtTime=firstTick;builtTime<=endTime;builtTime+=smallTick){
            // At 50 ms/px, builtTime 10000 with startTime 7300 gives x 54.
            int startX= (int) ((builtTime-startTime)/millisPerPixel);

            // Every fifth tick (a multiple of 10 s) is wider and labeled in whole seconds; when
            // currentTime is under 30000 the window starts below zero, so labels such as -20
            // appear.
            if(builtTime % bigTick ==0){

                drawRect(canvas, new Rect(startX, rectLow15Perc,startX+4, rectHigh20Perc),Color.GRAY);
                drawText(canvas, ""+(builtTime/1000),12,startX,(int)(0.1*viewHeight), Color.GRAY);
            }
            else{
                drawRect(canvas, new Rect(startX, rectLow15Perc,startX+2,rectHigh20Perc),Color.GRAY);
            }


        }

    }

    private void drawEffect(Canvas canvas) {
        long startTime= currentTime -(timeFullWidth/2);

        for (FilterUsed filterUsed: filterUsedList) {
            drawEffectOne(canvas, startTime, filterUsed);
        }
        // The pending filter is drawn last so it lies over the saved ones.
        drawEffectOne(canvas, startTime, filterUsedTemp );
    }

    /**
     * One bar from 85% to 95% of height, colored by using the filter type as an index into
     * FilterTypesName.color; at 50 ms/px with startTime 10000, an effect of 12000..18000 ms spans
     * x 40..160.
     */
    private void drawEffectOne(Canvas canvas, long startTime, FilterUsed filterUsed){

        long effectStartTime = filterUsed.getTimeStart();
        long effectEndTime  = filterUsed.getTimeEnd();

        float millisPerPixel=(float)timeFullWidth/viewWidth;

        int effectStart= (int) ((effectStartTime- startTime)/millisPerPixel);
        int effectEnd= (int) ((effectEndTime- startTime)/millisPerPixel);

        drawRect(canvas, new Rect(effectStart, (int) (0.85* viewHeight), effectEnd, (int) (0.95F* viewHeight)), Color.parseColor(FilterTypesName.color[filterUsed.getFilterType()]));
    }

    /**
     * Each visible bar is 2% of height wide and sits just outside the kept span, the start bar to
     * its left and the end bar to its right. Each hit rectangle reaches 20% of height on both
     * sides of the edge, much wider than the bar. With viewHeight 200: bars 4 px, hit areas ±40 px
     * from y 44 to 156, circles of radius 14 at y 94.
     */
    private void drawTrimmer(Canvas canvas, Media media) {

        int rectWidth=(int) (0.02*viewHeight);
        int circleRadius=(int) (0.07*viewHeight);
        int rectTrimAreaHeight=(int) (0.2*viewHeight);

        int top= (int) (0.22* viewHeight);
        int bottom= (int) (top+(0.56*viewHeight));

        long startTime= currentTime -(timeFullWidth/2);
        long s = media.getStartTimeLine() + media.getStartTrim() - startTime;

        float millisPerPixel=(float)timeFullWidth/viewWidth;

        int startX=(int)( s/millisPerPixel);

        Rect recStart = new Rect(startX-rectWidth,top, startX,bottom);
        rectTrimStart= new Rect(startX-rectTrimAreaHeight,top,startX+rectTrimAreaHeight,bottom);
        drawRect(canvas, recStart,Color.YELLOW);

        drawCircle(canvas, (int) (startX-rectWidth+(0.005* viewHeight)),
                (int) (top+(0.25*viewHeight)), circleRadius,Color.YELLOW );

        // The end handle uses startTimeLine + endTrim, the same end edge as the card.
        startX=(int)( (media.getStartTimeLine() + (media.getEndTrim()) - startTime)/millisPerPixel);

        Rect recEnd = new Rect(startX, top,startX+rectWidth, bottom);
        rectTrimEnd=new Rect(startX-rectTrimAreaHeight,top,startX+rectTrimAreaHeight,bottom);
        drawRect(canvas, recEnd,Color.YELLOW);

        drawCircle(canvas, (int) (startX+(0.005* viewHeight)),
                (int) (top+(0.25*viewHeight)), circleRadius,Color.YELLOW );
    }

    /**
     * Cards fill 25% to 75% of height. startX/endX bound the kept span (startTrim..endTrim into
     * the file), while startXFull/endXFull bound the whole file measured from startTimeLine.
     */
    private void drawCard(Canvas canvas, Media media) {


        long startTime= currentTime -(timeFullWidth/2);
        long s = media.getStartTimeLine() + media.getStartTrim() - startTime;
        long sFull = media.getStartTimeLine() - startTime;

        long e = media.getStartTimeLine() + (media.getEndTrim()) - startTime;
        long eFull = media.getFileDurationMs() + sFull;

        float millisPerPixel=(float)timeFullWidth/viewWidth;
        int startX=(int)( s/millisPerPixel);

        int startXFull=(int)( sFull/millisPerPixel);
        int endX=(int)( e/millisPerPixel);

        int endXFull=(int)( eFull /millisPerPixel);

        int top= (int) (0.25* viewHeight);
        int bottom= top+(viewHeight/2);

        Rect recTrimmed = new Rect(startX,top, endX,bottom); // trimmed part on screen
        Rect recWhole = new Rect(startXFull,top, endXFull,bottom); // whole file on screen
        Bitmap icon = media.getIcon();



        // TRIM stretches the icon over the whole file and shades both cut parts with 200-alpha
        // black.
        if(mode==ViewMode.TRIM) {
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                    recWhole, null);

            drawRect(canvas, new Rect(startXFull, top, startX, bottom), Color.argb(200, 0, 0, 0));
            drawRect(canvas, new Rect(endX, top, endXFull, bottom), Color.argb(200, 0, 0, 0));
        }
        else {

            // Otherwise the kept fraction is cropped out of the icon; duration 10000, startTrim
            // 2000, endTrim 8000 and icon width 500 give startXDraw 100 and xOffsetEnd 100, so
            // source x 100..400 fills recTrimmed.
            int startXDraw = (int) (
                    ((float) media.getStartTrim() / (float) media.getFileDurationMs()) *
                            (float) icon.getWidth());
            int xOffsetEnd = (int) (
                    ((float) (media.getFileDurationMs() - media.getEndTrim()) / (float) media.getFileDurationMs()) *
                            (float) icon.getWidth());

            canvas.drawBitmap(icon, new Rect(startXDraw, 0, icon.getWidth()-xOffsetEnd, icon.getHeight()),
                    recTrimmed, null);

        }

    }

    private void drawRectStroke(Canvas canvas, Rect rect, int fillColor,int strokeColor){
        // fill
        Paint paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(fillColor);
        // outline
        Paint paintOutline = new Paint();
        paintOutline.setStyle(Paint.Style.STROKE);
        paintOutline.setColor(strokeColor);
        paintOutline.setStrokeWidth(2);

        canvas.drawRect(rect,paintFill);
        canvas.drawRect(rect,paintOutline);
    }

    private void drawRect(Canvas canvas, Rect rect, int fillColor){
        // fill
        Paint paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(fillColor);

        canvas.drawRect(rect,paintFill);
    }

    private void drawCircle(Canvas canvas, int centerX, int centerY, int radius, int fillColor){
        // fill
        Paint paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(fillColor);
        canvas.drawCircle(centerX,centerY,radius,paintFill);
    }

    public void drawText(Canvas canvas, String text, int textSize, int x, int y, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);
        canvas.drawText(text, x, y , paint);
    }

    /**
     * Returning true for every event keeps the rest of the gesture's MOVE and UP events coming to
     * this view; other actions such as cancel are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x=event.getX();
        float y=event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                onTouchStart(x,y);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                onTouchMove(x,y);
                break;
            }
            case MotionEvent.ACTION_UP:{
                onTouchEnd(x,y);
                break;
            }
        }


        return true;
    }

    /**
     * The start handle is tested first, so where the two hit areas overlap on a short clip the
     * start handle wins; if neither is hit the drag scrolls.
     */
    public void onTouchStart(float x, float y){
        startTouch=new PointF(x,y);
        dragMode =DragMode.SCROLL;
        if(mode==ViewMode.TRIM && rectTrimStart != null) {
            if (rectTrimStart.contains((int) x, (int) y)) {
                dragMode = DragMode.TRIMSTART;
                // Saved so each move sets the trim to its touch-down value plus the total offset.
                trimTemp= mediaList.get(trimIndex).getStartTrim();
            } else if (rectTrimEnd.contains((int) x, (int) y)){
                dragMode = DragMode.TRIMEND;
                trimTemp= mediaList.get(trimIndex).getEndTrim();
            }
        }
        startTouchTime=currentTime;
        // Called for trim drags as well as scrolls.
        callback.onSeekStart(startTouchTime);

    }

    public void onTouchMove(float x, float y){



        // Dragging right moves back in time: dX +100 px at 50 ms/px makes currentTime 5000 lower
        // than at touch down; only the lower bound 0 is held here.
        if(dragMode == DragMode.SCROLL) {
            float dX=x-startTouch.x;
            float millisPerPixel=(float)timeFullWidth/viewWidth;
            currentTime=startTouchTime-(long) (dX*millisPerPixel);
            if(currentTime<0) {
                currentTime = 0;
            }
        }
        else if(dragMode == DragMode.TRIMSTART) {
            float dX=x-startTouch.x;
            float millisPerPixel=(float)timeFullWidth/viewWidth;
            // dX +40 px at 50 ms/px adds 2000 ms to the start trim.
            long newTrimTime= trimTemp+(long) (dX*millisPerPixel);
            // Held between 0 and endTrim, so the start never passes the end.
            if(newTrimTime<0) {
                newTrimTime = 0;
            }
            if(newTrimTime > mediaList.get(trimIndex).getEndTrim()) {
                newTrimTime = mediaList.get(trimIndex).getEndTrim();
            }
            mediaList.get(trimIndex).setStartTrim(newTrimTime);
        }
        else if(dragMode == DragMode.TRIMEND) {
            float dX=x-startTouch.x;
            float millisPerPixel=(float)timeFullWidth/viewWidth;
            long newTrimTime= trimTemp+(long) (dX*millisPerPixel);

            // Held between startTrim and the file duration, so the end never passes the start.
            if(newTrimTime> mediaList.get(trimIndex).getFileDurationMs()) {
                newTrimTime = mediaList.get(trimIndex).getFileDurationMs();
            }
            if(newTrimTime < mediaList.get(trimIndex).getStartTrim()) {
                newTrimTime = mediaList.get(trimIndex).getStartTrim();
            }
            mediaList.get(trimIndex).setEndTrim(newTrimTime);
        }

    }

    public void onTouchEnd(float x, float y){
        // Trim drags leave currentTime unchanged, so for them this reports the touch-down time.
        callback.onSeekEnd(currentTime);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All pixel math divides timeFullWidth by viewWidth and scales heights by viewHeight, so
        // drawing and touch handling depend on this having run.
        viewWidth =w; viewHeight =h;

    }

    /**
     * Center of the visible window; scroll drags also write it.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setMode(ViewMode mode) {
        this.mode = mode;
    }



    /**
     * Kept by reference; trim drags call setStartTrim/setEndTrim on its Media objects.
     */
    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFilterUsedList(List<FilterUsed> filterUsedList) {
        this.filterUsedList = filterUsedList;
    }

    public ViewMode getMode() {
        return mode;
    }

    /**
     * Drawn after filterUsedList on every onDraw.
     */
    public void setFilterUsedTemp(FilterUsed filterUsedTemp) {
        this.filterUsedTemp = filterUsedTemp;
    }
}
