/*
 * Stand-in for Baidu's map search SDK MKTransitRouteResult (can't be had here): a result type that the stand-in search never returns.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
