/*
 * Downloads an image from a URL on an AsyncTask background thread and decodes it into a Bitmap.
 * downloadBitmap returns at once; doInBackground runs loadBitmap off the main thread, and its
 * result, which is null after any failure, reaches showBitmap on the main thread through
 * onPostExecute. The caller of downloadBitmap never receives the bitmap.
 */
package com.calmeno.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapDownloader {

    public static void downloadBitmap(String imgUrl) {

        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                return loadBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showBitmap(result);
            }

            // Uses only params[0]. Any exception is printed and the method returns null, including
            // the ClassCastException thrown when the URL's connection is not an HttpURLConnection.
            protected Bitmap loadBitmap(String... params) {
                Bitmap bitmap = null;
                InputStream inputStream = null;
                BufferedInputStream bufferedinputstream = null;
                try {
                    String imageUrl = params[0];

                    // Starting the download
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();

                    // Getting the size
                    int size = ((HttpURLConnection) connection).getContentLength();
                    connection.connect();

                    inputStream = connection.getInputStream();
                    // Without a content length (-1) the stream keeps the default buffer size.
                    bufferedinputstream = size > 0 ? new BufferedInputStream(inputStream, size)
                            : new BufferedInputStream(inputStream);

                    // Decode the returned file
                    bitmap = BitmapFactory.decodeStream(bufferedinputstream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure; either stream may still be null if the
                    // failure came before it was opened.
                    CloseUtils.closeIO(bufferedinputstream, inputStream);
                }
                return bitmap;
            }

            protected void showBitmap(Bitmap bitmap) {
                super.onPostExecute(bitmap);
            }
        }.execute(imgUrl);
    }

}
