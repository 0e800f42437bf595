package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * Thin lines: single rows, about one in ten shifted, the rest still.
 */
public class LineGlitch {
    public static float[] generate() {
        return SquareGlitch.blocks(1, 1, 0.1f);
    }
}
