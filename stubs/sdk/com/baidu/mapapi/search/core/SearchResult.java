package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's result base (the SDK is not served for the JVM).
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
