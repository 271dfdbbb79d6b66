/*
 * Queues image download requests and works through them one at a time on an AsyncTask, either
 * decoding each response into a Bitmap or streaming it into a file, then sending the result as a
 * broadcast intent. appendImage adds a non-duplicate Image under the sync lock and starts the task
 * when the queue is non-empty. The background loop takes items from the head of the list until it
 * is empty, skipping items whose file already exists and has not expired. A StatusListener gets
 * start, progress and stop callbacks. mItems, mItemsSize and mItemsOldSize are shared between
 * caller threads and the worker, and reads and writes of mItems go through sync.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片下载
 */
public class SclDownloadImageHelper 
{
    /**
     * Action sent after a success; it carries IMAGE_FLAG, and also IMAGE_DATA with the Bitmap only
     * when the image was decoded in memory.
     */
    public static final String BROADCAST_IMAGE_DOWNLOADED_FINISH = "com.quavitia.scliang.BROADCAST_IMAGE_DOWNLOADED_FINISH";
    /**
     * Action sent on failure; it carries only IMAGE_FLAG.
     */
    public static final String BROADCAST_IMAGE_DOWNLOADED_FAILED = "com.quavitia.scliang.BROADCAST_IMAGE_DOWNLOADED_FAILED";
    public static final String IMAGE_DATA = "image_data";
    public static final String IMAGE_FLAG = "image_flag";
    /**
     * Milliseconds, used as both the connect timeout and the socket read timeout (15 s).
     */
    protected static final int TIMEOUT = 15000;
    /**
     * Only status 200 is accepted; any other status counts as a failed download.
     */
    protected static final int HTTP_STATUS_CODE = 200;
    /**
     * Shared by every DefaultHttpClient built per request, so both timeouts apply to all
     * downloads.
     */
    protected HttpParams httpParames = new BasicHttpParams();
    /**
     * One-byte array used only as the monitor that guards mItems and the size snapshots.
     */
    protected byte[] sync = new byte[]{0};
    protected Context mContext = null;
    /**
     * Batch total used as the first argument of onDownloading; the worker captures it from
     * mItemsSize when it is zero or less.
     */
    protected int mItemsOldSize = 0;
    /**
     * Snapshot of the queue length, rewritten under the lock by both appendImage and the worker
     * loop.
     */
    protected int mItemsSize = 0;
    /**
     * Fallback directory for an Image with no mPath; if both are blank, the image is decoded in
     * memory instead of saved.
     */
    protected String mSavePath = null;
    protected StatusListener mStatusListener = null;
    protected List<Image> mItems = null;
    /**
     * Non-null while a task is running; start() checks it and onPostExecute clears it.
     */
    protected DownloadTask mDownloadTask = null;
    public SclDownloadImageHelper(Context context)
    {
        // The timeouts are set on the shared params before any client is created from them.
        HttpConnectionParams.setConnectionTimeout(httpParames, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParames, TIMEOUT);                
        this.mContext = context;
        this.mItems = new ArrayList<Image>();
    }    
    /**
     * One download request; equality covers mFlag, mPath, mName and mUrl, so appendImage drops a
     * request matching a queued one in those four fields, whatever its mCheckFileExists, mTimeout
     * or mObj.
     */
    public static class Image
    {
        public String mUrl = null;
        public String mFlag = null; 
        public String mPath = null;         
        public String mName = null;           
        public boolean mCheckFileExists = true; //是否判断文件存在，如存在将不重新下载
        /**
         * Added to the file's lastModified time in milliseconds; zero or less means an existing
         * file never expires.
         */
        public long mTimeout = 0;  //设置超时时间，如判断文件是否存在，如果超时，则重新下载
        public Object mObj = null; //可以设置其它的自定义数据集
        /** 
         * 重写equals方法 
         */
        @Override
        public boolean equals(Object obj)
        {
            boolean result = false;
            if(obj == null)
            {
                return result;
            }                        
            if(obj != null && (obj instanceof Image))
            {
                Image tmp = (Image)obj;                
                // TextUtils.equals treats two nulls as equal, so unset fields match each other.
                if(TextUtils.equals(tmp.mFlag, this.mFlag) && TextUtils.equals(tmp.mPath, this.mPath) && TextUtils.equals(tmp.mName, this.mName) && TextUtils.equals(tmp.mUrl, this.mUrl))
                {
                    result = true;
                }
            }            
            return result;
        }
        
