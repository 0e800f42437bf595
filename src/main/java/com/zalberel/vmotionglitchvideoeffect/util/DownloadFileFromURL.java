package com.zalberel.vmotionglitchvideoeffect.util;

import android.os.AsyncTask;
import android.os.Environment;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the URL in f_url[0] to external storage as vmotionAudioLib/<f_url[1]>.m4a, reporting
 * percent progress and then the saved path, or null when the download failed.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private Callback callback;

    private String audioPath = "";


    public DownloadFileFromURL(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {


            URL url = new URL(f_url[0]);
            System.out.println("URL nya : " + f_url[0] + "  " + f_url[1]);
            URLConnection conection = url.openConnection();
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();
            System.out.println("URL size : " + lenghtOfFile);

            // input stream to read file - with 8k buffer
            input = new BufferedInputStream(url.openStream(), 8192);


            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/vmotionAudioLib/");
            myDir.mkdirs();
            File file = new File(myDir, f_url[1] + ".m4a");

            output = new FileOutputStream(file);
            // audioPath stays empty until the output file has been opened.
            audioPath = file.getAbsolutePath();

            byte data[] = new byte[1024];

            long total = 0;
            System.out.println("URL before loop");
            while ((count = input.read(data)) != -1) {

                total += count;
                // total is a long, so total * 100 cannot overflow int. For example, 512000 of
                // 1024000 bytes gives 50. An unknown length (-1) or 0 reports no progress.
                if (lenghtOfFile > 0) {
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                }

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed download leaves no partial file and reports no path.
            IOUtils.closeQuietly(input, output);
            if (!audioPath.isEmpty()) {
                new File(audioPath).delete();
            }
            audioPath = null;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        System.out.println("PROGRESS DOWNLOAD :" + Integer.parseInt(progress[0]));
        // Progress travels as a decimal string and is parsed back to int on the UI thread.
        callback.onProgressDownload(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String file_url) {
        // file_url is always null here, so the callback receives the stored audioPath, null after a
        // failure.
        callback.onFinishDownload(audioPath);
    }

    public interface Callback {
        void onProgressDownload(int progress);

        void onFinishDownload(String path);
    }
}
