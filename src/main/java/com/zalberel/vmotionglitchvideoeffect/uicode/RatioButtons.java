/*
 * Replaces the shared button strip with seven aspect-ratio buttons, each labelled from a fixed
 * text list, and passes the matching RatioChoice to the callback on a tap.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberel.vmotionglitchvideoeffect.R;
import com.zalberel.vmotionglitchvideoeffect.config.AspectRatio;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class RatioButtons {
    public static void generate(Activity activity, RatioButtonCallback callback) {
        // These are parallel arrays: entry i of textRatio labels the button that sends entry i of
        // ratioChoices, so both must keep seven entries in the same order to match the loop bound.
        String[] textRatio = {"ori","1:1","16:9","9:16","4:3","3:4","4:5"};
        AspectRatio.RatioChoice[] ratioChoices = {AspectRatio.RatioChoice.r_ori,AspectRatio.RatioChoice.r_1_1, AspectRatio.RatioChoice.r_16_9, AspectRatio.RatioChoice.r_9_16, AspectRatio.RatioChoice.r_4_3,
                AspectRatio.RatioChoice.r_3_4,AspectRatio.RatioChoice.r_4_5};

        LinearLayout container = activity.findViewById(R.id.buttonEffectContainer);
        // Cleared first because the filter, effect and trim strips use the same container.
        container.removeAllViews();

        for (int index=0;index<7;index++) {
            View view = activity.getLayoutInflater().inflate(R.layout.button_filter, null);

            ImageView imageView = view.findViewById(R.id.filter_image);
            TextView textView = view.findViewById(R.id.filter_text);
            textView.setText(textRatio[index]);
            // Icon names are one-based: index 0 loads ratio1 and index 6 loads ratio7.
            InputStream defaultIcon = activity.getResources()
                    .openRawResource(activity.getResources()
                            .getIdentifier("ratio" + (index+1), "raw", activity.getPackageName()));
            imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(defaultIcon)));
            IOUtils.closeQuietly(defaultIcon);

            // The click lambda captures this final copy of the index.
            final int index1 = index;
            container.addView(view);

            view.setOnClickListener(v -> {
                callback.chooseRatio(ratioChoices[index1]);
            });


        }


    }
}
