package com.ap.android.trunk.sdk.ad.storage;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.List;

public final class DownloadItem {

  String id;
  public String url;
  public String name;
  public String path;
  public String state;
  public String extra;
  public String createTime;
  public String tag;
  public List<String> headers;

  private String getId() {
    return id;
  }

  private void setId(String id) {
    this.id = id;
  }

  private List<String> getHeaders() {
    return headers;
  }

  private void setHeaders(List<String> headers) {
    this.headers = headers;
  }

  private String getCreateTime() {
    return createTime;
  }

  private void setCreateTime(String create_time) {
    createTime = create_time;
  }

  private String getTag() {
    return tag;
  }

  private void setTag(String tag) {
    this.tag = tag;
  }

  private String getUrl() {
    return url;
  }

  private void setUrl(String url) {
    this.url = url;
  }

  private String getName() {
    return name;
  }

  private void setName(String name) {
    this.name = name;
  }

  private String getState() {
    return state;
  }

  private void setState(String state) {
    this.state = state;
  }

  private String getExtra() {
    return this.extra;
  }

  private void setExtra(String extra) {
    this.extra = extra;
  }

  private boolean hasExtra() {
    return (extra != null && !extra.equals(""));
  }

  private String getPath() {
    return path;
  }

  private void setPath(String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[]{}, new byte[]{}) + id + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + url + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + name + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + path + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + state + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + extra + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + createTime + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + tag + '\'' +
            StringDecoder.decode(new byte[]{}, new byte[]{}) + headers +
            '}';
  }
}
