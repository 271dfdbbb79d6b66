/*
 * Stand-in for Baidu's map SDK engine manager (can't be had here). The map
 * engine is a renderer and is not rebuilt: starting and stopping do nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
