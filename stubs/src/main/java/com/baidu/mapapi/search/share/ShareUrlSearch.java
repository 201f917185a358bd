package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu share-URL search. With no server to make a short link, a request
 * answers at once with an empty result (no URL), so the chosen place itself is still sent.
 */
public class ShareUrlSearch {
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() { return new ShareUrlSearch(); }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        listener.onGetLocationShareUrlResult(new ShareUrlResult());
        return true;
    }
}
