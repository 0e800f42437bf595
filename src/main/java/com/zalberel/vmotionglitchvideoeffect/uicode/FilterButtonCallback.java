/*
 * Receives the index, 0 to 12, of the filter button the user tapped.
 */
package com.zalberel.vmotionglitchvideoeffect.uicode;

public interface FilterButtonCallback {
    void changeFilter(int filterType);
}
