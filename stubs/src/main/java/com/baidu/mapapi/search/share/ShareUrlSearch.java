package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu share-URL search. With no server to make a short link, a request
 * answers at once with the long link of Baidu's map page marking the place.
 */
public class ShareUrlSearch {
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() { return new ShareUrlSearch(); }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        listener.onGetLocationShareUrlResult(new ShareUrlResult("http://api.map.baidu.com/marker?location="
                + option.location.latitude + "," + option.location.longitude + "&title=" + option.name));
        return true;
    }
}
