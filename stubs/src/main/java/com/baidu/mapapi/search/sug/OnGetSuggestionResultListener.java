package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
