/*
 * Builds the track list for an audio picker from one of three sources: the bundled JSON library
 * read through AudioFromLibrary, .m4a files found in the media store by FindAudioLocal, or files
 * in a vmotionAudioLib folder on external storage. Each find method clears items and refills that
 * same list object, so anyone holding the reference sees only the source loaded last. Every
 * addition also goes into ITEM_MAP under the item's id. Library entries carry a length string
 * formatted as (m:ss); downloaded files named after a library id borrow that entry's metadata but
 * point at the file on disk.
 */
package com.zalberel.vmotionglitchvideoeffect.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioContent {

    /**
     * The find methods clear items but not this map, so it keeps entries from earlier loads, and a
     * repeated id keeps only the latest item.
     */
    public Map<String, AudioItem> ITEM_MAP = new HashMap<>();

    /**
     * Cleared and refilled in place rather than replaced, which lets an adapter built on this list
     * show new contents after a data change notification.
     */
    public List<AudioItem> items = new ArrayList<>();

    public void findItemFromAudioLib(int i, Context context) {
        // Cleared before reading, so if the library cannot be read or parsed, items ends up empty.
        this.items.clear();
        AudioFromLibrary audioFromLibrary = new AudioFromLibrary();
        try {
            JSONArray list = audioFromLibrary.getList(context);
            for (int index = 0; index < list.length(); index++) {
                // A per-entry try skips an entry that lacks a key or holds a bad value and keeps
                // going with the rest.
                try {
                    JSONObject entry = list.getJSONObject(index);
                    AudioItem audioItem = new AudioItem(entry.getString("vid"), entry.getString("title"), entry.getString("artist"), "library", null);
                    // Fractional seconds are truncated: len 125.7 becomes 125 seconds, which is
                    // shown as "(2:05)".
                    int seconds = (int) entry.getDouble("len");
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    sb.append(seconds / 60);
                    sb.append(":");
                    sb.append(String.format("%02d", seconds % 60));
                    sb.append(")");
                    audioItem.length = sb.toString();
                    addItem(audioItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findItemFromLocalFiles(int i, Context context) {
        // The media store query runs before the clear, so the list is not emptied while that query
        // is in progress.
        List<FindAudioLocal.Audio> allAudioPath = new FindAudioLocal().getAllAudioPath(context);
        this.items.clear();
        for (FindAudioLocal.Audio audio : allAudioPath) {
            // The display name serves as both id and title, and the uri is the media store content
            // URI.
            if (audio.getName().endsWith(".m4a")) {
                addItem(new AudioItem(audio.getName(), audio.getName(), audio.getArtist(), "local", audio.getUri()));
            }
        }
    }

    /**
     * Linear scan of the library JSON for the entry whose vid equals id. Returns null when
     * nothing matches, when the list cannot be read, or when id is null.
     */
    public AudioItem findItemById(String id, Context context) {
        AudioFromLibrary audioFromLibrary = new AudioFromLibrary();
        try {
            JSONArray list = audioFromLibrary.getList(context);
            for (int i = 0; i < list.length(); i++) {
                try {
                    JSONObject entry = list.getJSONObject(i);
                    if (id.equals(entry.getString("vid"))) {
                        AudioItem audioItem = new AudioItem(entry.getString("vid"), entry.getString("title"), entry.getString("artist"), "library", null);
                        int seconds = (int) entry.getDouble("len");
                        StringBuilder sb = new StringBuilder();
                        sb.append("(");
                        sb.append(seconds / 60);
                        sb.append(":");
                        sb.append(String.format("%02d", seconds % 60));
                        sb.append(")");
                        audioItem.length = sb.toString();
                        return audioItem;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists files in vmotionAudioLib on external storage. A missing or unreadable folder leaves
     * items empty.
     */
    public void findItemFromDownloaded(int i, Context context) {
        this.items.clear();
        // Built from the shared external storage root, not from an app-specific directory.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/vmotionAudioLib");
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (int index = 0; index < files.length; index++) {
            // Files named after a library track id get that track's metadata
            AudioItem itemById = findItemById(files[index].getName().split("\\.")[0], context);
            if (itemById != null) {
                // Keeps the library title, artist and length but makes the item local and playable
                // from the file.
                itemById.id = files[index].getAbsolutePath();
                itemById.uri = Uri.fromFile(files[index]);
                itemById.type = "local";
                addItem(itemById);
            } else {
                // Files with no library match use their full file name as the title and an empty
                // artist.
                addItem(new AudioItem(files[index].getAbsolutePath(), files[index].getName(), "", "local", Uri.fromFile(files[index])));
            }
        }
    }

    private void addItem(AudioItem audioItem) {
        this.items.add(audioItem);
        this.ITEM_MAP.put(audioItem.id, audioItem);
    }

    /**
     * An inner, non-static class, so each item is tied to an AudioContent instance; toString gives
     * the title for list displays.
     */
    public class AudioItem {

        public String id;
        /**
         * Only library-derived items set this; items built from local files keep it empty.
         */
        public String length = "";
        public String title;
        public Uri uri;
        public String type;
        public String artist;

        public AudioItem(String id, String title, String artist, String type, Uri uri) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.type = type;
            this.uri = uri;
        }

        @Override
        public String toString() {
            return this.title;
        }
    }
}
