/*
 * Builds the base context factory with the EGL client version fixed at 2.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

public class GlContextFactory extends DefaultContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 2;

    public GlContextFactory() {
        super(EGL_CONTEXT_CLIENT_VERSION);
    }
}
