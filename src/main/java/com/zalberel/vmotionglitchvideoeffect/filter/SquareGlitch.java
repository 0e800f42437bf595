package com.zalberel.vmotionglitchvideoeffect.filter;

import java.util.Random;

/**
 * Block glitch: the 120 rows of GlFilter.wave are cut into runs of 4 to 16 rows, about half of
 * them shifted by one random amount in -1..1, the rest left at 0.
 */
public class SquareGlitch {
    static final int ROWS = 120;
    static final Random random = new Random();

    public static float[] generate() {
        return blocks(4, 16, 0.5f);
    }

    /**
     * Runs of shortest to longest rows; each run is shifted with the chance given by shifted.
     */
    static float[] blocks(int shortest, int longest, float shifted) {
        float[] wave = new float[ROWS];
        int row = 0;
        while (row < ROWS) {
            int end = Math.min(ROWS, row + shortest + random.nextInt(longest - shortest + 1));
            float value = random.nextFloat() < shifted ? random.nextFloat() * 2f - 1f : 0f;
            for (; row < end; row++) {
                wave[row] = value;
            }
        }
        return wave;
    }
}
