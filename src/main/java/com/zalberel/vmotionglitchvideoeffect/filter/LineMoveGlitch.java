package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * Lines of 1 to 3 rows, about one run in five shifted; the shader scrolls them with the offsets.
 */
public class LineMoveGlitch {
    public static float[] generate() {
        return SquareGlitch.blocks(1, 3, 0.2f);
    }
}
