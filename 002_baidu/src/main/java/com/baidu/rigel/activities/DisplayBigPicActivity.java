/*
 * Shows one image full screen after a zoom-in transition, loads the full image named by the "url"
 * extra, makes it pinch-zoomable and lets the user save it locally. onCreate wires the views and a
 * ZoomActivityHelper; when its animation starts, loadBigBitmap asks ImageLoader for the image, and
 * each completed load goes through refresh, which stores the bitmap in mCurrentBitmap and attaches
 * a PhotoViewAttacher. save writes mCurrentBitmap to disk, so it does nothing until a load has
 * completed.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.imageloader.ImageLoader;
import com.common.imageloader.LocalImageManager;
import com.baidu.rigel.imageloader.SimpleImageLoadingListener;
import com.baidu.rigel.util.Tools;
import com.baidu.rigel.widget.photoview.PhotoViewAttacher;
import com.baidu.rigel.zoominanimation.ZoomActivityHelper;
import com.baidu.rigel.zoominanimation.ZoomInActivity;

import java.io.File;

public class DisplayBigPicActivity extends ZoomInActivity implements
		View.OnClickListener {
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private String url;
	private RelativeLayout mTotalLayout;
	private ImageView mDownload;
	private Bitmap mCurrentBitmap;

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_show_big_img);
        mAnimating = true;
        mTotalLayout = (RelativeLayout) findViewById(R.id.chat_img_detail_layout);
        mImageView = (ImageView) findViewById(R.id.photo_iv);
        findViewById(R.id.back_ll).setOnClickListener(this);
        ImageView tempImageView = (ImageView) findViewById(R.id.imageView);
        mDownload = (ImageView) findViewById(R.id.img_download);
        mDownload.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        url = getIntent().getStringExtra("url");
        // The helper is given the launch extras, the temporary view and the real view that the
        // transition animates between.
        mZoomingActivityHelper = new ZoomActivityHelper(getIntent().getExtras(), tempImageView,
        		mImageView, this, this);
        mZoomingActivityHelper.setAnimationCallback(new ZoomActivityHelper.AnimationCallback() {
			
			@Override
			public void animationEnd() {
				
			}
			
			@Override
			public void animationCancel() {
				
			}
			
			@Override
			public void animaitonStart() {
			    // The full image is fetched as the animation begins, not when it ends, so the
			    // download overlaps the zoom.
			    loadBigBitmap();
			}
		});

	}

	private void loadBigBitmap() {
		
		ImageLoader.getInstance().displayImage(url, mImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(Bitmap loadedBitmap) {
				super.onLoadingComplete(loadedBitmap);
				// A null or recycled bitmap is ignored, leaving the view without zoom support and
				// mCurrentBitmap unchanged.
				if(null != loadedBitmap && !loadedBitmap.isRecycled()){
					refresh(loadedBitmap);
				}
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		
		// Asks for no window transition, then finishes directly instead of using the default back
		// handling.
		overridePendingTransition(0, 0);
		finish();

	}

	private void refresh(Bitmap bitmap) {
		if (mImageView != null) {
			
			mCurrentBitmap = bitmap;
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);

			mImageView.setImageDrawable(drawable);

			// The attacher adds pinch-zoom and pan to mImageView, and a tap on the image closes
			// the screen.
			mAttacher = new PhotoViewAttacher(mImageView);
			mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAttacher stays null if no bitmap ever loaded, hence the check before cleanup.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}

	@Override
	public void finish() {
		// The backdrop is made transparent just before closing.
		mTotalLayout.setBackgroundColor(Color.TRANSPARENT);
		super.finish();
	}

	private static class MatrixChangeListener implements
			PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {

		}
	}

	@Override
	public void onClick(View v) {
		// The back area is matched by id, while the other two views are matched by reference.
		if (R.id.back_ll == v.getId()) {
			finish();
		} else if (mDownload == v) {
			save();
		} else if (v == mImageView) {
			finish();
		}
	
	}

	public void save() {
		
		// Saving needs a bitmap from a completed load; otherwise it quietly returns.
		if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
			return;
		}
		
			// The name is the MD5 of the current time in milliseconds plus ".jpg", so saves made
			// in different milliseconds get different files.
			String fileName = Tools.getMD5(System.currentTimeMillis() + "") + ".jpg";
			
			// The file name is appended to imagePath with no separator added.
			String fullPath = LocalImageManager.imagePath  + fileName;
			String relativePath = LocalImageManager.relativeImagePath;
			
				// A return value of 0 counts as success; any other value shows the failure toast.
				// On success the toast shows the relative path plus the file name.
				if (LocalImageManager.saveBmpByPath(
						mCurrentBitmap, fullPath) == 0) {
					scanPhoto(DisplayBigPicActivity.this, fullPath);
					Toast.makeText(DisplayBigPicActivity.this,
							"保存成功，已保存到" + relativePath + fileName, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(DisplayBigPicActivity.this, "保存失败",
							Toast.LENGTH_LONG).show();
				}
				
		}
	
	/**
	 * Asks the media scanner to index the saved file.
	 * 
	 * @param context
	 * @param imgFileName
	 */
	private static void scanPhoto(Context context, String imgFileName) {
		// The absolute path becomes a file Uri carried by the scan broadcast.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

}
