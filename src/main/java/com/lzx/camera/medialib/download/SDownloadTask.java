/*
 * Downloads one URL over HTTP into a ".tmp" file next to the target path and reports each step to
 * an optional listener. The order of calls is onStartDownload, then onProgress after every chunk,
 * then one final onProgress marked true, then onFinishDownload. onFinishDownload runs from the
 * finally block, so it fires after success, failure or cancel alike. Once the transfer ends, the
 * file's length is checked: an incomplete file is deleted, and a complete one is renamed and
 * handed to the media scanner. cancel() may be called from another thread and only sets a flag
 * that the copy loop checks.
 */
package com.lzx.camera.medialib.download;

import android.media.MediaScannerConnection;

import com.lzx.camera.utils.FileUtils;
import com.lzx.camera.utils.SJCamTools;
import com.lzx.camera.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SDownloadTask implements Runnable
{
    /**
     * Error codes passed to onFinishDownload; 0 there means success.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_ENOSPC = 2;

    private String _url;
    private String _localPath;
    /**
     * volatile so that a cancel() made on another thread is seen by the copy loop running in
     * run().
     */
    private volatile boolean _isCancel;
    /**
     * The id is the URL's hash code, so two tasks for the same URL report the same id to the
     * listener.
     */
    private int _taskId;
    private SDownloadTaskListener _listener;
    public SDownloadTask(String url, String localPath, SDownloadTaskListener listener)
    {
        _url = url;
        _localPath = localPath;
        _taskId = url.hashCode();
        _listener = listener;
    }

    public void cancel()
    {
        _isCancel = true;
    }

    public void run()
    {
        if (_listener != null)
            _listener.onStartDownload();
        HttpURLConnection conn;
        long totalSize = 0;
        long downSize = 0;
        FileOutputStream os = null;
        InputStream is = null;
        int error = 0;
        try
        {
            URL url = new URL(_url);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(30000);
            // Only an HTTP 200 reply is read; any other status records ERROR_UNKNOWN and no file
            // is created.
            if (conn.getResponseCode() == 200)
            {
                totalSize = conn.getContentLength();
                // getContentLength gives -1 when the length is unknown or does not fit an int. The
                // header is then parsed as a long, and a missing header or a non-numeric value
                // falls back to 0, meaning unknown.
                if ( totalSize == -1)
                {
                    try
                    {
                        totalSize = Long.parseLong( conn.getHeaderField("Content-Length"));
                    }
                    catch ( Exception e)
                    {
                        totalSize = 0;
                    }
                }
                // The expected size must be strictly below the free space of the media path. An
                // unknown size of 0 passes whenever that free space is positive.
                if (totalSize < FileUtils.getFreeSize(FileUtils.getMediaPath()))
                {
                    is = conn.getInputStream();
                    // Bytes go to the ".tmp" name first, so the final name appears only after the
                    // length check in finally accepts the file.
                    os = new FileOutputStream(_localPath + ".tmp");
                    byte[] buffer = new byte[2 * 1024 * 1024];
                    int n;
                    int progress = 0;
                    // The loop stops at end of stream or on cancel. Cancel is tested after each
                    // read, so the last chunk read after a cancel is dropped unwritten.
                    while((n = is.read(buffer)) > 0 && !_isCancel)
                    {
                        os.write(buffer, 0, n);
                        downSize += n;
                        // Percentage of the expected size, e.g. 1 MiB of 4 MiB gives round(25.0) =
                        // 25. With no size known it stays 0.
                        progress = totalSize > 0 ? Math.round( downSize * 1.0f / totalSize * 100) : 0;
                        if (_listener != null && !_isCancel)
                        {
                            _listener.onProgress(_taskId, progress, downSize, totalSize, false);
                        }
                    }
                    // final progress report once the transfer has ended
                    if (_listener != null && !_isCancel)
                    {
                        _listener.onProgress(_taskId, progress, downSize, totalSize, true);
                    }
                }
                else
                {
                    // No .tmp file exists in this case; the finally block then deletes nothing and
                    // keeps ERROR_ENOSPC.
                    error = ERROR_ENOSPC;
                }
            }
            else
            {
                error = ERROR_UNKNOWN;
            }
        }
        catch (Exception e)
        {
            error = ERROR_UNKNOWN;
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // savePath stays null for any failure, and that null is what onFinishDownload
            // receives.
            String savePath = null;
            File file = new File( _localPath + ".tmp" );
            // A cancelled or truncated transfer leaves a shorter file, which is deleted. It
            // reports ERROR_UNKNOWN unless an earlier error was already recorded. With no size
            // known, only a cancel or an error marks the file as incomplete.
            if (totalSize > 0 ? file.length() != totalSize : (_isCancel || error != 0))
            {
                file.delete();
                if (error == 0)
                {
                    error = ERROR_UNKNOWN;
                }
            }
            else
            {
                // The kept file takes the name SJCamTools.replaceMOV builds from the local path,
                // and the scanner is given that same path so the file shows up in the device's
                // media store.
                savePath = SJCamTools.replaceMOV( _localPath );
                file.renameTo(new File( savePath));
                MediaScannerConnection.scanFile(UIUtils.getContext(), new String[]{ savePath}, null, null);
            }
            if (_listener != null)
            {
                _listener.onFinishDownload( savePath, error);
            }
        }
    }
}
