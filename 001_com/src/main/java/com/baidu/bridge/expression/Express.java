/*
 * Builds a popup emoticon picker and records which emoticon the user picks. The constructor fills
 * five category lists of ExpressImageItemView items from ExpressUtil's parallel title and icon
 * arrays, tagging each item with its category base (1000 to 5000) plus its index, then builds the
 * popup around a GridView showing the list at expressTypeIndex. A touch release on an item, or
 * DPAD center in the grid, calls initGridViewItemClilk, which closes the popup and turns the tag
 * back into a list index to set userSelceteItem. The two getExpressByTranslated methods search
 * every category for an item by text or by drawable.
 */
package com.baidu.bridge.expression;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ExpressAdapter;
import com.baidu.bridge.listener.BaseExpressListener;

import java.util.ArrayList;
import java.util.List;


/**
 * Holds the popup, its grid, the five category lists and the last selection, which callers read
 * with getUserSelceteItem.
 */
public class Express implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    private static final String TAG             = "Express";

    private Activity activity;
    private Context context;

    private GridView                        expressGvExpressArea;
    private PopupWindow                     popWindowExpress;
    private ExpressAdapter                  adapter;
 
    /**
     * Taken from the activity's display metrics; height sets the popup height in
     * initpopWindowExpress.
     */
    private int wight;
    private int height;
    /**
     * Id of a view in the activity that showPopWindow passes to showAtLocation as the anchor.
     */
    private int resouseIDparent;
    
    private ButtonListener                  listener;
    private TextView                        expressTvHuman;
    private TextView                        expressTvNature;
    private TextView                        expressTvObject;
    private TextView                        expressTvSign;
    private TextView                        expressTvDailyGoods;
    
    /**
     * Vertical offset for showAtLocation; with 0 the popup sits at the exact center.
     */
    private int                             offY = 0; 
    
    /**
     * Stays null until initGridViewItemClilk resolves a selection.
     */
    private ExpressImageItemView            userSelceteItem;
    
    
    /**
     * Chooses the category shown and decoded: 0 face, 1 nature, 2 daily goods, 3 object, 4 sign.
     * As an int field it starts at 0.
     */
    private int                             expressTypeIndex;
    
    private BaseExpressListener             expressListener;
    
    
    /**
     * The order lists are added in matches both expressTypeIndex and the 1000-step tag bases.
     */
    private List<List<ExpressImageItemView>> gridViewItemList;
    
    
    List<ExpressImageItemView>              itemsExpressFace;
    List<ExpressImageItemView>              itemsExpressNature;
    List<ExpressImageItemView>              itemsExpressDailyGoods;
    List<ExpressImageItemView>              itemsExpressObject;
    List<ExpressImageItemView>              itemsExpressSign;

    public Express(Context contextTemp, Activity parentActivity,int resouseID,BaseExpressListener expressListener) {
        DisplayMetrics dm = new DisplayMetrics();
        this.context = contextTemp;
        this.activity = parentActivity;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        height = dm.heightPixels;
        wight = dm.widthPixels; 
        resouseIDparent = resouseID;
        this.expressListener = expressListener;

        listener = new ButtonListener();
        
        gridViewItemList = new ArrayList<List<ExpressImageItemView>>();
		
        itemsExpressFace = new ArrayList<ExpressImageItemView>();
        // Each title array is indexed in step with its icon array, so the icon array must be at
        // least as long as the title array.
        int sizeExpressFace = ExpressUtil.expressFace.length;
        if (sizeExpressFace > 0) {
        	for (int i = 0; i < sizeExpressFace; i++) {
        		// Tag is 1000 plus the index; for example the third face item, i = 2, gets tag
        		// 1002.
        		addChildItem(itemsExpressFace, ExpressUtil.expressFace[i], ExpressUtil.expressResouseFace[i],i+1000);
        	}
        }
        
        itemsExpressNature = new ArrayList<ExpressImageItemView>();
        int sizeExpressNature = ExpressUtil.expressBubbleBear.length;
        if (sizeExpressNature > 0) {
        	for (int i = 0; i < sizeExpressNature; i++) {
        		addChildItem(itemsExpressNature, ExpressUtil.expressBubbleBear[i], ExpressUtil.expressResouseBubbleBear[i],i+2000);
        	}
        }
        
        itemsExpressDailyGoods = new ArrayList<ExpressImageItemView>();
        int sizeExpressDailyGoods = ExpressUtil.expressDailyGoods.length;
        if (sizeExpressDailyGoods > 0) {
        	for (int i = 0; i < sizeExpressDailyGoods; i++) {
        		addChildItem(itemsExpressDailyGoods, ExpressUtil.expressDailyGoods[i], ExpressUtil.expressResouseDailyGoods[i],i+3000);
        	}
        }
        
        itemsExpressObject = new ArrayList<ExpressImageItemView>();
        int sizeExpressObject = ExpressUtil.expressObject.length;
        if (sizeExpressObject > 0) {
        	for (int i = 0; i < sizeExpressObject; i++) {
        		addChildItem(itemsExpressObject, ExpressUtil.expressObject[i], ExpressUtil.expressResouseObject[i],i+4000);
        	}
        }

        itemsExpressSign = new ArrayList<ExpressImageItemView>();
        int sizeExpressResouseSign = ExpressUtil.expressSign.length;
        if (sizeExpressResouseSign > 0) {
        	for (int i = 0; i < sizeExpressResouseSign; i++) {
        		addChildItem(itemsExpressSign, ExpressUtil.expressSign[i], ExpressUtil.expressResouseSign[i],i+5000);
        	}
        }
        
        // Adding in this order makes index i hold the category whose tags start at (i+1)*1000.
        gridViewItemList.add(itemsExpressFace);
        gridViewItemList.add(itemsExpressNature);
        gridViewItemList.add(itemsExpressDailyGoods);
        gridViewItemList.add(itemsExpressObject);
        gridViewItemList.add(itemsExpressSign);
        // Must run after the lists are filled, because the adapter is built from
        // gridViewItemList.get(expressTypeIndex); showPopWindow needs the popup created here.
        initpopWindowExpress();
    }

    /**
     * Toggles the popup: dismisses it if showing, otherwise shows it centered over the anchor
     * view.
     */
    public void showPopWindow(){
    	if (popWindowExpress.isShowing()) {
    		popWindowExpress.dismiss();
    	} else {
    		popWindowExpress.setFocusable(true);
    		popWindowExpress.showAtLocation(activity.findViewById(resouseIDparent), Gravity.CENTER, 0, offY);
    	}
    }
    
    private void initpopWindowExpress() {

    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
    	int envWidth = wm.getDefaultDisplay().getWidth();  
    	int envHeight = wm.getDefaultDisplay().getHeight(); 
    	View viewExpress = activity.getLayoutInflater().inflate(R.layout.popwindow_express, null);
    	// In portrait only, the content gets 2 pixels of horizontal padding.
    	if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		viewExpress.setPadding(2, 0, 2, 0);
    	}

    	expressGvExpressArea = (GridView) viewExpress.findViewById(R.id.express_pw_expressArea);
    	
    	expressGvExpressArea.setBackgroundResource(R.drawable.express_bg);

    	List<ExpressImageItemView> items = new ArrayList<ExpressImageItemView>();
        int size = ExpressUtil.expressFace.length;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                addChildItem(items, ExpressUtil.expressFace[i], ExpressUtil.expressResouseFace[i],i+1000);
            }
        }
    	// The grid shows the list for the current category, which is face while expressTypeIndex
    	// is 0.
    	adapter = new ExpressAdapter(this.context,gridViewItemList.get(expressTypeIndex));
    	expressGvExpressArea.setAdapter(adapter);
    	expressGvExpressArea.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled; onKey always returns false, so the grid still
				// runs its own key handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN)
		    		switch (event.getKeyCode()) {
		    		case KeyEvent.KEYCODE_BACK:
		    		case KeyEvent.KEYCODE_MENU:
		    			if(popWindowExpress.isShowing()){
		    				popWindowExpress.dismiss();
		    			}
		    			break;
		    		case KeyEvent.KEYCODE_DPAD_CENTER: {
		    			GridView view = (GridView)v;
		    			// The selected cell's tag is the Integer set in addChildItem, turned back
		    			// into an int through its string form.
		    			initGridViewItemClilk(Integer.parseInt(view.getSelectedView().getTag().toString()));
		    			break;
		    		}
		    		case KeyEvent.KEYCODE_DPAD_UP:
		    			break;
		    		case KeyEvent.KEYCODE_DPAD_DOWN:
		    			break;
		    		}	
				return false;
			}
    	});
    	
    	// Created at full display size, then its height is cut to 3/5 of the screen height below.
    	popWindowExpress = new PopupWindow(viewExpress, envWidth, envHeight);
    	popWindowExpress.setOutsideTouchable(false);
    	popWindowExpress.setClippingEnabled(false);
    	popWindowExpress.setFocusable(true);
    	
    	
    	// For example, a 1920-pixel-high screen gives 1920*3/5 = 1152.
    	int heightExpress = height*3/5;
    	popWindowExpress.setHeight(heightExpress);
    	// These locals are separate from the fields of the same names, which this method does not
    	// assign.
    	TextView expressTvHuman = (TextView)viewExpress.findViewById(R.id.express_tv_human);
    	TextView expressTvNature = (TextView)viewExpress.findViewById(R.id.express_tv_nature);
    	TextView expressTvDailyGoods = (TextView)viewExpress.findViewById(R.id.express_tv_dailygoods);
    	TextView expressTvObject = (TextView)viewExpress.findViewById(R.id.express_tv_object);
    	TextView expressTvSign = (TextView)viewExpress.findViewById(R.id.express_tv_sign);
    	
    	// All five category tabs share one ButtonListener instance.
    	expressTvHuman.setOnClickListener(listener);
    	expressTvNature.setOnClickListener(listener);
    	expressTvDailyGoods.setOnClickListener(listener);
    	expressTvObject.setOnClickListener(listener);
    	expressTvSign.setOnClickListener(listener);
    	
    }
    
    protected class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}
    
    /**
     * Builds a new adapter for the current expressTypeIndex and sets it on the grid, so the grid
     * shows the list for that category.
     */
    private void reFresh(){
    	adapter = new ExpressAdapter(this.context,gridViewItemList.get(expressTypeIndex));
    	expressGvExpressArea.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    }
    /**
     * Reused by each addChildItem call and left pointing at the last item created.
     */
    ExpressImageItemView item;
    /**
     * Creates one cell view, tags it with resourceId, binds its title and icon, and adds it to the
     * given list in order, so a cell's list index is its tag minus the category base.
     */
    private void  addChildItem(List<ExpressImageItemView> items, String title, int iconId, final int resourceId) {
    	
    	item = new ExpressImageItemView(this.context);
    	item.setTag(resourceId);
    	item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));
    	item.setGravity(Gravity.CENTER);
    	// Each call loads its own Drawable, so items never share an icon object.
    	Drawable icon = context.getResources().getDrawable(iconId);
        item.bindExpress(title, icon, iconId);
        
        items.add(item);
     
        // Clears the cell background on move, up and cancel; only up triggers selection. Returning
        // false lets the event go on to the view's own handling.
        item.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	switch(event.getAction()){
            		case MotionEvent.ACTION_DOWN:
            			break;
            		case MotionEvent.ACTION_MOVE:
            			v.setBackgroundDrawable(null);
            			break;
            		case MotionEvent.ACTION_UP:
            			v.setBackgroundDrawable(null);
            			// The final resourceId captured at creation identifies this cell.
            			initGridViewItemClilk(resourceId);
            			break;
            		case MotionEvent.ACTION_CANCEL:
            			v.setBackgroundDrawable(null);
            			break;
            	}
                return false;
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
      });

    }
    
    // Item ids are offset by 1000 per category (face 1000, nature 2000, ...).
    public void initGridViewItemClilk(int resourceId) {
    	// Closes the popup first, so any selection also dismisses the picker.
    	if(popWindowExpress.isShowing()){
			popWindowExpress.dismiss();
		}
    	int userSelceteIndex;
    	// Decoding uses expressTypeIndex, not the tag's own thousands digit, so the tag must
    	// belong to the current category or get() throws IndexOutOfBoundsException. For example,
    	// index 1 and tag 2005 give 2005-2000 = 5, that is itemsExpressNature.get(5).
    	switch (expressTypeIndex) {
		case 0:
			userSelceteIndex = resourceId-1000;
			userSelceteItem = itemsExpressFace.get(userSelceteIndex);
			break;
		case 1:
			userSelceteIndex = resourceId-(expressTypeIndex+1)*1000;
			userSelceteItem = itemsExpressNature.get(userSelceteIndex);
			break;
		case 2:
			userSelceteIndex = resourceId-(expressTypeIndex+1)*1000;
			userSelceteItem = itemsExpressDailyGoods.get(userSelceteIndex);
			break;
		case 3:
			userSelceteIndex = resourceId-(expressTypeIndex+1)*1000;
			userSelceteItem = itemsExpressObject.get(userSelceteIndex);
			break;
		case 4:
			userSelceteIndex = resourceId-(expressTypeIndex+1)*1000;
			userSelceteItem = itemsExpressSign.get(userSelceteIndex);
			break;
		// An unknown category index leaves userSelceteItem unchanged.
		default:
			break;
		}
    }
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Returns the last item set by initGridViewItemClilk or setUserSelceteItem; null if neither
	 * has run.
	 */
	public ExpressImageItemView getUserSelceteItem() {
		return userSelceteItem;
	}

	public void setUserSelceteItem(ExpressImageItemView userSelceteItem) {
		this.userSelceteItem = userSelceteItem;
	}
	
	/**
	 * Checks categories in list order and items in index order, and returns the first item whose
	 * translated text equals the argument, or null. A null argument throws NullPointerException at
	 * equals.
	 */
	public ExpressImageItemView getExpressByTranslated(String expressTranslated){
		int lenth =	gridViewItemList.size();
		ExpressImageItemView expressImageItemView = null;
		for (int i = 0; i < lenth; i++) {
			int size = gridViewItemList.get(i).size();
			for (int j = 0; j < size; j++) {
				expressImageItemView = gridViewItemList.get(i).get(j);
				if(expressTranslated.equals(expressImageItemView.getExpressTranslated())){
					return expressImageItemView;
				}
			}
		}
		return null;
	}
	
	/**
	 * Compares by reference, so it matches only the exact Drawable object an item returns, not
	 * another Drawable of the same image; returns null if none matches.
	 */
	public ExpressImageItemView getExpressByTranslated(Drawable drawable){
		int lenth =	gridViewItemList.size();
		ExpressImageItemView expressImageItemView = null;
		for (int i = 0; i < lenth; i++) {
			int size = gridViewItemList.get(i).size();
			for (int j = 0; j < size; j++) {
				expressImageItemView = gridViewItemList.get(i).get(j);
				if(drawable == expressImageItemView.getExpressDrawable()){
					return expressImageItemView;
				}
			}
		}
		return null;
	}
}
