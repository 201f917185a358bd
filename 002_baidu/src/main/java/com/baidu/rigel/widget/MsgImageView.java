/*
 * Shows a chat image cropped to the shape of a nine-patch background, with an optional rotation
 * and a darkening overlay. setImageBitmap stores the bitmap, the target size and the rotation,
 * then asks for layout and a redraw. onMeasure sizes the view from the target rect or from the
 * bitmap. onDraw first draws the nine-patch as a frame. It then draws the inset bitmap and any
 * shadow into an offscreen layer and masks that layer with the nine-patch. onTouchEvent sets the
 * shadow while a press is active.
 */
package com.baidu.rigel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.AppLog;

/**
 * @category 聊天显示图片
 * 支持圆角 描边 阴影
 *
 */

public class MsgImageView extends ImageView{

	/**
	 * Read from attribute index 0 of the MsgImageView styleable. Only the AttributeSet constructor
	 * sets it, and onDraw uses it as both frame and mask.
	 */
	private NinePatchDrawable mBackground;

	private Shader mBG;

	private Context context;
	
	private Bitmap contentBitmap;

	private boolean shadow;
	
	private boolean frontShadow;

	/**
	 * When non-null, onMeasure uses exactly its width and height instead of the bitmap's size.
	 */
	private Rect mTargetSize;

	private Paint paint = new Paint();
	
	/**
	 * Rotation in degrees. -1 and 0 draw the bitmap unrotated, and only 90, 180 and 270 are
	 * turned; any other value leaves the bitmap undrawn.
	 */
	private int rotate;

	public boolean isFrontShadow() {
		return frontShadow;
	}

	public void setFrontShadow(boolean frontShadow) {
		this.frontShadow = frontShadow;
		// While the front shadow is shown, the view stops being clickable.
		setClickable(!frontShadow);
		invalidate();
	}

	public MsgImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MsgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray a = this.context.obtainStyledAttributes(attrs,
				R.styleable.MsgImageView, 0, 0);
		if (a != null) {
			int N = a.getIndexCount();
			for (int i = 0; i < N; i++) {
				int attr = a.getIndex(i);
				switch (attr) {
				case 0:
					// The cast means this attribute must resolve to a nine-patch; any other
					// drawable type throws ClassCastException.
					mBackground = (NinePatchDrawable) a.getDrawable(attr);
					break;
				}
			}
			a.recycle();
		}