        /**  
         * 重写hashCode方法 
         */
        @Override  
        public int hashCode() 
        {  
            // Null fields add 0 and only mFlag is multiplied by 37; objects equal under equals
            // have equal fields and so equal hashes.
            return (this.mFlag == null ? 0 : this.mFlag.hashCode())*37 + (this.mPath == null ? 0 : this.mPath.hashCode()) + (this.mName == null ? 0 : this.mName.hashCode()) + (this.mUrl == null ? 0 : this.mUrl.hashCode());  
        }  
    }        
    public void setSavePath(String path)
    {
        mSavePath = path;
    }    
    public void setStatusListener(StatusListener listener)
    {
        this.mStatusListener = listener;
    }
    /**
     * Returns null for a blank url, a non-200 status, a missing entity, data that does not decode,
     * or any exception.
     */
    protected Bitmap downloadBitmapFromHttpServer(String url)
    {
        Bitmap result = null;
        if(!this.isEmpty(url))
        {
            HttpGet httpGet = new HttpGet(url);
            try 
            {
                DefaultHttpClient client = new DefaultHttpClient(httpParames);
                // DefaultHttpClient implements HttpClient, so the instrumented execute call is the
                // branch taken.
                HttpResponse response = client instanceof HttpClient ? NBSInstrumentation.execute(client, httpGet) : client.execute(httpGet);
                if(HTTP_STATUS_CODE == response.getStatusLine().getStatusCode()) 
                {
                    HttpEntity httpEntity = response.getEntity();               
                    if(httpEntity != null) 
                    {               
                        InputStream is = null;
                        Bitmap decoded;
                        try 
                        {
                            is = httpEntity.getContent();                                                                                                 
                            // decodeStream yields null for data that is not an image, and that
                            // null is returned unchanged.
                            decoded = BitmapFactory.decodeStream(is);
                        } 
                        finally 
                        {       
                            if(is != null)
                            {
                                is.close();
                            }
                            // Runs whether decoding succeeded or threw, so the entity is consumed
                            // in both cases.
                            httpEntity.consumeContent();                    
                        }               
                        result = decoded;
                    }                                                                       
                }
            } 
            catch (Exception e) 
            {
                // Any exception from the request or the decode aborts the request and leaves the
                // result null.
                httpGet.abort();
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Streams the response body to dir/filename and returns true only when the copy loop finished
     * and the stream was flushed.
     */
    protected boolean downloadBitmapFromHttpServer(String url,String dir,String filename)
    {
        boolean result = false;
        // All three arguments must be non-blank, otherwise false is returned without a request.
        if(!this.isEmpty(url) && !this.isEmpty(dir) && !this.isEmpty(filename))
        {                    
            HttpGet httpGet = new HttpGet(url);
            try 
            {
                DefaultHttpClient client = new DefaultHttpClient(httpParames);
                HttpResponse response = client instanceof HttpClient ? NBSInstrumentation.execute(client, httpGet) : client.execute(httpGet);
                if(HTTP_STATUS_CODE == response.getStatusLine().getStatusCode()) 
                {
                    HttpEntity httpEntity = response.getEntity();               
                    if(httpEntity != null) 
                    {               
                        InputStream is = null;               
                        File file = new File(dir + "/" + filename);
                        if(file != null)
                        {
                            // The old file is deleted first because createNewFile returns false
                            // when the file exists, which would skip the write.
                            if(file.exists())
                            {
                                file.delete();
                            }
                            if(file.createNewFile())
                            {
                                FileOutputStream fos = new FileOutputStream(file);
                                int lenght = 0;
                                // Copies in 1 KB chunks until read returns zero or -1.
                                byte[] buffer = new byte[1024];
                                try 
                                {
                                    is = httpEntity.getContent();                                       
                                    while((lenght = is.read(buffer, 0, buffer.length)) > 0) 
                                    {
                                        fos.write(buffer, 0, lenght);
                                    }    
                                    fos.flush();        
                                    result = true;
                                } 
                                catch (Exception e) 
                                {                            
                                    e.printStackTrace();
                                    // The partial file is deleted so a later freshness check does
                                    // not find it as an existing download.
                                    file.delete();
                                } 
                                finally 
                                {       
                                    if(is != null)
                                    {
                                        is.close();
                                    }
                                    if(fos != null)
                                    {
                                        fos.close();
                                    }
                                    httpEntity.consumeContent();                    
                                }                                       
                            }
                        }                        
                    }                                                                       
                }
            } 
            catch (Exception e) 
            {
                // A request failure, or an exception while opening the file, ends with false.
                httpGet.abort();
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }    
    /**
     * Only one task runs at a time; calls made while it runs do nothing, and the running loop
     * picks up items appended in the meantime.
     */
    public void start()
    {
        if(this.mDownloadTask == null)
        {
            this.mDownloadTask = new DownloadTask();
            this.mDownloadTask.execute();
        }        
    }    
    /**
     * Empties the queue without cancelling the task; the current download completes, then the loop
     * sees size zero, ends, and onDownloadStop is sent.
     */
    public void stop()
    {
        synchronized(this.sync)
        {
            this.mItems.clear();
        }                
    }    
    /**
     * Null and duplicate requests are not added; the size is read afterwards, so start() is still
     * called when a duplicate arrives while the queue is non-empty.
     */
    public void appendImage(Image data)
    {
        synchronized(this.sync)
        {
            if(data != null && !this.mItems.contains(data))
            {
                this.mItems.add(data);
            }
        }
        synchronized(this.sync)
        {
            this.mItemsSize = this.mItems.size();
        }                
        if(this.mItemsSize > 0)
        {
            this.start();
        }
    }    
    public int getImageSize()
    {
        synchronized(this.sync)
        {
            return this.mItems.size();
        }
    }    
    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
     * thread.
     */
    protected class DownloadTask extends AsyncTask<String, String, String>
    {        
        /**
         * The item currently being processed; cleared after each iteration.
         */
        private Image mDownloadTmpImage = null;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            synchronized(sync)
            {
                // This count is the total passed to onDownloadStart.
                mItemsSize = mItems.size();
            }           
            if(mStatusListener != null)
            {
                mStatusListener.onDownloadStart(mItemsSize);
            }
            Log.i("SclDownloadImageModel", "------------------------------- Start");
        }        
        @Override
        protected String doInBackground(String... params) 
        {            
            synchronized(sync)
            {
                mItemsSize = mItems.size();                
            }            
            // The loop ends when the snapshot taken at the end of an iteration is zero.
            while(mItemsSize > 0)
            {
                String filepath = "";
                // Captures the batch total once; with three queued images, progress is reported as
                // (3,2), (3,1) and then (3,0).
                if(mItemsOldSize <= 0 && mItemsSize > 0)
                {
                    mItemsOldSize = mItemsSize;
                }                              
                synchronized(sync)
                {
                    mItemsSize = mItems.size();                    
                }                                                 
                synchronized(sync)
                {
                    if(mItemsSize > 0)
                    {
                        // The head item is read and removed under the same lock as the size, so
                        // appendImage or stop cannot interleave between them.
                        mDownloadTmpImage = mItems.get(0);     
                        mItems.remove(0);
                    }
                }                 
                // An item with a blank mName or mUrl is dropped without any broadcast, though
                // progress is still reported below.
                if(mItemsSize > 0 && mDownloadTmpImage != null && !isEmpty(mDownloadTmpImage.mName) && !isEmpty(mDownloadTmpImage.mUrl))
                {
                    // The item's own mPath takes priority over mSavePath.
                    if(!isEmpty(mDownloadTmpImage.mPath))
                    {
                        filepath = mDownloadTmpImage.mPath;
                    }
                    else if(!isEmpty(mSavePath))
                    {
                        filepath = mSavePath;
                    }                    
                    // With mTimeout 3600000 and a file modified at time t, the item is skipped
                    // until t plus one hour and downloaded again after that.
                    if(mDownloadTmpImage.mCheckFileExists)
                    {                        
                        File file = new File(filepath + "/" + mDownloadTmpImage.mName);
                        long lastTime = 0;
                        if(file != null)
                        {
                            if(file.exists())
                            {
                                lastTime = file.lastModified() + mDownloadTmpImage.mTimeout;                                
                                // A skipped item reports progress and continues at once, with no
                                // broadcast and no 100 ms pause.
                                if(mDownloadTmpImage.mTimeout <= 0 || lastTime >= System.currentTimeMillis())
                                {
                                    synchronized(sync)
                                    {
                                        mItemsSize = mItems.size();
                                    }                                  
                                    if(mStatusListener != null && mItemsOldSize > 0 && mItemsSize >= 0)
                                    {
                                        mStatusListener.onDownloading(mItemsOldSize, mItemsSize);
                                    }
                                    // When the skipped item was the last one, the total is reset
                                    // to zero so the next batch captures its own total.
                                    if(mItemsOldSize > 0 && mItemsSize <= 0)
                                    {
                                        mItemsOldSize = mItemsSize;
                                    }
                                    mDownloadTmpImage = null;
                                    continue;                                    
                                }
                            }
                        }                                           
                    }          
                    // With no directory, the Bitmap is decoded in memory and placed in the
                    // broadcast intent.
                    if(isEmpty(filepath))
                    {
                        Bitmap image = downloadBitmapFromHttpServer(mDownloadTmpImage.mUrl);
                        if(image != null)
                        {
                            Intent intent = new Intent(BROADCAST_IMAGE_DOWNLOADED_FINISH);
                            intent.putExtra(IMAGE_DATA, image);
                            intent.putExtra(IMAGE_FLAG, mDownloadTmpImage.mFlag);
                            mContext.sendBroadcast(intent);
                            image.recycle();                                    
                        }
                        else
                        {
                            Intent intent = new Intent(BROADCAST_IMAGE_DOWNLOADED_FAILED);
                            intent.putExtra(IMAGE_FLAG, mDownloadTmpImage.mFlag);
                            mContext.sendBroadcast(intent);
                        }  
                    }
                    else if(downloadBitmapFromHttpServer(mDownloadTmpImage.mUrl, filepath, mDownloadTmpImage.mName))
                    {
                        // The file was saved; the broadcast carries only the flag, so receivers
                        // find the file by the path and name they queued.
                        Intent intent = new Intent(BROADCAST_IMAGE_DOWNLOADED_FINISH);
                        intent.putExtra(IMAGE_FLAG, mDownloadTmpImage.mFlag);
                        mContext.sendBroadcast(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(BROADCAST_IMAGE_DOWNLOADED_FAILED);
                        intent.putExtra(IMAGE_FLAG, mDownloadTmpImage.mFlag);
                        mContext.sendBroadcast(intent);
                    }                                                                                         
                }
                // Progress is reported after every processed item, whether it succeeded or failed.
                synchronized(sync)
                {
                    mItemsSize = mItems.size();
                }               
                if(mStatusListener != null && mItemsOldSize > 0 && mItemsSize >= 0)
                {
                    mStatusListener.onDownloading(mItemsOldSize, mItemsSize);
                }                
                mDownloadTmpImage = null;
                try
                {
                    // A 100 ms pause between downloads; an interrupt is ignored.
                    Thread.sleep(100); 
                }
                catch(Exception e){}                                    
            }            
            return null;
        }    
        @Override
        protected void onPostExecute(String result) 
        {
            super.onPostExecute(result);
            // Cleared so the next start() creates a new task, since an AsyncTask instance can
            // execute only once.
            mDownloadTask = null;
            if(mStatusListener != null)
            {
                mStatusListener.onDownloadStop();
            }
            Log.i("SclDownloadImageModel", "------------------------------- Stop");
        }
    }
    /**
     * onDownloadStart and onDownloadStop are called on the UI thread and onDownloading on the
     * worker thread; its current argument is the number of items still queued, not the number
     * completed.
     */
    public interface StatusListener
    {
        void onDownloadStart(int total);        
        void onDownloading(int total,int current);        
        void onDownloadStop();        
    }
    private boolean isEmpty(String text)
    {
        // True for null, for text made only of spaces (only the space character is removed, not
        // tabs), and for "null" in any letter case, so "  " and "NULL" both count as empty.
        return text == null || "".equals(text.replaceAll(" ", "")) || "null".equals(text.toLowerCase());
    }   
}
