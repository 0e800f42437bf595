/*
 * Frame layout that keeps the width it is measured with and forces a 16:9 height.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieWrapperView extends FrameLayout {

    public MovieWrapperView(Context context) {
        super(context);
    }

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieWrapperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The division runs first: a width of 1080 gives 67 × 9 = 603, not 607.5. The parent's
        // height spec is ignored.
        setMeasuredDimension(width, width / 16 * 9);
    }

}
