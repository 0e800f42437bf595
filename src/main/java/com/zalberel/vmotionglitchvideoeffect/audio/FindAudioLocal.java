/*
 * Reads every audio entry in the device's external media store, newest first, into a list of Audio
 * holders. Each row becomes an Audio with a content URI built from the row id, plus display name,
 * duration, size, artist and title. Every column index is looked up on its own; a missing optional
 * column leaves its index at -1, and the row then gets a placeholder value for it. Any failure
 * while querying or iterating ends the loop, and the rows read so far are returned; the cursor is
 * closed in every case.
 */
package com.zalberel.vmotionglitchvideoeffect.audio;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class FindAudioLocal {

    /**
     * Immutable holder for one media store row; it is an inner class, so each instance belongs to
     * a FindAudioLocal.
     */
    class Audio {
        private final String artist;
        private final int duration;
        private final String name;
        private final int size;
        private final String title;
        private final Uri uri;

        public Uri getUri() {
            return this.uri;
        }

        public String getName() {
            return this.name;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getSize() {
            return this.size;
        }

        public String getArtist() {
            return this.artist;
        }

        public String getTitle() {
            return this.title;
        }

        public Audio(Uri uri, String name, int duration, int size, String artist, String title) {
            this.uri = uri;
            this.name = name;
            this.duration = duration;
            this.size = size;
            this.artist = artist;
            this.title = title;
        }
    }

    // Lists audio from the media store, newest first; on any failure returns what was collected so far
    public List<Audio> getAllAudioPath(Context context) {
        ArrayList<Audio> audioList = new ArrayList<>();
        // _id comes first, so in a normal result it sits at index 0 and the other columns at 1 to
        // 5, which pass the > 0 checks below.
        String[] projection = {"_id", "_display_name", "duration", "_size", "artist", "title"};
        Cursor cursor = null;
        try {
            // If the query returns null, each index lookup fails quietly and moveToNext then
            // throws into the outer catch, which returns an empty list.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
            // -1 marks a column that could not be found; each lookup has its own try so that one
            // missing column does not stop the others.
            int idIndex = -1;
            try {
                idIndex = cursor.getColumnIndexOrThrow("_id");
            } catch (Exception unused) {
            }
            int nameIndex = -1;
            try {
                nameIndex = cursor.getColumnIndexOrThrow("_display_name");
            } catch (Exception unused) {
            }
            int durationIndex = -1;
            try {
                durationIndex = cursor.getColumnIndexOrThrow("duration");
            } catch (Exception unused) {
            }
            int sizeIndex = -1;
            try {
                sizeIndex = cursor.getColumnIndexOrThrow("_size");
            } catch (Exception unused) {
            }
            int artistIndex = -1;
            try {
                artistIndex = cursor.getColumnIndexOrThrow("artist");
            } catch (Exception unused) {
            }
            int titleIndex = -1;
            try {
                titleIndex = cursor.getColumnIndexOrThrow("title");
            } catch (Exception unused) {
            }
            while (cursor.moveToNext()) {
                // The id column has no fallback; its index is used as found.
                long id = cursor.getLong(idIndex);
                Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                // An index of 0 or less selects the placeholder: "<nn>" for the name, 0 for
                // duration and size, "<unknown>" for the artist and "<untitled>" for the title.
                Audio audio = new Audio(uriWithAppendedId, nameIndex > 0 ? cursor.getString(nameIndex) : "<nn>", durationIndex > 0 ? cursor.getInt(durationIndex) : 0, sizeIndex > 0 ? cursor.getInt(sizeIndex) : 0, artistIndex > 0 ? cursor.getString(artistIndex) : "<unknown>", titleIndex > 0 ? cursor.getString(titleIndex) : "<untitled>");
                audioList.add(audio);
            }
        } catch (Exception unused) {
        } finally {
            // Runs after both success and failure, and any error raised by close is dropped.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused) {
                }
            }
        }
        // Never null; the list may be empty or hold only the rows read before a failure.
        return audioList;
    }
}
