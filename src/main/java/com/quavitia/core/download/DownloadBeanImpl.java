/*
 * Carries one download request as a parcelable, so it can travel in intent extras. It holds the
 * request's options plus running byte counters for the total and downloaded sizes. Any
 * KxDownloadBean can be turned into one with the copy constructor. Two beans are equal when flag,
 * path, name and url all match, whatever their progress or other options, so the same file from
 * the same url counts as one request.
 */
package com.quavitia.core.download;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

public class DownloadBeanImpl implements Parcelable, KxDownloadBean {
    /**
     * Suffix of the partial file written while a download runs; DownloadTask renames it to the
     * plain name on success.
     */
    public static final String TEMP_SUFFIX = ".download";
    /**
     * Suffix a partial file is renamed to when a download is cancelled, so a later run can resume
     * from it.
     */
    public static final String TEMP_INTERRUPT = ".interrupt";

    /**
     * mTotalSize and mDownloadSize are byte counters filled in by the downloader, not request
     * options.
     */
    public long mTotalSize;
    public long mDownloadSize;
    public int mNotifid;
    /**
     * 是否展示下载进度(通知)
     */
    public boolean mShowDownloadProgress = true;
    /**
     * 展示下载标题
     */
    public String mShowDownloadTitle = "";
    /**
     * 是否判断文件存在
     */
    public boolean mCheckFileExists = false;
    /**
     * 判断文件存在超时(小于等于<0:没有超时)，长整形： 毫秒
     */
    public long mTimeout = 0;
    /**
     * 下载标识
     */
    public String mFlag = "none";
    /**
     * 下载文件的存储目录(Context.getFilesDir().getPath())
     */
    @SuppressLint("SdCardPath")
    public String mPath = "/sdcard";
    /**
     * 下载文件名称
     */
    public String mName = ".kcdb";
    /**
     * 下载文件的url
     */
    public String mUrl = "";

    public static final Parcelable.Creator<DownloadBeanImpl> CREATOR = new Creator<DownloadBeanImpl>() {
        @Override
        public DownloadBeanImpl[] newArray(int size) {
            return new DownloadBeanImpl[size];
        }

        @Override
        public DownloadBeanImpl createFromParcel(Parcel p) {
            return new DownloadBeanImpl(p);
        }
    };

    /**
     * Each new bean gets a random notification id from 0 to 999999. The parcel constructor then
     * overwrites it with the value that was sent.
     */
    public DownloadBeanImpl() {
        Random rnd = new Random();
        mNotifid = rnd.nextInt(1000000);
    }

    public DownloadBeanImpl(Parcel p) {
        this();
        readFromParcel(p);
    }

    /**
     * Copies only the eight option values. The sizes stay zero, and since this() is not called,
     * mNotifid stays 0.
     */
    public DownloadBeanImpl(KxDownloadBean bean) {
        mShowDownloadProgress = bean.showDownloadProgress();
        mShowDownloadTitle = bean.showDownloadTitle();
        mCheckFileExists = bean.checkFileExists();
        mTimeout = bean.timeout();
        mFlag = bean.downloadFlag();
        mPath = bean.path();
        mName = bean.name();
        mUrl = bean.url();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: two longs, an int, a
     * byte-coded boolean, then strings and a long. Any mismatch shifts every later field.
     */
    public void readFromParcel(Parcel src) {
        mTotalSize = src.readLong();
        mDownloadSize = src.readLong();
        mNotifid = src.readInt();
        // Booleans travel as a single byte, 1 for true and 0 for false.
        mShowDownloadProgress = src.readByte() == 1 ? true : false;
        mShowDownloadTitle = src.readString();
        mCheckFileExists = src.readByte() == 1 ? true : false;
        mTimeout = src.readLong();
        mFlag = src.readString();
        mPath = src.readString();
        mName = src.readString();
        mUrl = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTotalSize);
        dest.writeLong(mDownloadSize);
        dest.writeInt(mNotifid);
        dest.writeByte((byte) (mShowDownloadProgress ? 1 : 0));
        dest.writeString(mShowDownloadTitle);
        dest.writeByte((byte) (mCheckFileExists ? 1 : 0));
        dest.writeLong(mTimeout);
        dest.writeString(mFlag);
        dest.writeString(mPath);
        dest.writeString(mName);
        dest.writeString(mUrl);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((null != o) && (o instanceof DownloadBeanImpl)) {
            DownloadBeanImpl b = (DownloadBeanImpl) o;
            if ((b.mFlag.equals(mFlag)) && (b.mPath.equals(mPath)) && (b.mName.equals(mName))
                    && (b.mUrl.equals(mUrl))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hashcode = 0;
        // Combines only the fields that equals compares, so equal beans hash the same. The flag is
        // weighted by 37 and the other hashes are added, with int overflow simply wrapping.
        hashcode = mFlag.hashCode() * 37 + mPath.hashCode() + mName.hashCode() + mUrl.hashCode();
        return hashcode;
    }

    @Override
    public boolean showDownloadProgress() {
        return mShowDownloadProgress;
    }

    @Override
    public String showDownloadTitle() {
        return mShowDownloadTitle;
    }

    @Override
    public boolean checkFileExists() {
        return mCheckFileExists;
    }

    @Override
    public long timeout() {
        return mTimeout;
    }

    @Override
    public String downloadFlag() {
        return mFlag;
    }

    @Override
    public String path() {
        return mPath;
    }

    @Override
    public String name() {
        return mName;
    }

    @Override
    public String url() {
        return mUrl;
    }

}
