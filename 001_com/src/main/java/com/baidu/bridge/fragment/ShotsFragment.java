/*
 * Shows report statistics for one site. The constructor starts a report request, and its result
 * goes through deliverResult into updateUI. updateUI fills four counter text views and, 700 ms
 * later, appends two donut pie charts: one from keyWordDetail and one from areaDetail. The request
 * can finish before the views are bound, so deliverResult holds the result until
 * prepareContentView binds them and replays it. initChartView sets up each chart and calls
 * setData, which turns the percent strings into slices, a remainder slice and legend lines.
 */
package com.baidu.bridge.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.AreaDetailEntity;
import com.baidu.bridge.entity.GetStaticsDataEntity;
import com.baidu.bridge.entity.KeyWordEntity;
import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.listener.ScrollListener;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetStaticsDataRequest;
import com.baidu.bridge.requests.GetStaticsDataRequest.GetStaticsDataRespose;
import com.baidu.bridge.utils.MapUtil2;
import com.baidu.bridge.view.component.ObservableScrollView;
import com.baidu.bridge.view.shapechar.data.PieData;
import com.baidu.bridge.view.shapechar.data.PieDataSet;
import com.baidu.bridge.view.shapechar.data.PieEntry;
import com.baidu.bridge.view.shapechar.charts.PieChart;
import com.baidu.bridge.view.shapechar.components.Legend;
import com.baidu.bridge.view.shapechar.components.LegendForm;
import com.baidu.bridge.view.shapechar.components.LegendPosition;
import com.baidu.bridge.view.shapechar.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ShotsFragment extends BaseFragment implements ScrollListener {

	/**
	 * Stays null until prepareContentView runs, so deliverResult uses it to tell whether the views
	 * exist yet.
	 */
	private TextView textFlow;
	private TextView textVisitor;
	private TextView textCommCounter;
	private TextView textMsgCounter;
	/**
	 * Stays visible until updateUI hides it, so a result that never gets delivered leaves it
	 * showing.
	 */
	private LinearLayout baiduBridgePorgressBar;
	LinearLayout linearContainer;
	private ObservableScrollView scrollView;
	/**
	 * Last vertical offset reported through onScrollChanged, exposed through the getter and
	 * setter.
	 */
	private int scrollYDistance;
	private GetStaticsDataRespose pendingResponse;
	/**
	 * Kept apart from pendingResponse because a null response is itself a valid result, one that
	 * makes updateUI show dash placeholders.
	 */
	private boolean hasPendingResponse;

	public ShotsFragment() {

	}

	/**
	 * Retains the instance across configuration changes so the pending result and the started
	 * request stay with this object. The request's report type is the position argument.
	 */
	public ShotsFragment(Activity activity, int position, SiteEntity site) {
		setRetainInstance(true);

		GetStaticsDataRequest request;

		GetStaticsDataEntity entity = new GetStaticsDataEntity();
		entity.siteId = site.siteId;
		entity.reportType = position;
		request = new GetStaticsDataRequest(entity);
		request.setTag("getReport");
		request.startRequest(new RequestListener() {

			@Override
			public void onRequestComplete(Response2 response2) {
				// A successful response with a status other than 0 delivers nothing, so the
				// progress bar stays up.
				if (response2 != null && response2.isSuccess()) {
					GetStaticsDataRespose response = (GetStaticsDataRespose) response2;
					if (response.status == 0) {
						deliverResult(response);
					}
				} else if (response2 != null
						&& response2 instanceof GetStaticsDataRespose) {
					GetStaticsDataRespose response = (GetStaticsDataRespose) response2;
					// Status 101 sends message 21761 through MessageSender and delivers no result.
					// Any other failure delivers null, which shows placeholders.
					if (response.status == 101)
						MessageSender
								.getInstance()
								.sendWhat(21761);
					else
						deliverResult(null);
				} else {
					deliverResult(null);
				}

			}
		});
	}

	/**
	 * Must run before or after prepareContentView, in either order. If the views are missing, the
	 * result is stored and replayed later rather than dropped.
	 */
	private void deliverResult(GetStaticsDataRespose response) {
		if (textFlow == null) {
			pendingResponse = response;
			hasPendingResponse = true;
			return;
		}
		updateUI(response);
	}

	/**
	 * type 0 reads keyWordDetail and type 1 reads areaDetail. count must not exceed the array
	 * length, because entries 0 to count-1 are read and parsed with Float.parseFloat, which throws
	 * on text that isn't a number.
	 */
	private void setData(int type, int count, PieChart chart,
			GetStaticsDataRespose response) {

		float total = 0;
		List<PieEntry> entries = new ArrayList<PieEntry>();
		List<String> keyList = null;

		float[] value = null;
		Map<String, Float> map = null;

		switch (type) {
		case 0:
			if (response != null && response.data != null) {

				// 创建数据集
				value = new float[count];
				map = new HashMap<String, Float>();
				for (int i = 0; i < count; ++i) {
					float num = Float
							.parseFloat(response.data.keyWordDetail[i].percent);
					value[i] = num;
					map.put(response.data.keyWordDetail[i].name, num);
				}

				// keyList.get(i) is paired with the i-th value after Arrays.sort, so the label
				// order from the sorted map must match the ascending value order. A repeated name
				// collapses in the map and leaves fewer keys than values.
				Map<String, Float> resultMap = MapUtil2.sortByValue(map);
				keyList = MapUtil2.getKeys(resultMap);

				Arrays.sort(value);

				// Walks from the largest value down, so the biggest slice gets x index 0. Example:
				// percents 30, 20 and 10 sort to [10,20,30] and give slices 30 (index 0), 20 (1)
				// and 10 (2). Their total is 60, so at i == 0 a remainder slice of 40.0 with index
				// 3 is appended.
				for (int i = value.length - 1; i >= 0; i--) {
					entries.add(new PieEntry(value[i], value.length - i - 1,
							keyList.get(i)));
					total += value[i];
					if (i == 0) {
						// The remainder is added only when the listed percents sum below 100. It
						// is rounded half-up to one decimal, so 100 - 87.65 gives 12.35 and shows
						// as 12.4.
						if (total < 100) {
							float left = 100 - total;
							BigDecimal big = new BigDecimal(left);
							double result = big.setScale(1,
									BigDecimal.ROUND_HALF_UP).doubleValue();

							entries.add(new PieEntry((float) result, value.length, "其他"));
						}
					}
				}

			}
			// With no items the chart gets one full 100 slice under the fallback label, so there
			// is always at least one entry.
			if (count == 0) {
				entries.add(new PieEntry(100, 0, "其他关键词"));
			}
			break;
		case 1:
			if (response != null && response.data != null) {

				// 创建数据集
				value = new float[count];
				map = new HashMap<String, Float>();
				for (int i = 0; i < count; ++i) {
					float num = Float
							.parseFloat(response.data.areaDetail[i].percent);
					value[i] = num;
					map.put(response.data.areaDetail[i].name, num);
				}

				Map<String, Float> resultMap = MapUtil2.sortByValue(map);
				keyList = MapUtil2.getKeys(resultMap);

				Arrays.sort(value);

				for (int i = value.length - 1; i >= 0; i--) {
					entries.add(new PieEntry(value[i], value.length - i - 1,
							keyList.get(i)));

					total += value[i];
					if (i == 0) {
						if (total < 100) {
							float left = 100 - total;
							BigDecimal big = new BigDecimal(left);
							double result = big.setScale(1,
									BigDecimal.ROUND_HALF_UP).doubleValue();

							entries.add(new PieEntry((float) result, value.length, "其他"));
						}
					}
				}
			}
			if (count == 0) {
				entries.add(new PieEntry(100, 0, "其他地区"));
			}
			break;
		}

		// The second pass rebuilds the values only to make legend lines, one per item from largest
		// to smallest. For example, the top item becomes "Top1  name  30.0%".
		ArrayList<String> les = new ArrayList<String>();
		// 创建数据集
		Map<String, Float> map1 = new HashMap<String, Float>();
		// With a null response, count is 0, so this array is empty and the loops below add no
		// lines.
		value = new float[count];

		String tipStr = "";
		switch (type) {
		case 0:
			if (response != null && response.data != null) {
				for (int i = 0; i < count; ++i) {
					value[i] = Float
							.parseFloat(response.data.keyWordDetail[i].percent);
					map1.put(response.data.keyWordDetail[i].name, value[i]);
				}
			}
			Map<String, Float> resultMap = MapUtil2.sortByValue(map1);
			keyList = MapUtil2.getKeys(resultMap);
			Arrays.sort(value);
			for (int i = value.length - 1; i >= 0; i--) {
				les.add("Top" + (value.length - i) + "  " + keyList.get(i)
						+ "  " + value[i] + "%");
			}
			tipStr = "其他关键词 ";
			break;
		case 1:
			if (response != null && response.data != null) {
				for (int i = 0; i < count; ++i) {
					value[i] = Float
							.parseFloat(response.data.areaDetail[i].percent);
					map1.put(response.data.areaDetail[i].name, value[i]);
				}
			}
			Map<String, Float> resultMap1 = MapUtil2.sortByValue(map1);
			keyList = MapUtil2.getKeys(resultMap1);
			Arrays.sort(value);
			for (int i = value.length - 1; i >= 0; i--) {
				les.add("Top" + (value.length - i) + "  " + keyList.get(i)
						+ "  " + value[i] + "%");
			}
			tipStr = "其他地区 ";
			break;
		}
		// Uses the last chart entry's value. That is the remainder slice when one was added, the
		// single 100 slice when count is 0, and otherwise the smallest item.
		String le = entries.get(entries.size() - 1).getValue() + "%";
		les.add(tipStr + le);

		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(3);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 每种数量对应的扇形颜色，最后一块（其他）为灰色
		switch (count) {
		case 5:
			colors.add(Color.rgb(255, 87, 34));// 橙
			colors.add(Color.rgb(255, 193, 7));// 黄
			colors.add(Color.rgb(205, 220, 57));// 绿
			colors.add(Color.rgb(139, 195, 74));
			colors.add(Color.rgb(0, 188, 212));// 浅蓝
			colors.add(Color.rgb(201, 201, 201));
			break;
		case 4:
			colors.add(Color.rgb(255, 87, 34));
			colors.add(Color.rgb(255, 193, 7));
			colors.add(Color.rgb(205, 220, 57));
			colors.add(Color.rgb(139, 195, 74));
			colors.add(Color.rgb(201, 201, 201));
			break;
		case 3:
			colors.add(Color.rgb(255, 87, 34));
			colors.add(Color.rgb(255, 193, 7));
			colors.add(Color.rgb(205, 220, 57));
			colors.add(Color.rgb(201, 201, 201));
			break;
		case 2:
			colors.add(Color.rgb(255, 87, 34));
			colors.add(Color.rgb(255, 193, 7));
			colors.add(Color.rgb(201, 201, 201));
			break;
		case 1:
			colors.add(Color.rgb(255, 87, 34));
			colors.add(Color.rgb(201, 201, 201));
			break;
		case 0:
			colors.add(Color.rgb(201, 201, 201));
			break;
		}

		dataSet.setColors(colors);
		PieData data = new PieData(les, dataSet);
		chart.setData(data);

		// undo all highlights
		chart.highlightValues(null);
		chart.invalidate();
	}

	/**
	 * parentView must be a LinearLayout whose first child is a TextView. The title ends in the
	 * item count, for example TOP5, or a dash when there is no data.
	 */
	final void updateTag(View parentView, int position, GetStaticsDataRespose response) {
		LinearLayout linearLayout1 = (LinearLayout) parentView;

		TextView textTitle = (TextView) linearLayout1.getChildAt(0);

		KeyWordEntity[] keyWordDetail = null;
		AreaDetailEntity[] areaDetail = null;
		if (response != null && response.data != null) {
			keyWordDetail = response.data.keyWordDetail;
			areaDetail = response.data.areaDetail;
		}

		switch (position) {
		case 0:
			if (response != null && response.data != null) {

				if (keyWordDetail != null && keyWordDetail.length != 0) {
					textTitle.setText("访客来源关键词TOP" + keyWordDetail.length);
				} else {
					textTitle.setText("访客来源关键词TOP-");
				}

			} else {
				textTitle.setText("访客来源关键词TOP-");
			}

			break;
		case 1:
			if (response != null && response.data != null) {

				if (areaDetail != null && areaDetail.length != 0) {
					textTitle.setText("访客来源地域TOP" + areaDetail.length);
				} else {
					textTitle.setText("访客来源地域TOP-");
				}

			} else {
				textTitle.setText("访客来源地域TOP-");
			}
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.shotsframent;
	}

	public int getScrollYDistance() {
		return scrollYDistance;
	}

	/**
	 * Inflates the same layout as getLayoutId, with no parent view.
	 */
	@Override
	public Object getUiScreen() {
		return context.getLayoutInflater().inflate(
				R.layout.shotsframent, null);
	}

	@Override
	protected void init() {
		
	}

	/**
	 * position selects the data source passed to setData, and centerText is shown until a slice is
	 * tapped.
	 */
	protected void initChartView(int position, int count, final PieChart mChart,
			String centerText, GetStaticsDataRespose response) {

		mChart.setHoleColorTransparent(true);
		mChart.setBackgroundColor(0xfff8f8f8);

		mChart.setHoleRadius(50f);

		mChart.setDescription("");

		// With no data, slice values are hidden and the selection listener is not attached, so the
		// lone fallback slice can't change the centre text.
		if (count == 0) {
			mChart.setDrawYValues(false);// 不显示百分比
		}else {
			mChart.setDrawYValues(true);// 显示百分比
		}

		mChart.setDrawCenterText(true);

		mChart.setDrawHoleEnabled(true);

		mChart.setRotationAngle(180);
		mChart.setRotationEnabled(false);
		mChart.setUsePercentValues(true);

		mChart.setCenterText(centerText);

		setData(position, count, mChart, response);

		if (count != 0)
			mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

				@Override
				public void onValueSelected(PieEntry entry, int dataSetIndex) {
					// Shows the entry's data as text and its value rounded half-up to one decimal.
					// For example, 33.333 shows as 33.3, and a name of 7 or more characters such
					// as "abcdefghij" becomes "abcdefg...".
					String name = ((String) entry.getData());
					BigDecimal big = new BigDecimal(entry.getValue());
					double result = big
							.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				
					//关键词或者地域名称达到7个字符，截断并添加...
					if (name.length() >= 7) {
						name = name.substring(0, 7) + "...";
					}

					mChart.setCenterText(name + "\n" + result + "%");
				}

				@Override
				public void onNothingSelected() {
				}
			});
		// 1.5 seconds animation
		mChart.animateXY(1500, 1500);

		Legend l = mChart.getLegend();

		// The legend is hidden for empty charts and listed below the chart otherwise.
		if (count == 0) {
			l.setPosition(LegendPosition.NONE);// 不显示标注说明
		} else {
			l.setPosition(LegendPosition.PIECHART_BELOW_LIST);
		}

		l.setForm(LegendForm.CIRCLE);
	}

	@Override
	protected void initevent() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldX, int oldy) {
		this.scrollYDistance = y;
		scrollView.scrollTo(x, y);
	}
	
	@Override
	public void prepareContentView() {
		linearContainer = (LinearLayout) mLayoutMain
				.findViewById(R.id.linearcontainer);
		scrollView = (ObservableScrollView) mLayoutMain
				.findViewById(R.id.scrollView1);
		scrollView.setScrollViewListener(this);
		baiduBridgePorgressBar = (LinearLayout) mLayoutMain
				.findViewById(R.id.baidu_progressbar_statics);

		// The counter row is inflated with no parent and appended to the container, and the four
		// counter views are looked up inside it.
		LinearLayout linearInclude = (LinearLayout) context.getLayoutInflater()
				.inflate(R.layout.staticitem, null);
		linearContainer.addView(linearInclude);

		textFlow = (TextView) linearInclude
				.findViewById(R.id.staics_liuliang_txid);
		textVisitor = (TextView) linearInclude
				.findViewById(R.id.staics_fangke_txid);
		textCommCounter = (TextView) linearInclude
				.findViewById(R.id.staics_comm_txid);
		textMsgCounter = (TextView) linearInclude
				.findViewById(R.id.staics_msg_txid);

		// Replays a result that arrived before the views existed. The flag and field are cleared
		// first, so the result is shown once.
		if (hasPendingResponse) {
			hasPendingResponse = false;
			GetStaticsDataRespose response = pendingResponse;
			pendingResponse = null;
			updateUI(response);
		}

	};

	@Override
	public void prepareFooterView() {

	};

	@Override
	public void prepareHeaderView() {

	}

	public void setScrollYDistance(int scrollYDistance) {
		this.scrollYDistance = scrollYDistance;
	}

	/**
	 * The views must already be bound. Each call appends two more chart rows to linearContainer
	 * and removes nothing, so calling it twice duplicates the charts.
	 */
	protected void updateUI(final GetStaticsDataRespose response) {
		baiduBridgePorgressBar.setVisibility(View.GONE);

		if (response != null && response.data != null) {
			
			// An empty string leaves the text as it was and "0" shows as 0. Above 1,000,000,000 a
			// capped label is shown, so "1500000000" shows the capped label while "999" shows as
			// is. Text that is not a number makes Long.parseLong throw.
			if(!"".equals(response.data.pvCount)){
				if("0".equals(response.data.pvCount)){
					textFlow.setText("0");
				}else if((Long.parseLong(response.data.pvCount))>1000000000){
					textFlow.setText("10亿+");
				}else{
					textFlow.setText(response.data.pvCount);
				}
			}
			
			if(!"".equals(response.data.uvCount)){
				if("0".equals(response.data.uvCount)){
					textVisitor.setText("0");
				}else if((Long.parseLong(response.data.uvCount))>1000000000){
					textVisitor.setText("10亿+");
				}else{
					textVisitor.setText(response.data.uvCount);
				}
			}
			
			if(!"".equals(response.data.chatCount)){
				if("0".equals(response.data.chatCount)){
					textCommCounter.setText("0");
				}else if((Long.parseLong(response.data.chatCount))>1000000000){
					textCommCounter.setText("10亿+");
				}else{
					textCommCounter.setText(response.data.chatCount);
				}
			}
			
			if(!"".equals(response.data.bookCount)){
				if("0".equals(response.data.bookCount)){
					textMsgCounter.setText("0");
				}else if((Long.parseLong(response.data.bookCount))>1000000000){
					textMsgCounter.setText("10亿+");
				}else{
					textMsgCounter.setText(response.data.bookCount);
				}
			}
			
			// 延迟700毫秒后添加饼图
			Handler handler = new Handler();
			// new Handler() binds to the calling thread's looper, so the charts are added on that
			// thread about 700 ms later.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					KeyWordEntity[] keyWordDetail = response.data.keyWordDetail;
					AreaDetailEntity[] areaDetail = response.data.areaDetail;

					// Each staticimgitem row is expected to hold the title layout as child 0 and
					// the PieChart as child 1. Index 0 builds the keyword chart and index 1 the
					// area chart.
					for (int i = 0; i < 2; i++) {// 添加访客来源等
						LinearLayout linearInclude = (LinearLayout) context
								.getLayoutInflater().inflate(
										R.layout.staticimgitem, null);
						linearContainer.addView(linearInclude);

						// A failure while setting the title is only logged, so the chart in the
						// same row is still built.
						try {
							updateTag(linearInclude.getChildAt(0), i, response);

						} catch (Exception e) {
							e.printStackTrace();
						}

						PieChart mChart = (PieChart) linearInclude.getChildAt(1);

						switch (i) {
						case 0:
							if (keyWordDetail != null
									&& keyWordDetail.length != 0) {
								initChartView(0, keyWordDetail.length, mChart,
										"关键词", response);
							} else {
								// An empty or missing list gives a count of 0, so the chart shows
								// only the full fallback slice and the no-data centre text.
								initChartView(0, 0, mChart, "无数据", response);
							}

							break;
						case 1:

							if (areaDetail != null && areaDetail.length != 0) {
								initChartView(1, areaDetail.length, mChart, "地域分布", response);
							} else {
								initChartView(1, 0, mChart, "无数据", response);
							}
							break;
						}

					}

				}
			}, 700);

		} else {
			// Without data, every counter shows a dash and both charts are built with count 0 and
			// a null response.
			textFlow.setText("-");
			textVisitor.setText("-");
			textCommCounter.setText("-");
			textMsgCounter.setText("-");

			// 延迟700毫秒后添加饼图
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < 2; i++) {// 添加访客来源等
						LinearLayout linearInclude = (LinearLayout) context
								.getLayoutInflater().inflate(
										R.layout.staticimgitem, null);
						linearContainer.addView(linearInclude);

						try {
							updateTag(linearInclude.getChildAt(0), i, null);

						} catch (Exception e) {
							e.printStackTrace();
						}

						PieChart mChart = (PieChart) linearInclude.getChildAt(1);

						switch (i) {
						case 0:

							initChartView(0, 0, mChart, "关键词", null);

							break;
						case 1:

							initChartView(1, 0, mChart, "地域分布", null);

							break;
						}

					}

				}
			}, 700);

		}

	}
}
