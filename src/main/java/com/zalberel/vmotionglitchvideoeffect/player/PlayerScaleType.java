/*
 * Lists three named scale modes; no behavior is attached to them here.
 */
package com.zalberel.vmotionglitchvideoeffect.player;

public enum PlayerScaleType {
    RESIZE_FIT_WIDTH,
    RESIZE_FIT_HEIGHT,
    RESIZE_NONE
}
