package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * Finer blocks than SquareGlitch: runs of 1 to 4 rows, most of them shifted.
 */
public class SquareGlitch2 {
    public static float[] generate() {
        return SquareGlitch.blocks(1, 4, 0.6f);
    }
}
