/*
 * Stand-in for Baidu's location SDK LocationClientOption (can't be had here):
 * the stand-in's location does not depend on these options.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void disableCache(boolean disable) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
