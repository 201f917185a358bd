package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu suggestion search: no search server here, so requests answer nothing. */
public class SuggestionSearch {
    public static SuggestionSearch newInstance() { return new SuggestionSearch(); }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) { }

    public boolean requestSuggestion(SuggestionSearchOption option) { return false; }

    public void destroy() { }
}
