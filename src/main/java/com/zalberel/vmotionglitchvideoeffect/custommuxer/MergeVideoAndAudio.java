/*
 * Runs the merge as an AsyncTask. doInBackground opens both Uris through the ContentResolver and
 * picks tracks by MIME prefix. It adds those tracks to an MPEG-4 muxer, copies every video sample,
 * then writes audio in repeated passes until it reaches the last video timestamp. The returned
 * output path or null reaches onPostExecute, which calls the matching callback method on the main
 * thread. The muxer and extractors are kept in fields shared by the normal path and the error
 * path.
 */
package com.zalberel.vmotionglitchvideoeffect.custommuxer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.daasuu.mp4compose.logger.AndroidLogger;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

/**
 * Copies the first video track of one file and the first audio track of another into an MP4
 * without re-encoding. Audio is cut at the last video timestamp. The callback's onSuccess follows a
 * written file, onFailed a missing track or an error.
 */
public class MergeVideoAndAudio extends AsyncTask<String, String, String> {

    private Context context;

    private MediaMuxer mediaMuxer;
    private MediaExtractor videoExtractor;
    private MediaExtractor audioExtractor;
    private AndroidLogger logger;
    private int videoTrackIndex;

    private Uri uriVideo;
    private Uri uriAudio;
    private String outputPath;

    private final Callback callback;


    public MergeVideoAndAudio(Context context, Uri uriVideo, Uri uriAudio, String outputPath, Callback callback) {
        this.context = context;
        this.uriVideo = uriVideo;
        this.uriAudio = uriAudio;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 if none
     * does. For example, "video/" matches "video/avc".
     */
    public int getMediaTrackIndex(String mediaName, MediaExtractor extractor){
        int trackCount = extractor.getTrackCount();
        for (int index = 0; index < trackCount; ++index) {
            MediaFormat format = extractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith( mediaName )) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Opens the Uri read-only through the ContentResolver and returns only the underlying
     * FileDescriptor.
     */
    public FileDescriptor getFileDescriptorFromUri( Context c, Uri uri) throws FileNotFoundException {
        ContentResolver cr = c.getContentResolver();
        ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
        return pfd.getFileDescriptor();
    }

    @Override
    protected String doInBackground(String... strings) {

        videoExtractor = new MediaExtractor();
        audioExtractor = new MediaExtractor();

        try {
            videoExtractor.setDataSource( getFileDescriptorFromUri(context,uriVideo) );
            audioExtractor.setDataSource( getFileDescriptorFromUri(context,uriAudio));

            int videoTrackIndex = getMediaTrackIndex( "video/",videoExtractor);
            int audioTrackIndex = getMediaTrackIndex( "audio/",audioExtractor);

            // If either file lacks the needed track, both extractors are released and null is
            // returned, which leads to onFailed.
            if( !(videoTrackIndex >= 0 && audioTrackIndex >= 0) ) {
                videoExtractor.release();
                audioExtractor.release();
                return null;
            }

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();

            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // get the video & audio
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);

            // Both tracks must be added before start(). The muxer's track indices returned here
            // are the ones used for writing, not the source indices.
            int writeVideoTrackIndex = mediaMuxer.addTrack(videoFormat);
            int writeAudioTrackIndex = mediaMuxer.addTrack(audioFormat);
            mediaMuxer.start();

            // One buffer, sized from the video format's maximum input size, is reused for the
            // audio samples too. If the format lacks that key, getInteger throws and the catch
            // below returns null.
            ByteBuffer byteBuffer = ByteBuffer.allocate(videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            videoExtractor.unselectTrack(videoTrackIndex);
            videoExtractor.selectTrack(videoTrackIndex);

            long videoPts = 0;
            long lastVideoPts = videoPts;

            // Copies each video sample with its own timestamp and flags until readSampleData
            // returns a negative value. lastVideoPts then holds the last sample's time, which
            // limits the audio.
            while (true){
                int chunkSize = videoExtractor.readSampleData(byteBuffer, 0);
                if (chunkSize < 0) {

                    // Else, we reached the end of video encoding.
                    videoExtractor.unselectTrack(videoTrackIndex);
                    break;
                }

                videoPts = videoExtractor.getSampleTime();

                videoBufferInfo.size = chunkSize;
                videoBufferInfo.presentationTimeUs = videoPts;
                lastVideoPts = videoBufferInfo.presentationTimeUs;
                videoBufferInfo.offset = 0;
                videoBufferInfo.flags = videoExtractor.getSampleFlags();

                mediaMuxer.writeSampleData(writeVideoTrackIndex, byteBuffer, videoBufferInfo);
                videoExtractor.advance();

            }

            int read = 0;

            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            audioExtractor.selectTrack(audioTrackIndex);

            long audioPts = 0;

            // Added to every audio timestamp so a repeated pass follows the previous one: at each
            // pass's end it becomes the last written timestamp, e.g. a 30 s track's passes start
            // near 0, 30 and 60 s.
            long audioThreadOffsetTimeUs = 0;
            long lastAudioPts = audioPts;

            // the audio track is repeated until it covers the whole video
            while (true) {

                read = audioExtractor.readSampleData(byteBuffer, 0);
                if (read < 0) {

                    audioExtractor.unselectTrack( audioTrackIndex );

                    // Audio is read again from its start only while its last written timestamp
                    // is still before the last video timestamp.
                    if(lastAudioPts < lastVideoPts) {
                        audioThreadOffsetTimeUs = lastAudioPts;
                        audioExtractor.selectTrack( audioTrackIndex );
                        // Restarts the audio from its beginning, so the next pass's timestamps are
                        // shifted by the offset just set.
                        audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                        continue;

                    }
                    break;
                }

                audioPts = audioExtractor.getSampleTime();

                audioBufferInfo.size = read;
                audioBufferInfo.presentationTimeUs = audioPts + audioThreadOffsetTimeUs;
                // Stops at the first sample whose shifted time is past the video's end, so audio
                // never outlasts video. For example, with 45 s of video and a 30 s track, the
                // second pass is cut just after 45 s.
                if( audioBufferInfo.presentationTimeUs > lastVideoPts ){

                    audioExtractor.unselectTrack( audioTrackIndex );
                    break;
                }

                lastAudioPts = audioBufferInfo.presentationTimeUs;

                audioBufferInfo.offset = 0;
                audioBufferInfo.flags = audioExtractor.getSampleFlags();

                mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBuffer, audioBufferInfo);
                audioExtractor.advance();

            }

            if (mediaMuxer != null) {
                try {
                    // stop() finalizes the MP4 file and is only valid after start(), which has run
                    // on this path.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            if (audioExtractor != null) {
                try {
                    audioExtractor.release();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // A written file gives its path; the failures below give null.
            return outputPath;

        } catch (Exception e) {
            // Any exception from opening, reading or writing ends up here. The extractors are
            // released, the muxer is not stopped, and null is returned, which leads to onFailed.
            e.printStackTrace();
            videoExtractor.release();
            audioExtractor.release();
        }



        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // The first progress value is expected to be an int string, because parseInt throws on
        // anything else.
        System.out.println("PROGRESS MERGE :" + Integer.parseInt(values[0]));

    }

    @Override
    protected void onPostExecute(String s) {

        // Runs on the main thread. A non-null result is the output path from a completed merge.
        if (s != null) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }

    }

    public interface Callback {
        void onProgress( int progress );
        void onSuccess();
        void onFailed();
    }


}
