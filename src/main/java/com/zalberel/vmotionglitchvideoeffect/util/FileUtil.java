/*
 * Writes bitmaps as JPEG files and returns their absolute paths. storeImage uses a random name in
 * the app cache at quality 85, while storeImageToSave uses a timestamped name under external
 * storage and requests a media scan.
 */
package com.zalberel.vmotionglitchvideoeffect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileUtil {
    public static String storeImage(Context context, Bitmap image) throws IOException {
        // A random UUID with no extension gives each cached image a distinct name.
        final File pictureFile = new File(context.getCacheDir(), UUID.randomUUID().toString());

        OutputStream fOut = new FileOutputStream(pictureFile);
        image.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
        fOut.flush();
        fOut.close();
        return pictureFile.getAbsolutePath();
    }

    /**
     * Saves a JPEG at quality 90 under external storage Glitch/ with a timestamp name, then asks
     * the media scanner to index it. A failed write is thrown to the caller.
     */
    public static String storeImageToSave(Context context, Bitmap image) throws IOException {

        String folder = Environment.getExternalStorageDirectory().toString();
        File file = new File(folder +"/Glitch/");
        file.mkdirs();
        String filename = generateImageName()+".jpg";

        File path = new File(file,filename);



        // Names only resolve to the second, so a second save within the same second replaces the
        // earlier file.
        if (path.exists()) {
            path.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            // The scan runs asynchronously with an empty listener, so the path is returned without
            // waiting for it.
            MediaScannerConnection.scanFile(context,
                    new String[] { path.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });



        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return path.getAbsolutePath();
    }

    private static String generateImageName() {
        final Date today = new Date();
        // The pattern gives a 14-digit local-time stamp, so names sort by save time.
        final String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(today);
        final String imageFileName = "GLITCH_" + timeStamp;

        return imageFileName;

    }
}
