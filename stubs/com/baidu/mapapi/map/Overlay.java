/*
 * Stand-in for Baidu's map SDK Overlay (can't be had here): something laid on a MapView.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
