package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's place near a point.
 */
public class PoiInfo {

	public String name;
}
