/*
 * Rebuilds the map search result list from a suggestion reply. Each suggestion that has
 * coordinates becomes a place named by its keyword. The adapter is refreshed even when nothing is
 * added.
 */
package com.baidu.bridge.activities;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

class SuggestionResultListener implements OnGetSuggestionResultListener {
    final MapSearchActivity activity;

    SuggestionResultListener(MapSearchActivity mapSearchActivity) {
        this.activity = mapSearchActivity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // Old results are dropped first, so a null or empty suggestion list leaves no rows.
        this.activity.results.clear();
        List<SuggestionResult.SuggestionInfo> all = result.getAllSuggestions();
        if (all != null) {
            for (SuggestionResult.SuggestionInfo poi : all) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.name = poi.key;
                // The address is plain concatenation. For example, city "A", district "B" and key
                // "C" give "ABC", and a null part appears as "null".
                poiInfo.address = poi.city + poi.district + poi.key;
                poiInfo.location = poi.pt;
                // Suggestions without coordinates cannot be shown on the map
                if (poiInfo.location != null) {
                    this.activity.results.add(poiInfo);
                }
            }
        }
        this.activity.resultAdapter.notifyDataSetChanged();
    }
}
