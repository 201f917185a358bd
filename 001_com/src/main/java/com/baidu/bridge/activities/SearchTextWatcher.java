package com.baidu.bridge.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

class SearchTextWatcher implements TextWatcher {
    final MapSearchActivity activity;

    SearchTextWatcher(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change sends a suggestion query limited to the activity's city. An empty
        // field sends no query.
        if (s.length() > 0) {
            this.activity.suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(this.activity.city));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
