/*
 * Request listener that fills the visitor detail list when a BrowseVisitorDetailRequest finishes.
 * It uses only a response of that type with return code 200 and non-null data. Each entry becomes
 * a CountedItem of value and id, the activity filters the list, and a copy of the result is bound
 * to the visitorlistdetail ListView through a NonSelectableAdapter. Any other response leaves the
 * list unchanged.
 */
package com.baidu.bridge.activities;

import android.widget.ListView;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.NonSelectableAdapter;
import com.baidu.bridge.client.message.CountedItem;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.BrowseVisitorDetailRequest;

import java.util.ArrayList;

class VisitorDetailCallback implements RequestListener {
    final VisitorDetailActivity activity;

    VisitorDetailCallback(VisitorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestComplete(Response2 response) {

        if (response != null && response instanceof BrowseVisitorDetailRequest.BrowseVisitorDetailResponse
            && response.getRetcode() == 200) {
            BrowseVisitorDetailRequest.BrowseVisitorDetailResponse visitorCountsResponse = (BrowseVisitorDetailRequest.BrowseVisitorDetailResponse) response;

            ArrayList<CountedItem> visitorStats = new ArrayList<CountedItem>();
            if (visitorCountsResponse.data != null) {
                for (BrowseVisitorDetailRequest.BrowseVisitorDetailData data : visitorCountsResponse.data) {
                    visitorStats.add(new CountedItem(data.value, data.id));
                }
                // filterAttributes replaces the list, so the steps below work on its result and
                // not on the raw entries.
                visitorStats = activity.filterAttributes(visitorStats);
                // Copies element by element into a fresh list, so the adapter does not hold the
                // filtered list object itself.
                ArrayList<CountedItem> newVisitorStats = new ArrayList<CountedItem>();
                int size = visitorStats.size();
                for (int i = 0; i < size; i++) {
                    newVisitorStats.add(visitorStats.get(i));
                }
                ListView visitorListView = (ListView) activity.findViewById(R.id.visitorlistdetail);
                NonSelectableAdapter adapter = new NonSelectableAdapter(activity, newVisitorStats);
                visitorListView.setAdapter(adapter);
            }
        }
    }
}
