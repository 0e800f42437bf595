/*
 * Creates an EGL context whose client-version attribute is the version given, and throws with the
 * EGL error code when destroying a context fails.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates EGL contexts of the given OpenGL ES client version.
 */
public class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Copied straight into the attribute list, so 2 asks for an OpenGL ES 2 context and 3 for ES
     * 3.
     */
    private final int version;

    public DefaultContextFactory(int version) {
        this.version = version;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Attribute lists are key/value pairs that end with EGL_NONE. The new context shares
        // objects with no other context.
        int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            throw new RuntimeException("eglDestroyContext failed: " + egl.eglGetError());
        }
    }
}
