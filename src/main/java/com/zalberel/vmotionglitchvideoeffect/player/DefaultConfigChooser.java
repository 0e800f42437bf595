/*
 * Builds one EGL attribute list in the constructor and asks EGL for the first config that matches
 * it, throwing when nothing matches.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA 8888 config for the given OpenGL ES version, with a 16-bit depth buffer only
 * when asked for.
 */
public class DefaultConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL renderable-type bits, kept as local constants. A version of 3 or more selects the ES3
     * bit; any lower version selects the ES2 bit.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;
    private final int[] configSpec;

    public DefaultConfigChooser(boolean withDepthBuffer, int version) {
        configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL10.EGL_RENDERABLE_TYPE, version >= 3 ? EGL_OPENGL_ES3_BIT_KHR : EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is requested, so the best match in EGL's own sort order is taken. A
        // false return and a zero count both mean that no config matched.
        if (!egl.eglChooseConfig(display, configSpec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No EGL config matches");
        }
        return configs[0];
    }
}
