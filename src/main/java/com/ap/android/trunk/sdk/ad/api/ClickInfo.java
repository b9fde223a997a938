/*
 * Carries the geometry of one click on an ad view: the view's width and height, the press and
 * release points, two offsets and four start/end ratio values. Other code fills the public pixel
 * fields directly, as WebViewSetup.buildMetrics does, while the ratio fields are package-private.
 * toString prints every field in a fixed order, and toMapList groups the ratios by axis into two
 * maps.
 */
package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClickInfo {
    /*
     * view的宽度
     */
    public int width;
    /*
     * view的高度
     */
    public int height;

    /*
     * 按下时手指在X轴上的坐标
     */
    public int downX;

    /*
     * 按下时手指在Y轴上的坐标
     */
    public int downY;

    /*
     * 松开时手指在X轴上的坐标
     */
    public int upX;

    /*
     * 松开时手指在Y轴上的坐标
     */
    public int upY;

    /**
     * Horizontal offset, printed by toString after the ratios but left out of toMapList; it stays
     * zero unless a caller assigns it.
     */
    public int offsetX;

    /**
     * Vertical counterpart of offsetX, with the same zero default and the same use.
     */
    public int offsetY;

    /*
     * 按下时手指在X轴上的比率坐标
     */
    double startRatioX;
    /**
     * 按下时手指在Y轴上的比率坐标
     */
    double startRatioY;

    /**
     * 松开时手指在X轴上的比率坐标
     */

    double endRatioX;
    /**
     * 松开手指在Y轴上的比率坐标
     */
    double endRatioY;

    /**
     * The accessors below are private, so only code inside this class can reach them; outside
     * callers read and write the fields themselves.
     */
    private double getStartRatioX() {
        return startRatioX;
    }

    private void setStartRatioX(double startRatioX) {
        this.startRatioX = startRatioX;
    }

    private double getStartRatioY() {
        return startRatioY;
    }

    private void setStartRatioY(double startRatioY) {
        this.startRatioY = startRatioY;
    }

    private double getEndRatioX() {
        return endRatioX;
    }

    private void setEndRatioX(double endRatioX) {
        this.endRatioX = endRatioX;
    }

    private double getEndRatioY() {
        return endRatioY;
    }

    private void setEndRatioY(double endRatioY) {
        this.endRatioY = endRatioY;
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private int getDownX() {
        return downX;
    }

    private void setDownX(int downX) {
        this.downX = downX;
    }

    private int getDownY() {
        return downY;
    }

    private void setDownY(int downY) {
        this.downY = downY;
    }

    private int getUpX() {
        return upX;
    }

    private void setUpX(int upX) {
        this.upX = upX;
    }

    private int getUpY() {
        return upY;
    }

    private void setUpY(int upY) {
        this.upY = upY;
    }

    private int getOffsetX() {
        return offsetX;
    }

    private void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    private int getOffsetY() {
        return offsetY;
    }

    private void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Builds a two-entry list, X axis first, where each map keeps an axis index (0 for X, 1 for Y)
     * beside that axis's start and end ratio, boxed as Integer and Double; with startRatioX 0.25
     * and endRatioX 0.75 the first map holds 0, 0.25 and 0.75 under three decoded keys.
     */
    private List<Map<String, Object>> toMapList() {
        List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
        Map<String, Object> xInfo = new HashMap<>();
        xInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{})
                , 0);
        xInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), startRatioX);
        xInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{})
                , endRatioX);
        infoList.add(xInfo);

        // Same layout as the X map, marked with index 1 and holding the Y ratios.
        Map<String, Object> yInfo = new HashMap<>();
        yInfo.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), 1);
        yInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), startRatioY);
        yInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{})
                , endRatioY);
        infoList.add(yInfo);
        return infoList;
    }

    @Override
    public final String toString() {
        // Each decoded label is followed by its field value, from width through offsetY, and the
        // text ends with a closing brace; doubles use Java's default formatting, so 0.5 prints as
        // 0.5.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + width +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + height +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + downX +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + downY +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + upX +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + upY +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + startRatioX +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + startRatioY +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + endRatioX +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + endRatioY +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + offsetX +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + offsetY +
                "}";
    }

}
