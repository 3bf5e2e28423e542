/*
 * Downloads a URL to a local file on a shared worker pool with a blocking OkHttp call and reports
 * the outcome through a SimpleCallback. Both download methods count a transfer as done only for a
 * 2xx status with a written file whose length matches the body's reported length. They differ in
 * how they write. saveFile replaces the file, writes it through RandomAccessFile, then registers
 * it as an image with MediaStore and asks the media scanner to index it. saveFileToCache writes
 * with a plain stream and catches its own errors.
 */
package android.decorate.baike.jiajuol.com.net;

import android.content.Context;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.callback.SimpleCallback;
import android.net.Uri;
import android.provider.MediaStore;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBiz {
    /**
     * Created on the first getInstance call; later calls return this instance and ignore their
     * context.
     */
    private static DownloadBiz downloadBiz;
    private static final String TAG = DownloadBiz.class.getSimpleName();
    private final Context context;
    /**
     * A single client is shared by every download from this instance.
     */
    private final OkHttpClient okHttpClient;

    private DownloadBiz(Context context) {
        this.context = context;
        this.okHttpClient = new OkHttpClient();
    }

    public static DownloadBiz getInstance(Context context) {
        if (downloadBiz == null) {
            synchronized (DownloadBiz.class) {
                if (downloadBiz == null) {
                    downloadBiz = new DownloadBiz(context);
                }
            }
        }
        return downloadBiz;
    }

    /**
     * Runs entirely on a pool thread, so onDone and onFailure are called on that thread, not the
     * main thread; callers updating UI must switch threads themselves. Exactly one of the two is
     * called per download.
     */
    public void downloadFile(final String url, final File destFile, final SimpleCallback callback) {
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            public void run() {
                boolean isSuccess = false;
                Request request = new Request.Builder().url(url).build();
                try {
                    Response response = execute(request);
                    // If execute returned null after an IOException, this line throws; the catch
                    // below turns that into onFailure.
                    long contentLength = response.body().contentLength();
                    // A non-2xx response is closed without writing anything, so destFile keeps
                    // whatever it had before.
                    if (200 <= response.code() && response.code() < 300) {
                        saveFile(response, destFile);
                        // OkHttp reports -1 when the length is unknown, and a file's length is
                        // never negative, so such downloads end in onFailure even after the file
                        // is written.
                        if (contentLength == destFile.length()) {
                            isSuccess = true;
                        }
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSuccess) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Like downloadFile, success needs a 2xx status and a written file whose length equals the
     * reported content length; an error response is not written.
     */
    public void downloadFileToChache(final String url, final File destFile, final SimpleCallback callback) {
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            public void run() {
                boolean isSuccess = false;
                Request request = new Request.Builder().url(url).build();
                try {
                    Response response = execute(request);
                    long contentLength = response.body().contentLength();
                    if (200 <= response.code() && response.code() < 300) {
                        saveFileToCache(response, destFile);
                        if (contentLength == destFile.length()) {
                            isSuccess = true;
                        }
                    } else {
                        response.close();
                    }
                } catch (Exception e) {
                    JLog.e("downloadBiz", e.toString());
                }
                if (isSuccess) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Returns null instead of throwing when the call fails with IOException, and logs the error;
     * callers must expect a null response.
     */
    private Response execute(Request request) {
        Response response = null;
        try {
            response = this.okHttpClient.newCall(request).execute();
            JLog.d(TAG, "execute,response##" + response);
        } catch (IOException e) {
            JLog.e(TAG, "", e);
        }
        return response;
    }

    /**
     * Errors during writing are caught and logged inside, so the caller learns of a partial write
     * only through the length check.
     */
    private void saveFileToCache(Response response, File destFile) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            // Deleting and recreating first ensures a shorter download does not leave bytes from
            // an older, longer file.
            File file = new File(destFile.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            is = response.body().byteStream();
            fos = new FileOutputStream(destFile);
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
            }
            // Flushing before the finally block closes the stream makes destFile.length() match
            // the bytes written when the caller checks it.
            fos.flush();
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The returned path is not used by downloadFile. Unlike saveFileToCache, IO errors propagate
     * to the caller's catch.
     */
    private String saveFile(Response response, File destFile) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        RandomAccessFile raf = null;
        try {
            // RandomAccessFile in "rw" mode does not truncate, so an existing file is deleted
            // first; otherwise writing from offset 0 over a longer old file would keep its tail
            // and fail the length check.
            if (destFile.isFile()) {
                if (destFile.exists()) {
                    destFile.delete();
                }
            }
            is = response.body().byteStream();
            raf = new RandomAccessFile(destFile.getAbsolutePath(), "rw");
            raf.seek(0);
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                raf.write(buf, 0, len);
            }
            // Closed before MediaStore reads the file; the close in finally then repeats on an
            // already closed file, with any exception ignored.
            raf.close();
            try {
                // Adds a copy of the file to the MediaStore image collection; a
                // FileNotFoundException here is printed and does not stop the method.
                MediaStore.Images.Media.insertImage(this.context.getContentResolver(), destFile.getAbsolutePath(), destFile.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile.getAbsolutePath())));
            return destFile.getAbsolutePath();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e2) {
                }
            }
        }
    }
}
