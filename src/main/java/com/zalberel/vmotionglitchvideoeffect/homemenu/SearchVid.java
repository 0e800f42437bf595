/*
 * Finds MP4 videos in the vMotion folder at the root of external storage and turns their lengths
 * into mm:ss labels. getVideoPath keeps only top-level files ending in ".mp4" whose duration
 * metadata parses as an integer. getVideoDuration returns one label per path in input order, so
 * the two lists line up by index. Each MediaMetadataRetriever is released through release on both
 * the success and the failure path.
 */
package com.zalberel.vmotionglitchvideoeffect.homemenu;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchVid {

    public List<String> getVideoPath() {
        String path = Environment.getExternalStorageDirectory().toString() + "/vMotion";
        File directory = new File(path);
        List<String> listVideo = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list; the order of the entries is not guaranteed.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File videoFile : files) {
                if (!videoFile.isDirectory()) {
                    // The suffix check is case-sensitive, so a file named "clip.MP4" is not
                    // listed.
                    if (videoFile.getName().endsWith(".mp4")) {

                        String videoPath = videoFile.getAbsolutePath();
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // Skip files whose duration cannot be read
                        try {
                            mmr.setDataSource(videoPath);
                            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // parseInt throws on a null or non-numeric duration, which sends the
                            // file to the catch and leaves it out of the list; the parsed value
                            // itself is discarded.
                            Integer.parseInt(durationStr);
                        } catch (Exception e) {
                            release(mmr);
                            continue;
                        }
                        release(mmr);
                        listVideo.add(videoPath);
                    }
                }
            }
        }
        return listVideo;
    }

    public List<String> getVideoDuration(List<String> lista) {
        List<String> listaDurata = new ArrayList<>();
        for (String s : lista) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(s);
            } catch (Exception e) {
                // A placeholder still takes this path's slot, so the labels stay aligned with the
                // paths.
                listaDurata.add("--:--");
                release(mmr);
                continue;
            }
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                Integer millSeconds = Integer.parseInt(durationStr);
                // Integer division truncates: 125400 ms gives 125 s, which is 2 minutes with 5 s
                // left over, shown as "02:05".
                Integer seconds = millSeconds / 1000;
                Integer minuts = seconds / 60;
                seconds = seconds - (minuts * 60);
                listaDurata.add(twoDigits(minuts) + ":" + twoDigits(seconds));
            } catch (Exception e) {
                // A missing or non-numeric duration gives "-1", which still keeps one entry per
                // path.
                listaDurata.add("-1");
            } finally {
                release(mmr);
            }
        }
        return listaDurata;
    }

    /**
     * release() declares IOException on newer SDKs; no caller, here, in Media or in the editor,
     * depends on it succeeding.
     */
    public static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException ignored) {
        }
    }

    private String twoDigits(Integer number) {
        String str;
        // Only values below 10 are padded, so 100 minutes prints as "100".
        if (number < 10) {
            str = "0" + number;
        } else {
            str = number + "";
        }
        return str;
    }
}
