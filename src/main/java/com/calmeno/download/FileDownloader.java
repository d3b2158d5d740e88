/*
 * Streams a URL's body into a file at the root of external storage, named after the URL's last
 * path segment. It drives a ProgressDialog whose maximum is the reported content length and whose
 * progress is the count of bytes written so far.
 */
package com.calmeno.download;

import android.app.ProgressDialog;
import android.os.Environment;

import com.calmeno.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to external storage, showing its progress in bytes.
 */
public class FileDownloader {

    public static File downloadFile(String url, ProgressDialog progressDialog) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        progressDialog.setMax(connection.getContentLength());
        File file = new File(Environment.getExternalStorageDirectory(),
                url.substring(url.lastIndexOf('/') + 1));
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                progressDialog.setProgress(total);
            }
        } finally {
            // Both streams are closed and the connection dropped even when reading or writing
            // throws; the exception still reaches the caller.
            CloseUtils.closeIO(in, out);
            connection.disconnect();
        }
        return file;
    }
}
