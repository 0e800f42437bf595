/*
 * Fills the shared button strip with thirteen filter buttons, each showing a raw-resource icon and
 * a label, and reports a tap by passing the button's index to the callback.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberel.vmotionglitchvideoeffect.R;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class FilterButtons {
    public static void generate(Activity activity, FilterButtonCallback callback) {

        LinearLayout container = activity.findViewById(R.id.buttonEffectContainer);
        // The container is shared with the ratio, effect and trim strips, so it is cleared before
        // refilling.
        container.removeAllViews();

        // The bound is inclusive, giving 13 buttons: index 0 is labelled None and indexes 1 to 12
        // are labelled Filter-1 to Filter-12.
        for (int index=0;index<=12;index++) {
            View view = activity.getLayoutInflater().inflate(R.layout.button_filter, null);

            ImageView imageView = view.findViewById(R.id.filter_image);
            TextView textView = view.findViewById(R.id.filter_text);
            textView.setText("None");
            if(index>0)
                textView.setText("Filter-"+index);
            // Icons are raw resources iconfilt0 to iconfilt12; a missing name yields id 0, which
            // openRawResource rejects with an exception.
            InputStream defaultIcon = activity.getResources()
                    .openRawResource(activity.getResources()
                            .getIdentifier("iconfilt" + index, "raw", activity.getPackageName()));
            imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(defaultIcon)));
            IOUtils.closeQuietly(defaultIcon);

            final int index1 = index;
            container.addView(view);

            view.setOnClickListener(v -> {
                callback.changeFilter(index1);
            });


        }


    }
}
