package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class SuggestionSearchOption {
    public SuggestionSearchOption keyword(String keyword) { return this; }

    public SuggestionSearchOption city(String city) { return this; }
}
