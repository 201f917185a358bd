package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class SearchResult {
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error;
}
