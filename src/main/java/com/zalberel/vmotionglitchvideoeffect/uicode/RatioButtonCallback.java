/*
 * Receives the aspect-ratio choice of the ratio button the user tapped.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

import com.zalberel.vmotionglitchvideoeffect.config.AspectRatio;

public interface RatioButtonCallback {
    void chooseRatio(AspectRatio.RatioChoice ratioChoice);
}
