/*
 * Keeps a list of Media clips, which starts empty.
 */
package com.zalberel.vmotionglitchvideoeffect.config;

import java.util.ArrayList;
import java.util.List;

public class Trims {
    List<Media> trimList = new ArrayList<>();
}
