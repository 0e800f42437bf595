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
     * Snapshot of one media store row. Duration and size are 0 when their columns are absent.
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

        public Audio(Uri uri, String str, int i, int i2, String str2, String str3) {
            this.uri = uri;
            this.name = str;
            this.duration = i;
            this.size = i2;
            this.artist = str2;
            this.title = str3;
        }
    }

    // Lists audio from the media store, newest first; on any failure returns what was collected so far
    public List<Audio> getAllAudioPath(Context context) {
        ArrayList<Audio> arrayList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_id", "_display_name", "duration", "_size", "artist", "title"};
        Cursor cursorQuery = null;
        try {
            // Sorted by date_added descending. A null cursor throws on first use, and that
            // exception is caught below, so the result is an empty list.
            cursorQuery = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strArr, null, null, "date_added DESC");
            int idIndex = -1;
            // A missing column leaves its index at -1 instead of failing the whole query.
            try {
                idIndex = cursorQuery.getColumnIndexOrThrow("_id");
            } catch (Exception unused) {
            }
            int nameIndex = -1;
            try {
                nameIndex = cursorQuery.getColumnIndexOrThrow("_display_name");
            } catch (Exception unused) {
            }
            int durationIndex = -1;
            try {
                durationIndex = cursorQuery.getColumnIndexOrThrow("duration");
            } catch (Exception unused) {
            }
            int sizeIndex = -1;
            try {
                sizeIndex = cursorQuery.getColumnIndexOrThrow("_size");
            } catch (Exception unused) {
            }
            int artistIndex = -1;
            try {
                artistIndex = cursorQuery.getColumnIndexOrThrow("artist");
            } catch (Exception unused) {
            }
            int titleIndex = -1;
            try {
                titleIndex = cursorQuery.getColumnIndexOrThrow("title");
            } catch (Exception unused) {
            }
            while (cursorQuery.moveToNext()) {
                // The id column is required, since every row's content URI is built from it.
                long j = cursorQuery.getLong(idIndex);
                Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, j);
                // An optional column is read only when its index is above 0. Otherwise a
                // placeholder is used: "<nn>", 0, "<unknown>" or "<untitled>".
                Audio audio = new Audio(uriWithAppendedId, nameIndex > 0 ? cursorQuery.getString(nameIndex) : "<nn>", durationIndex > 0 ? cursorQuery.getInt(durationIndex) : 0, sizeIndex > 0 ? cursorQuery.getInt(sizeIndex) : 0, artistIndex > 0 ? cursorQuery.getString(artistIndex) : "<unknown>", titleIndex > 0 ? cursorQuery.getString(titleIndex) : "<untitled>");
                arrayList.add(audio);
            }
        } catch (Exception unused) {
        } finally {
            // The cursor is closed on every path, including after a failure partway through the
            // rows.
            if (cursorQuery != null) {
                try {
                    cursorQuery.close();
                } catch (Exception unused) {
                }
            }
        }
        return arrayList;
    }
}
