package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * One sine wave of random frequency and phase, smoother than CurveGlitch.
 */
public class CurveGlitch2 {
    public static float[] generate() {
        return CurveGlitch.curve(1);
    }
}
