/*
 * Lets the user pick a place on a Baidu map and return it to the caller. initViews zooms to level
 * 17, starts a LocationClient polling every 1000 ms in bd09ll coordinates, and sets up a GeoCoder
 * whose reverse-geocode results go to MapGeoCodeListener. Map touches, place-list clicks, search
 * and share go to separate listener classes that hold this activity. A result from the search
 * screen (request 1) moves the map and marker there, and returnResult sends the chosen point, the
 * selected address and a URL back before finishing.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.adapter.PlaceListAdapter;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.share.ShareUrlSearch;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {

	private ListView placeList;
	List poiList;
	PlaceListAdapter placeAdapter;
	MapView mapView;
	BaiduMap baiduMap;
	private LocationClient locationClient = null;
	private LocationListener locationListener = null;
	/**
	 * originalLatLng is the map centre read at start-up; turnBack returns there. selectedLatLng is
	 * the point that returnResult reports.
	 */
	LatLng originalLatLng;
	LatLng selectedLatLng;
	private BitmapDescriptor markerIcon = null;
	ShareUrlSearch shareUrlSearch = null;
	private TitleLayout titleLayout;
	ImageView locateImage;
	ProgressBar progressBar;
	boolean firstLocate = true;
	LinearLayout searchLayout;
	TextView searchWord;
	/**
	 * Screen position of the map centre, read once from the initial map status.
	 */
	Point targetScreenPoint = null;
	GeoCoder geoCoder = null;
	String address = null;
	PoiInfo selectedPoi;
	double latitude;
	double longitude;
	private ImageView backToGpsImage;

	/**
	 * The listener fields near the end of the class are instance initializers, so they are already
	 * non-null when this method registers them.
	 */
	@Override
	protected void initViews(Context context) {
		shareUrlSearch = ShareUrlSearch.newInstance();

		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
		baiduMap.setMapStatus(msu);

		baiduMap.setOnMapTouchListener(mapTouchListener);

		poiList = new ArrayList();

		// Both values are read before any location fix arrives, so they reflect the map's initial
		// status.
		targetScreenPoint = baiduMap.getMapStatus().targetScreen;
		originalLatLng = baiduMap.getMapStatus().target;
		baiduMap.setMyLocationEnabled(true);

		locationClient = new LocationClient(this);
		locationListener = new LocationListener(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);

		locationClient.start();

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		placeList = (ListView) findViewById(R.id.place_list);
		progressBar = (ProgressBar) findViewById(R.id.place_progressBar);
		locateImage = (ImageView) findViewById(R.id.locatepoint);
		backToGpsImage = (ImageView) findViewById(R.id.backtogps);

		backToGpsImage.setOnClickListener(new MapLocateClickListener(this));

		locateImage.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.jump));

		placeList.setOnItemClickListener(itemClickListener);

		placeAdapter = new PlaceListAdapter(getLayoutInflater(), poiList);
		placeList.setAdapter(placeAdapter);

		titleLayout = (TitleLayout) findViewById(R.id.map_title);
		titleLayout.setRightLayoutListener(new MapShareClickListener(this));

		searchLayout = (LinearLayout) findViewById(R.id.search);
		searchLayout.setOnClickListener(new MapSearchClickListener(this));
		searchWord = (TextView) findViewById(R.id.searchword);
	}

	@Override
	protected void loadData(Context context) {
	}

	@Override
	protected void bindListeners(Context context) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_map;
	}

	@Override
	protected Handler getHandler() {
		return null;
	}

	/**
	 * Only request code 1 with RESULT_OK is handled, and its extras must carry longitude, latitude
	 * and name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			double longitude = data.getExtras().getDouble("longitude");
			double latitude = data.getExtras().getDouble("latitude");
			String name = data.getExtras().getString("name");

			LatLng latlng = new LatLng(latitude, longitude);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(latlng);
			baiduMap.animateMapStatus(mapStatusUpdate);

			// The reverse geocode refreshes the address data for the new point through
			// geoCoderListener, while the map animates to it.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
			selectedLatLng = latlng;
			searchWord.setText(name);

			BitmapDescriptor mapMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.location_poi_icon);
			// Clearing the overlays first leaves exactly one marker, centred on the point by the
			// 0.5/0.5 anchor.
			baiduMap.clear();
			MarkerOptions markerOption = new MarkerOptions().position(latlng)
					.icon(mapMarker).anchor(0.5f, 0.5f);
			baiduMap.addOverlay(markerOption);

			// The first list entry is marked as selected.
			placeAdapter.setSelectedIndex(0);
			placeAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Stops location polling and releases the GeoCoder started in initViews.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.stop();
		geoCoder.destroy();
	}

	OnGetGeoCoderResultListener geoCoderListener = new MapGeoCodeListener(this);

	BaiduMap.OnMapTouchListener mapTouchListener = new MapTouchListener(this);

	AdapterView.OnItemClickListener itemClickListener = new PoiItemClickListener(
			this);

	/**
	 * selectedLatLng must be non-null here. The address comes from the adapter's selected entry,
	 * and the caller gets longitude, latitude, positionName and url with RESULT_OK.
	 */
	public void returnResult(String url) {
		Intent intent = new Intent();
		intent.putExtra("longitude", selectedLatLng.longitude);
		intent.putExtra("latitude", selectedLatLng.latitude);

		intent.putExtra("positionName", placeAdapter.getSelectedAddress());
		intent.putExtra("url", url);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Animates back to the start-up centre, removes all overlays, and reverse-geocodes that point
	 * so the address data follows the map.
	 */
	public void turnBack(View view) {

		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(originalLatLng);
		baiduMap.animateMapStatus(mapStatusUpdate);
		baiduMap.clear();
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(originalLatLng));
	}
}