		init();
	}

	private void init() {
		
		// 创建一个2×2的纯色Bitmap，用它来实现纯色背景
		Bitmap bm = Bitmap.createBitmap(new int[] { 0xffffffff, 0xffffffff,
				0xffffffff, 0xffffffff }, 2, 2, Bitmap.Config.RGB_565);
		// With REPEAT tiling and an identity matrix, the white 2×2 bitmap fills any area the paint
		// covers.
		mBG = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Matrix m = new Matrix();
		mBG.setLocalMatrix(m);

		setClickable(true);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBackground.setBounds(0, 0, this.getWidth(), this.getHeight());
		mBackground.draw(canvas);

		canvas.save();

		setPaint(paint);
		canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));

		canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		Paint p = mBackground.getPaint();
		setPaint(p);

		Rect target = new Rect();
		// The target is inset one pixel on each side; for example, a 100×80 view gives
		// Rect(1,1,99,79), which is 98×78.
		target.set(1, 1, this.getWidth()-1, this.getHeight()-1);
		if(contentBitmap != null){
			if(rotate != -1 && rotate != 0){
				if(rotate == 90){
					canvas.save();
					// The temp rect has its sides swapped (78×98 in the example), so after this
					// translate and the 90° turn it lies across the target area.
					canvas.translate(target.width() , 1);
					canvas.rotate(90);
					Rect temp = new Rect(0, 0, target.height(), target.width());
					canvas.drawBitmap(contentBitmap, null, temp, paint);
					canvas.restore();
				}else if(rotate == 270){
					canvas.save();
					canvas.translate( 1, target.height() + 2);
					canvas.rotate(270);
					Rect temp = new Rect(0, 0, target.height(), target.width());
					canvas.drawBitmap(contentBitmap, null, temp, paint);
					canvas.restore();
				}else if(rotate == 180){
					canvas.save();
					// Turning 180° about the origin flips the target to negative coordinates, and
					// this translate moves it back into the view.
					canvas.translate( target.width() + 2, target.height() + 2);
					canvas.rotate(180);
					canvas.drawBitmap(contentBitmap, null, target, paint);
					canvas.restore();
				}
			}else{
				canvas.drawBitmap(contentBitmap, null, target, paint);
			}
		}
		// The mask is moved to the same inset rect as the bitmap so their edges line up.
		mBackground.setBounds(target);

		if (shadow || frontShadow) {
			canvas.clipRect(target);
			// A black fill at alpha 50 of 255 darkens only the target area.
			canvas.drawARGB(50, 0, 0, 0);
		}

		// DST_IN keeps layer pixels only where the nine-patch is opaque, so the image takes its
		// outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mBackground.draw(canvas);
		// p is the nine-patch's own paint and draws the frame at the start of the next onDraw, so
		// its mode must go back to normal.
		paint.setXfermode(null);
		p.setXfermode(null);

		canvas.restore();
	}

	/**
	 * 给画笔赋Shader
	 */
	private void setPaint(Paint paint) {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader((Shader) mBG);
	}

	@SuppressLint("NewApi")
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With no target rect, the bitmap's size is used. On SDK above 16 it is scaled to
		// getMaxHeight while keeping the aspect ratio: 400×1000 with a max of 500 gives a ratio of
		// 2.0, so 200×500. With neither set, the size from super stays.
		if (mTargetSize == null && contentBitmap != null) {
			int width = contentBitmap.getWidth();
			int height = contentBitmap.getHeight();
			if (android.os.Build.VERSION.SDK_INT > 16) {
				int maxHeight = getMaxHeight();
				if (height > maxHeight) {
					float ratio = (float) height / maxHeight;
					setMeasuredDimension((int) (width / ratio), maxHeight);
				} else {
					setMeasuredDimension(width, height);
				}
			} else {
				setMeasuredDimension(width, height);
			}
		} else if (mTargetSize != null) {
			int width = mTargetSize.width();
			int height = mTargetSize.height();
			setMeasuredDimension(width, height);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		
		// Down and move turn the shadow on, and any other action clears it. Returning true for
		// ACTION_DOWN keeps later events of the gesture coming here.
		if(action == MotionEvent.ACTION_DOWN 
				||	action == MotionEvent.ACTION_MOVE){
			shadow = true;
		}else{
			shadow = false;
		}
			
		invalidate();
		return shadow;
	}

	/**
	 * Left empty, so the image can only be set through setImageBitmap.
	 */
	@Deprecated
	@Override
	public void setImageDrawable(Drawable drawable) {
		
	}
	
	public void setImageBitmap(Bitmap bm, Rect r) {
		// The same bitmap instance is ignored even if r or rotate differ.
		if(contentBitmap == bm){
			AppLog.info("MsgImageView","setImageBitmap contentBitmap == bm");
			return;
		}
		this.contentBitmap = bm;
		this.mTargetSize = r;
		requestLayout();
		invalidate();
		// invalidate only schedules the draw, so this reset still applies to it.
		rotate = -1;
	}
	
	public void setImageBitmap(Bitmap bm, Rect r, int rotate) {
		if(contentBitmap == bm){
			AppLog.info("MsgImageView","setImageBitmap contentBitmap == bm");
			return;
		}
		this.contentBitmap = bm;
		this.mTargetSize = r;
		this.rotate = rotate;
		requestLayout();
		invalidate();
	}
	
}
