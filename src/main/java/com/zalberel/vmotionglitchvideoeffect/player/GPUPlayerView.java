/*
 * Player and filter can be set in either order, because whichever arrives second is connected to
 * the other, and setGlFilter makes the filter this view's renderer. setSize stores the output size
 * and requests a new layout, after which onMeasure shrinks one measured side to match that ratio.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Size;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zalberel.vmotionglitchvideoeffect.renderer.GlFilter;

/**
 * Shows the player's video through a GlFilter, which becomes this view's renderer. After setSize
 * the view keeps the output's aspect ratio within the space it is given.
 */
public class GPUPlayerView extends GLSurfaceView {
    private SimpleExoPlayer player;
    private GlFilter glFilter;
    private Size outputSize;

    public GPUPlayerView(Context context) {
        this(context, null);
    }

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextFactory(new GlContextFactory());
        setEGLConfigChooser(new GlConfigChooser(false));
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (glFilter != null) {
            glFilter.setSimpleExoPlayer(player);
        }
        return this;
    }

    /**
     * Can be called once only, as GLSurfaceView takes one renderer.
     */
    public void setGlFilter(GlFilter glFilter) {
        // Hands over the current player, which may still be null; a later setSimpleExoPlayer call
        // forwards a newer one.
        this.glFilter = glFilter;
        glFilter.setSimpleExoPlayer(player);
        setRenderer(glFilter);
    }

    public void setSize(Size video, Size output) {
        outputSize = output;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (outputSize == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Both sides are cross-multiplied in long so the comparison cannot overflow. True means
        // the space is wider than the output ratio, so the width shrinks. Example: a 1080x1920
        // space and 1280x720 output give 777600, which is not above 2457600, so the height becomes
        // 1080*720/1280 = 607.
        if ((long) width * outputSize.getHeight() > (long) height * outputSize.getWidth()) {
            width = height * outputSize.getWidth() / outputSize.getHeight();
        } else {
            height = width * outputSize.getHeight() / outputSize.getWidth();
        }
        setMeasuredDimension(width, height);
    }
}
