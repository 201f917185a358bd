/*
 * Starts a place suggestion search for the typed keyword and hides the soft keyboard. Results come
 * back asynchronously to the suggestion listener.
 */
package com.baidu.bridge.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

class SearchClickListener implements View.OnClickListener {
    final MapSearchActivity activity;

    SearchClickListener(MapSearchActivity mapSearchActivity) {
        this.activity = mapSearchActivity;
    }

    @Override
    public void onClick(View view) {
        // With no known city, the literal nationwide region name is passed as the city.
        this.activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(this.activity.city == null ? "全国" : this.activity.city).keyword(this.activity.searchEdit.getText().toString()));
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
    }
}
