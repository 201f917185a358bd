/*
 * A RelativeLayout cell for one expression icon. bindExpress stores the label text, drawable and
 * resource id, and adds an ImageView that shows the drawable over a selector background. The
 * getters and setters only touch the stored fields; the setters do not update an ImageView that is
 * already shown.
 */
package com.baidu.bridge.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.bridge.R;

public class ExpressImageItemView extends RelativeLayout implements Cloneable {
    public String expressTranslated;	//文字回译，用于显示表情名称 
    public Drawable expressDrawable;
    public int expressResouseID;
    /**
     * Kept so bindExpress and clone can create views on the same context.
     */
    private Context c;
    String expressName;
    private ImageView iv;

    public ExpressImageItemView(Context context) {
    	super(context);
    	c = context;
	}
	
	public ExpressImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = context;
	}
	
	/**
	 * Each call creates and adds a new ImageView, so a second call on the same instance stacks
	 * another icon rather than replacing the first.
	 */
	public void bindExpress(String expressTranslated, Drawable expressDrawable, int expressResouseID) {
		this.expressTranslated = expressTranslated;
		this.expressDrawable = expressDrawable;
		this.expressResouseID = expressResouseID;
		iv = new ImageView(c);
		iv.setImageDrawable(expressDrawable);
        iv.setId(1);
        iv.setBackgroundResource(R.drawable.dialog_bt_selector);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(iv, p);
	}
	
	@Override
	public Object clone() {
		// Builds a new view on the saved context and binds it with expressName and the current
		// drawable and resource id, so the copy gets its own ImageView.
		ExpressImageItemView another = new ExpressImageItemView(c);
		another.bindExpress(expressName, expressDrawable, expressResouseID);
		return another;
	}

	public Drawable getExpressDrawable() {
		return expressDrawable;
	}

	public int getExpressResouseID() {
		return expressResouseID;
	}

	public String getExpressTranslated() {
		return expressTranslated;
	}

	public void setExpressDrawable(Drawable expressDrawable) {
		this.expressDrawable = expressDrawable;
	}

	public void setExpressResouseID(int expressResouseID) {
		this.expressResouseID = expressResouseID;
	}

	public void setExpressTranslated(String expressTranslated) {
		this.expressTranslated = expressTranslated;
	}

}
