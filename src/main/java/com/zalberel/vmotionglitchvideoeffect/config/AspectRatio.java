/*
 * Maps each aspect-ratio choice to a fixed output size whose shorter side is 720 px, such as
 * 1280x720 for 16:9 or 720x900 for 4:5. The original choice has no size of its own and yields 1x1.
 */
package com.zalberel.vmotionglitchvideoeffect.config;

import android.util.Size;

public class AspectRatio {

    private static final int ORIGINAL   = 0;
    private static final int RATIO_1_1  = 1;
    private static final int RATIO_16_9 = 2;
    private static final int RATIO_9_16 = 3;
    private static final int RATIO_4_3  = 4;
    private static final int RATIO_3_4 = 5;
    private static final int RATIO_4_5 = 6;

    /**
     * Each constant carries one of the private int codes above, which getType returns.
     */
    public enum RatioChoice {
        r_ori(ORIGINAL),
        r_1_1(RATIO_1_1),
        r_16_9(RATIO_16_9),
        r_9_16(RATIO_9_16),
        r_4_3(RATIO_4_3),
        r_3_4(RATIO_3_4),
        r_4_5(RATIO_4_5);

        private final int type;
        private RatioChoice(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }

    }

    public static Size getResolution(RatioChoice r){

        switch (r){
            // The original choice breaks out of the switch and gets the 1x1 size at the end, as
            // any unmatched case would.
            case r_ori:break;

            case r_1_1:
                return new Size(720,720);
            case r_3_4:
                return new Size(720,960);
            case r_4_3:
                return new Size(960,720);
            case r_4_5:
                return new Size(720,900);

            case r_9_16:
                return new Size(720,1280);

            case r_16_9:
                return new Size(1280,720);
        }

        return new Size(1,1);

    }


}
