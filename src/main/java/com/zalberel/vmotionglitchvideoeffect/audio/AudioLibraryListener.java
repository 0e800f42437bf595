/*
 * Package-private callback interface that receives a parsed JSON array on success.
 */
package com.zalberel.vmotionglitchvideoeffect.audio;

import org.json.JSONArray;

interface AudioLibraryListener {
    void onSuccess(JSONArray list);
}
