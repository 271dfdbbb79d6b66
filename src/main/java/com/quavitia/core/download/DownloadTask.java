/*
 * Works through the download queue held by KxDownloadService, one bean at a time. check takes the
 * head bean and may skip it when a fresh final or partial file exists. Otherwise it starts a
 * DTask, an AsyncTask that streams the url into a ".download" file and resumes cancelled files
 * with an HTTP Range request. Progress and results go to the service's notification handler as
 * messages, and to start and finish broadcasts carrying the bean. A finished or cancelled task
 * calls check again, and stops the service once the queue is empty.
 */
package com.quavitia.core.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadTask {
    protected final static int TIMEOUT = 30 * 1000; // 30秒
    protected final static int HTTP_STATUS_CODE = 200; // 200为返回正确的代码
    private KxDownloadService service = null;
    private int downloadBeanSize = 0;
    protected HttpParams httpParames = new BasicHttpParams();

    public KxDownloadService getDownloadService() {
        return service;
    }

    /**
     * Lock for reading and removing from the service's queue within this task instance.
     */
    private byte[] sync = new byte[] {0};

    /**
     * Creating a task sets the 30-second timeouts and then calls check at once. Construction alone
     * therefore starts the first queued download, if there is one.
     */
    public DownloadTask(KxDownloadService service) {
        this.service = service;
        HttpConnectionParams.setConnectionTimeout(httpParames, TIMEOUT); // 设置超时
        HttpConnectionParams.setSoTimeout(httpParames, TIMEOUT);
        check();
    }

    /**
     * Returns null in every case. Its work is the side effect of taking the next bean and then
     * downloading it, skipping it, or reporting it as already finished.
     */
    public String check() {
        if (null != service) {
            synchronized (sync) {
                downloadBeanSize = service.getDownloadBeanArray().size();
            }
            DownloadBeanImpl bean = null;
            synchronized (sync) {
                if (downloadBeanSize > 0) {
                    bean = service.getDownloadBeanArray().remove(0);
                }
            }
            // A bean with a blank url, path or name is dropped without any message or broadcast.
            if ((null != bean) && (!isEmpty(bean.mUrl)) && (!isEmpty(bean.mPath))
                    && (!isEmpty(bean.mName))) {
                // cd decides whether a DTask is started; fb decides whether a finish broadcast is
                // sent at once instead.
                boolean cd = true;
                boolean fb = false;
                if (bean.mCheckFileExists) {
                    File file = new File(bean.mPath + "/" + bean.mName);
                    if ((null != file) && file.exists()) {
                        // Example: with lastModified 1000, mTimeout 5000 and a current time of
                        // 4000, the sum 6000 has not passed, so the existing file is kept and no
                        // download starts. A timeout of zero or less treats any existing file as
                        // fresh.
                        long sum = file.lastModified() + bean.mTimeout;
                        if ((bean.mTimeout <= 0L)
                                || (sum >= System.currentTimeMillis())) {
                            cd = false;
                            fb = true;
                        }
                    } else {
                        // Uses the same class-wide lock DTask holds when renaming partial and
                        // interrupt files, so this check and those renames do not interleave.
                        synchronized (DownloadTask.class) {
                            File downingFile = new File(bean.mPath + "/"
                                    + bean.mName + DownloadBeanImpl.TEMP_SUFFIX);
                            if ((null != downingFile) && downingFile.exists()) {
                                long sum = downingFile.lastModified()
                                        + bean.mTimeout;
                                // A fresh partial file suppresses a new task. Unlike the
                                // finished-file case, no finish broadcast is sent for this bean.
                                if ((bean.mTimeout <= 0L)
                                        || (sum >= System.currentTimeMillis())) {
                                    cd = false;
                                }
                            }
                        }
                    }
                }
                if (cd) {
                    new DTask(service, bean, service.getNotifHandler());
                }
                if (fb) {// 发送完成广播
                    Intent fbi = new Intent(
                            "com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH");
                    fbi.putExtra(
                            "com.quavitia.core.download.KxDownloadService.DownloadBean",
                            bean);
                    service.sendBroadcast(fbi);
                }
            }
        }
        return null;
    }

    /**
     * Synchronous download outside the queue. It replaces path/name with the body of a 200
     * response, written in 1024-byte chunks. It returns true only when the whole body was written
     * and flushed; blank arguments, any other status or any exception give false.
     */
    protected boolean downloadBitmapFromHttpServer(String url, String path,
            String name) {
        boolean result = false;
        if ((!isEmpty(url)) && (!isEmpty(path)) && (!isEmpty(name))) {
            HttpGet httpGet = new HttpGet(url);
            HttpClient httpClient = null;
            HttpResponse httpResponse = null;

            try {
                httpClient = new DefaultHttpClient(httpParames);
                httpResponse = NBSInstrumentation.execute(httpClient, httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HTTP_STATUS_CODE) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        File file = new File(path + "/" + name);
                        if (null != file) {
                            if (file.exists()) {
                                // An existing file is deleted first so createNewFile can succeed.
                                // If creation still fails, nothing is written and the result stays
                                // false.
                                file.delete();
                            }
                            if (file.createNewFile()) {
                                FileOutputStream fos = new FileOutputStream(
                                        file);
                                byte[] buff = new byte[1024];
                                InputStream is = null;
                                try {
                                    is = httpEntity.getContent();
                                    int lenght = 0;
                                    while ((lenght = is.read(buff, 0,
                                            buff.length)) > 0) {
                                        fos.write(buff, 0, lenght);
                                    }
                                    fos.flush();
                                    result = true;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    if (null != is)
                                        is.close();
                                    if (null != fos)
                                        fos.close();
                                    httpEntity.consumeContent();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                httpGet.abort();
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    private boolean isEmpty(String str) {
        // Only space characters are stripped, so "  " counts as empty, while a string holding only
        // a tab does not.
        return (null == str) || ("".equals(str.replaceAll(" ", "")));
    }

    /**
     * Downloads one bean through AsyncTask, with download running on the worker thread in
     * doInBackground. The constructor calls execute itself, so check keeps no reference to it. The
     * file exists in three forms: the name plus ".download" while writing, the name plus
     * ".interrupt" after cancellation, and the plain name after success.
     */
    private class DTask extends
            AsyncTask<Void, Integer, Long> {
        private static final int BUFFER_SIZE = 8192;
        private static final int TIME_OUT = 30 * 1000; // 30秒

        private DownloadBeanImpl bean;
        private Context context;
        private KxDownloadService.NotifHandler handler;
        private AndroidHttpClient client;
        private RandomAccessFile outputStream;
        private File file;

        private File downingFile;
        private File interruptFile;
        /**
         * Set by onCancelled. The copy loop stops reading when it is true, download skips its
         * length check, and onPostExecute then reports code 3 instead of renaming.
         */
        private boolean interrupt = false;

        private long downloadSize;
        /**
         * Bytes already in the partial file when a resumed run began; the reported downloaded size
         * is this plus downloadSize.
         */
        private long previousFileSize;
        private long totalSize;
        /**
         * Bytes per millisecond since the task started, computed in onProgressUpdate; copy reads
         * it to detect a stall.
         */
        private long networkSpeed;
        private long previousTime;
        private long totalTime;

        public DTask(Context context, DownloadBeanImpl bean,
                KxDownloadService.NotifHandler handler) {
            this.context = context;
            this.bean = bean;
            downloadSize = 0;
            previousFileSize = 0;
            totalSize = 0;
            networkSpeed = 0;
            previousTime = 0;
            totalTime = 0;
            interrupt = false;
            this.handler = handler;
            file = new File(this.bean.mPath, this.bean.mName);
            downingFile = new File(this.bean.mPath, this.bean.mName
                    + DownloadBeanImpl.TEMP_SUFFIX);
            interruptFile = new File(this.bean.mPath, this.bean.mName
                    + DownloadBeanImpl.TEMP_INTERRUPT);
            execute();
        }

        @Override
        protected void onPreExecute() {
            // Starts the clock for the speed calculation, then posts message code 0 with zero
            // sizes and sends the start broadcast.
            previousTime = System.currentTimeMillis();
            bean.mTotalSize = totalSize;
            bean.mDownloadSize = downloadSize + previousFileSize;
            Message msg = handler.obtainMessage();
            msg.obj = bean;
            msg.what = 0;
            msg.sendToTarget();
            // 发送启动广播
            Intent sbi = new Intent(
                    "com.quavitia.core.download.BROADCAST_DOWNLOADED_START");
            sbi.putExtra(
                    "com.quavitia.core.download.KxDownloadService.DownloadBean",
                    bean);
            service.sendBroadcast(sbi);
        }

        /**
         * Turns each failure into a negative code for onPostExecute: -2 no network, -3 file
         * already present, -4 not enough storage, -5 any other I/O error, including a stall
         * timeout. A non-negative value is the byte count, and any client still open is closed
         * here.
         */
        @Override
        protected Long doInBackground(Void... params) {
            long result;
            try {
                result = download();
            } catch (NetworkErrorException e) {
                result = -2;
            } catch (FileAlreadyExistException e) {
                result = -3;
            } catch (NoMemoryException e) {
                result = -4;
            } catch (IOException e) {
                result = -5;
            } finally {
                if (null != client) {
                    client.close();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // A two-value call comes only from download's publishProgress(0, total) and records
            // the total size. A one-value call carries the byte count reported by
            // ProgressReportingRandomAccessFile.
            if (progress.length > 1) {
                totalSize = progress[1];
                if (totalSize == -1) {
                }
            } else {
                totalTime = System.currentTimeMillis() - previousTime;
                downloadSize = progress[0];
                // Example: 81920 bytes after 40 ms gives a speed of 2048.
                networkSpeed = downloadSize / totalTime;
                bean.mTotalSize = totalSize;
                bean.mDownloadSize = downloadSize + previousFileSize;
                long currentTime = System.currentTimeMillis();
                // Sends at most one handler message per 500 ms. updateTime starts at 0, so the
                // first update is always sent.
                if ((currentTime - updateTime) >= 500L) {
                    updateTime = currentTime;
                    Message msg = handler.obtainMessage();
                    msg.obj = bean;
                    msg.what = 1;
                    msg.arg1 = (int)bean.mTotalSize;
                    msg.arg2 = (int)bean.mDownloadSize;
                    msg.sendToTarget();
                }
            }
        }

        private long updateTime;

        /**
         * Sends message code 4 for results -1, -2 and -5, 5 for -3, 6 for -4, 3 for an interrupted
         * run, and 2 for success after renaming the partial file to its final name. A finish
         * broadcast follows in every case; then check starts the next bean, and the service is
         * stopped once its queue is empty.
         */
        @Override
        protected void onPostExecute(Long result) {
            bean.mTotalSize = totalSize;
            bean.mDownloadSize = downloadSize + previousFileSize;
            Message msg = handler.obtainMessage();
            msg.obj = bean;
            if (result == -1) {
                msg.what = 4;
                msg.sendToTarget();
            } else if (result == -2) {
                msg.what = 4;
                msg.sendToTarget();
            } else if (result == -3) {
                msg.what = 5;
                msg.sendToTarget();
            } else if (result == -4) {
                msg.what = 6;
                msg.sendToTarget();
            } else if (result == -5) {
                msg.what = 4;
                msg.sendToTarget();
            } else {
                if (interrupt) {
                    msg.what = 3;
                    msg.sendToTarget();
                } else {
                    downingFile.renameTo(file);
                    msg.what = 2;
                    msg.sendToTarget();
                }
            }
            // 发送完成广播
            Intent fbi = new Intent(
                    "com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH");
            fbi.putExtra(
                    "com.quavitia.core.download.KxDownloadService.DownloadBean",
                    bean);
            service.sendBroadcast(fbi);
            check();
            if (service.getDownloadBeanArray().size() <= 0) {
                service.stop();
            }
        }

        /**
         * The partial file is renamed to the interrupt name under the same class lock that check
         * uses. This rename is what lets a later download of this bean resume with a Range
         * request.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            interrupt = true;
            synchronized (DownloadTask.class) {
                downingFile.renameTo(interruptFile);
            }
            // 发送完成广播
            Intent fbi = new Intent(
                    "com.quavitia.core.download.BROADCAST_DOWNLOADED_FINISH");
            fbi.putExtra(
                    "com.quavitia.core.download.KxDownloadService.DownloadBean",
                    bean);
            service.sendBroadcast(fbi);
            check();
            if (service.getDownloadBeanArray().size() <= 0) {
                service.stop();
            }
        }

        /**
         * Returns the number of bytes copied in this run, or throws one of the declared
         * exceptions, which doInBackground turns into a code.
         */
        private long download() throws NetworkErrorException, IOException,
                FileAlreadyExistException, NoMemoryException {
            if (!isNetworkAvailable(context)) {
                throw new NetworkErrorException("网络不可用，请检查网络!");
            }
            client = AndroidHttpClient.newInstance("DownloadTask");
            HttpGet httpGet = new HttpGet(bean.mUrl);
            HttpResponse response = NBSInstrumentation.execute(client, httpGet);
            if (response.getStatusLine().getStatusCode() != HTTP_STATUS_CODE) {
                throw new IOException("HTTP status: "
                        + response.getStatusLine().getStatusCode());
            }
            // The content length is the full body size, or negative when the server omits it. For
            // a resumed file, this first response still supplies the full size that the later
            // checks use.
            totalSize = response.getEntity().getContentLength();
            bean.mTotalSize = totalSize;
            bean.mDownloadSize = downloadSize + previousFileSize;
            // Example: a 10240-byte existing file against a 10240-byte response is reported as
            // already present instead of being downloaded again.
            if (bean.mCheckFileExists && file.exists()
                    && totalSize == file.length()) {
                throw new FileAlreadyExistException("文件已经存在!");
            }
            // Example: with 4096 bytes already saved, the request is repeated on a fresh client
            // with "bytes=4096-", and previousFileSize becomes 4096. A 200 reply sends the whole
            // body, so the offset returns to 0; 206 keeps it; any other status fails.
            if ((null != interruptFile) && interruptFile.exists()) {
                synchronized (DownloadTask.class) {
                    interruptFile.renameTo(downingFile);
                }
                httpGet.addHeader("Range",
                        "bytes=" + downingFile.length() + "-");
                previousFileSize = downingFile.length();
                client.close();
                client = AndroidHttpClient.newInstance("DownloadTask");
                response = NBSInstrumentation.execute(client, httpGet);
                int rangeStatus = response.getStatusLine().getStatusCode();
                if (rangeStatus == HTTP_STATUS_CODE) {
                    previousFileSize = 0;
                } else if (rangeStatus != HttpStatus.SC_PARTIAL_CONTENT) {
                    throw new IOException("HTTP status: " + rangeStatus);
                }
            }
            long storage = getAvailableStorage();
            // Compares the bytes still needed with free space on external storage, not on mPath's
            // volume. getAvailableStorage returns 0 on error, so any positive need then fails.
            if ((totalSize - downingFile.length()) > storage) {
                throw new NoMemoryException("SD card no memory.");
            }
            outputStream = new ProgressReportingRandomAccessFile(downingFile,
                    "rw");
            // Truncates the partial file to the resume offset, so after a 200 reply to a Range
            // request the file is emptied before the new body is written.
            outputStream.setLength(previousFileSize);
            // The two-argument call is how the total size reaches onProgressUpdate.
            publishProgress(0, (int) totalSize);
            InputStream input = response.getEntity().getContent();
            int bytesCopied = copy(input, outputStream);
            // Example: 4096 resumed bytes plus 6144 copied must equal a total of 10240. The check
            // is skipped when the size is unknown or the run was interrupted.
            if ((previousFileSize + bytesCopied != totalSize)
                    && (totalSize != -1) && !interrupt) {
                throw new IOException("下载: " + bytesCopied + " != " + totalSize);
            }
            return bytesCopied;
        }

        /**
         * Appends from the current end of out, which follows the resumed prefix, until end of
         * stream or interrupt, and returns the bytes written. If either stream is null, it returns
         * -1 without reading. The streams and the HTTP client are closed when it ends, normally or
         * by exception.
         */
        public int copy(InputStream input, RandomAccessFile out)
                throws IOException, NetworkErrorException {
            if ((input == null) || (out == null)) {
                return -1;
            }

            byte[] buffer = new byte[BUFFER_SIZE];

            BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
            int count = 0, n = 0;
            long errorBlockTimePreviousTime = -1, expireTime = TIME_OUT;
            try {
                out.seek(out.length());
                while (!interrupt) {
                    n = in.read(buffer, 0, BUFFER_SIZE);
                    if (n == -1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    count += n;
                    if (!isNetworkAvailable(context)) {
                        throw new NetworkErrorException("网络不可用，请检查网络!");
                    }
                    // Stall detection: the first zero-speed reading starts a timer. Later zero
                    // readings throw ConnectTimeoutException once more than 30 s have passed, and
                    // any non-zero speed clears the timer.
                    if (networkSpeed == 0) {
                        if (errorBlockTimePreviousTime > 0) {
                            long expired = System.currentTimeMillis()
                                    - errorBlockTimePreviousTime;
                            if (expired > expireTime) {
                                throw new ConnectTimeoutException("连接超时!");
                            }
                            continue;
                        }
                        errorBlockTimePreviousTime = System.currentTimeMillis();
                    } else {
                        errorBlockTimePreviousTime = -1;
                    }
                }
            } finally {
                client.close();
                client = null;
                out.close();
                in.close();
                input.close();
            }
            return count;
        }

        /**
         * Returns true when any network the system reports is connected or connecting. It returns
         * false when none is, or when the connectivity service is unavailable.
         */
        boolean isNetworkAvailable(Context context) {
            boolean result = false;
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED
                                || info[i].getState() == NetworkInfo.State.CONNECTING) {
                            result = true;
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Free bytes are available blocks times block size, each widened to long first; for
         * example, 1000 blocks of 4096 bytes give 4096000. It returns 0 when StatFs throws.
         */
        long getAvailableStorage() {
            String storageDirectory = Environment
                    .getExternalStorageDirectory().toString();
            try {
                StatFs stat = new StatFs(storageDirectory);
                long avaliableSize = (long) stat.getAvailableBlocks()
                        * (long) stat.getBlockSize();
                return avaliableSize;
            } catch (RuntimeException ex) {
            }
            return 0;
        }

        /**
         * Each write adds to a running total for this run and publishes it. The reported progress
         * therefore excludes the resumed prefix, which onProgressUpdate adds back.
         */
        private final class ProgressReportingRandomAccessFile extends
                RandomAccessFile {
            private int progress = 0;

            public ProgressReportingRandomAccessFile(File file, String mode)
                    throws FileNotFoundException {
                super(file, mode);
            }

            @Override
            public void write(byte[] buffer, int offset, int count)
                    throws IOException {
                super.write(buffer, offset, count);
                progress += count;
                publishProgress(progress);
            }
        }
    }
}
