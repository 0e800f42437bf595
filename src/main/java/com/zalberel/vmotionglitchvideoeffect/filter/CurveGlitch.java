package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * Smooth curve: the sum of two sine waves of random frequency and phase, within -1..1.
 */
public class CurveGlitch {
    public static float[] generate() {
        return curve(2);
    }

    static float[] curve(int sines) {
        float[] wave = new float[SquareGlitch.ROWS];
        for (int i = 0; i < sines; i++) {
            double frequency = (1 + SquareGlitch.random.nextInt(4)) * Math.PI * 2 / SquareGlitch.ROWS;
            double phase = SquareGlitch.random.nextDouble() * Math.PI * 2;
            for (int row = 0; row < wave.length; row++) {
                wave[row] += (float) Math.sin(row * frequency + phase) / sines;
            }
        }
        return wave;
    }
}
