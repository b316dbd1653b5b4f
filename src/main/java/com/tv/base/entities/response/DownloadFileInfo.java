/*
 * Pairs a download url with the md5 digest expected for the downloaded file.
 */
package com.tv.base.entities.response;

public class DownloadFileInfo {

    public String url;
    public String md5;

}
