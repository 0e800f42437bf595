/*
 * Empties the shared button container used by the other strips and adds no buttons of its own.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zalberel.vmotionglitchvideoeffect.R;

public class TrimButtons {
    public static void generate(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.buttonEffectContainer);
        container.removeAllViews();

    }
}
