/*
 * Holds one download record for DownloadItemDao. It has public string fields, a list of URLs, and
 * an id that is package-private, so only code in this package, such as the DAO, can set it.
 */
package com.ap.android.trunk.sdk.ad.storage;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.List;

public final class DownloadItem {

  /**
   * Row key filled in by DownloadItemDao's queries; its delete() matches rows on it.
   */
  String id;
  public String filePath;
  public String packageName;
  public String downloadId;
  public String extraInfo;
  public String fileName;
  public String adId;
  /**
   * DownloadItemDao's queries do not fill tag or downloadingUrls, so items read back from the
   * database leave both null.
   */
  public String tag;
  public List<String> downloadingUrls;

  private String getId() {
    return id;
  }

  private void setId(String id) {
    this.id = id;
  }

  private List<String> getHeaders() {
    return downloadingUrls;
  }

  private void setHeaders(List<String> headers) {
    this.downloadingUrls = headers;
  }

  private String getCreateTime() {
    return adId;
  }

  private void setCreateTime(String create_time) {
    adId = create_time;
  }

  private String getTag() {
    return tag;
  }

  private void setTag(String tag) {
    this.tag = tag;
  }

  private String getUrl() {
    return filePath;
  }

  private void setUrl(String url) {
    this.filePath = url;
  }

  private String getName() {
    return packageName;
  }

  private void setName(String name) {
    this.packageName = name;
  }

  private String getState() {
    return extraInfo;
  }

  private void setState(String state) {
    this.extraInfo = state;
  }

  private String getExtra() {
    return this.fileName;
  }

  private void setExtra(String extra) {
    this.fileName = extra;
  }

  /**
   * True only when fileName is non-null and not the empty string.
   */
  private boolean hasExtra() {
    return (fileName != null && !fileName.equals(""));
  }

  private String getPath() {
    return downloadId;
  }

  private void setPath(String path) {
    this.downloadId = path;
  }

  @Override
  public String toString() {
    // Lists each field in declaration order, quoting every string value; a null field prints as
    // null, and downloadingUrls uses the list's own toString without quotes.
    return StringDecoder.decode(new byte[]{}, new byte[]{}) + id + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadId + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + extraInfo + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + adId + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + tag + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingUrls +
            '}';
  }
}
