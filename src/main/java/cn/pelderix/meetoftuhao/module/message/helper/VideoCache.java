/*
 * Keeps a file cache of videos, naming each file by a hash of its URL under the app's video cache
 * path. downloadVideo returns an existing cached path at once. Otherwise it streams the URL into a
 * uniquely named temp file on external storage, copies that into the cache, and returns the cache
 * path, or null on any failure.
 */
package cn.pelderix.meetoftuhao.module.message.helper;

import android.os.Environment;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.FileUtils;
import frame.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class VideoCache {

    /**
     * Cache directory for finished videos; the trailing slash lets file names be appended
     * directly.
     */
    public static final String cacheDir = MyApplication.videoCachePath + "/";
    /**
     * Staging directory for downloads in progress, emptied of each temp file after use.
     */
    public static final String tempVideoDir = Environment.getExternalStorageDirectory() + "/temp/video/";

    /**
     * The same URL always maps to the same path, which isCached and downloadVideo both depend on.
     */
    public String getCachePath(String url) {
        return cacheDir + HashUtils.hash(url);
    }

    public boolean isCached(String url) {
        return new File(getCachePath(url)).exists();
    }

    public String downloadVideo(String videoUrl) {
        String localPath = null;
        File cacheFile = new File(getCachePath(videoUrl));
        if (cacheFile.exists()) {
            localPath = cacheFile.getPath();
        } else {
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(tempVideoDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The time suffix gives concurrent downloads of the same URL separate temp files.
            String tempPath = tempVideoDir + HashUtils.hash(videoUrl) + System.currentTimeMillis();
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(videoUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and each read give up after 20 seconds and end in the catch below.
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                // Any status other than 200 leaves localPath null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    fos = new FileOutputStream(tempPath);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // The cache path is written only after the whole body has been read into the
                    // temp file.
                    FileUtils.copyFile(new File(tempPath), cacheFile);
                    localPath = cacheFile.getPath();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The temp file is deleted on every path, success or failure.
                new File(tempPath).delete();
            }
        }
        return localPath;
    }
}
