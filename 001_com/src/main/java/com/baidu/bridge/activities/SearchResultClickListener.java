/*
 * Returns a tapped search result to the caller. The row is marked as selected, and its longitude,
 * latitude and name are put into a result intent. The keyboard is hidden, and the activity
 * finishes with that result.
 */
package com.baidu.bridge.activities;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final MapSearchActivity activity;

    SearchResultClickListener(MapSearchActivity mapSearchActivity) {
        this.activity = mapSearchActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.activity.resultAdapter.setSelectedPosition(position);
        this.activity.resultAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        // position indexes results directly, so the rows and the results list must stay in the
        // same order.
        intent.putExtra("longitude", ((PoiInfo) this.activity.results.get(position)).location.longitude);
        intent.putExtra("latitude", ((PoiInfo) this.activity.results.get(position)).location.latitude);
        intent.putExtra("name", ((PoiInfo) this.activity.results.get(position)).name);
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
        // -1 is Activity.RESULT_OK, which tells the caller that the intent carries a place.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
