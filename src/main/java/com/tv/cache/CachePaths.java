/*
 * Builds download paths under a hidden .CQLive folder, one on external storage and one in the
 * app's private files directory. All values are computed when the class is initialized, so
 * AppContextHolder must already hold a context on first use.
 */
package com.tv.cache;

import android.os.Environment;

import com.tv.base.app.AppContextHolder;

public class CachePaths {
    //缓存目录

    public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * With external root /storage/emulated/0, downloadDir becomes
     * /storage/emulated/0/.CQLive/download/, including the trailing slash.
     */
    public static final String cqliveRoot = externalRoot + "/.CQLive";
    //下载文件在 外存的存放目录
    public static final String externalDownloadDir = cqliveRoot+"/download/";
    //下载文件存放目录
    public static final String downloadDir = externalDownloadDir;

    //下载文件在 内存的存放目录
    public static String  internalRoot = AppContextHolder.getContext().getFilesDir().getPath();
    public static final String internalCqliveRoot = internalRoot + "/.CQLive";
    public static final String internalDownloadDir = internalCqliveRoot+"/download/";

}
