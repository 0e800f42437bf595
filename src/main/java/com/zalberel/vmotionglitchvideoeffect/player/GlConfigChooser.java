/*
 * Builds the base config chooser with the EGL client version fixed at 2 and passes the
 * depth-buffer flag through.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

public class GlConfigChooser extends DefaultConfigChooser {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 2;

    public GlConfigChooser(boolean withDepthBuffer) {
        super(withDepthBuffer, EGL_CONTEXT_CLIENT_VERSION);
    }
}
