/*
 * Provides a place-search screen backed by Baidu PoiSearch and SuggestionSearch. initViews creates
 * both searches, binds the views and shows results in a PlaceListAdapter over the results list,
 * and loadData reads the city to search in from the launch intent. Text changes, the search
 * button, result clicks, clearing the text and closing are handled by separate listener classes
 * that hold this activity, and onDestroy releases both search instances.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.PlaceListAdapter;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity {
	private PoiSearch poiSearch;
	SuggestionSearch suggestionSearch;

	EditText searchEdit;
	private Button searchButton;
	private ListView resultListView;

	PlaceListAdapter resultAdapter;
	List results;
	/**
	 * Starts empty and is replaced in loadData by the intent's city extra.
	 */
	String city = "";
	private View cancelView;

	@Override
	protected void initViews(Context context) {
		poiSearch = PoiSearch.newInstance();
		suggestionSearch = SuggestionSearch.newInstance();

		searchEdit = (EditText) findViewById(R.id.search_edittext);
		searchButton = (Button) findViewById(R.id.search);
		resultListView = (ListView) findViewById(R.id.search_listview);

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.map_title);
		titleLayout.setLeftLayoutListener(new SearchCloseClickListener(this));

		results = new ArrayList();
		resultAdapter = new PlaceListAdapter(getLayoutInflater(), results);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new SearchResultClickListener(
				this));
		
		cancelView = findViewById(R.id.cancle);
		cancelView.setOnClickListener(new ClearTextClickListener(this));
	}

	@Override
	protected void loadData(Context context) {
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		city = getIntent().getExtras().getString("city");
	}

	/**
	 * Uses suggestionSearch, searchButton and searchEdit, which initViews assigns, so it must run
	 * after initViews.
	 */
	@Override
	protected void bindListeners(Context context) {
		suggestionSearch
				.setOnGetSuggestionResultListener(new SuggestionResultListener(
						this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_map_search;
	}

	@Override
	protected Handler getHandler() {
		return null;
	}

	/**
	 * Both search objects are destroyed after super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		poiSearch.destroy();
		suggestionSearch.destroy();
	}
}
