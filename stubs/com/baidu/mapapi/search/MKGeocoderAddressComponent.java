/*
 * Stand-in for Baidu's map search SDK MKGeocoderAddressComponent (can't be had here): the parts of an address.
 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
    public String city = "";
}
