package com.zalberel.vmotionglitchvideoeffect.filter;

/**
 * Labels and timeline bar colours indexed by effect type; index 0 is "erase", 1 to 19 follow
 * FilterTypes.
 */
public class FilterTypesName {
    public static String[] names = {"erase", "Jitter", "Jitter 2", "Lines", "Line Waves", "VHS", "VHS 2",
            "Soul", "Heartbeat", "Heartbeat 2", "Curves", "Curves 2", "Whites", "Whites 2", "Shake",
            "Shake 2", "Old Cinema", "Old Cinema 2", "Leak", "Leak 2"};

    public static String[] color = {"#E0E0E0", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
            "#FFC107", "#FF9800", "#FF5722", "#795548", "#607D8B", "#F06292"};
}
