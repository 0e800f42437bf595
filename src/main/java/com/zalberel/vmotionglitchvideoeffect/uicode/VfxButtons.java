/*
 * Fills the shared button strip with twenty effect buttons that report touches. A press calls
 * startAddEffect with the index, and a release or cancel calls endAddEffect with the index and the
 * horizontal drag distance.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberel.vmotionglitchvideoeffect.R;
import com.zalberel.vmotionglitchvideoeffect.filter.FilterTypesName;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class VfxButtons {
    /**
     * One static press position serves every button; it holds the x of the latest press.
     */
    static private float xStartTouch;
    public static void generate(Activity activity, VfxButtonCallback callback) {

        LinearLayout container = activity.findViewById(R.id.buttonEffectContainer);
        container.removeAllViews();

        for (int index=0;index<=19;index++) {
            View view = activity.getLayoutInflater().inflate(R.layout.button_filter, null);

            ImageView imageView = view.findViewById(R.id.filter_image);
            TextView textView = view.findViewById(R.id.filter_text);
            textView.setText("erase");
            // Index 0 is labelled erase; indexes 1 to 19 read FilterTypesName.names, which
            // therefore needs at least 20 entries.
            if(index>0)
                textView.setText(FilterTypesName.names[index]);
            InputStream defaultIcon = activity.getResources()
                    .openRawResource(activity.getResources()
                            .getIdentifier("iconfilter" + index, "raw", activity.getPackageName()));
            imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(defaultIcon)));
            IOUtils.closeQuietly(defaultIcon);

            final int index1 = index;
            container.addView(view);

            view.setOnTouchListener((v, event) -> {
                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    xStartTouch=event.getX();
                    callback.startAddEffect(index1);
                }else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
                    // Both x values are relative to the view; pressing at 40 and releasing at 100
                    // gives 60, and dragging left gives a negative value.
                    float distanceX = event.getX()-xStartTouch;
                    callback.endAddEffect(index1, distanceX);
                }
                // Consuming every event, including ACTION_DOWN, is what makes the view receive the
                // later ACTION_UP; move events are ignored.
                return true;
            });


        }


    }
}
