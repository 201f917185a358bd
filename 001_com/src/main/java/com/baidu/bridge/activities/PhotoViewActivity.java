/*
 * Full-screen image viewer built on ZoomInActivity's zoom animation. onCreate wires the views and
 * a ZoomActivityHelper fed from the intent extras and both image views. It then loads the image by
 * its "bcsName" extra, also using the "url" extra when "local" is false. Loading callbacks store
 * the bitmap that the download button saves and show or hide scaleImage. The back button and a tap
 * on the photo finish the screen; finish clears the background first.
 */
package com.baidu.bridge.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.rigel.util.BitmapUtils;
import com.baidu.bridge.R;
import com.baidu.bridge.request.RequestManager2;
import com.common.imageloader.ImageManager;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.view.imageloader.ImageLoadingListener;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.zoominanimation.ZoomActivityHelper;
import com.baidu.rigel.zoominanimation.ZoomInActivity;

import java.io.File;

public class PhotoViewActivity extends ZoomInActivity implements OnClickListener {
	
	private ImageButton backButton;
	private ImageView downloadButton;
	private RelativeLayout imageLayout;
	private ImageView scaleImage;
	
	private Bitmap bitmap;
	
	ImageView photoView;
	
	/**
	 * Broadcasts a media-scan request for the saved file so gallery apps can list it.
	 */
	private static void scanMediaFile(Context context, String path) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(path);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Does nothing unless a bitmap has loaded and is not recycled. The file name is the md5 of the
	 * current time in milliseconds plus ".jpg", placed under BitmapUtils.savePath. The save counts
	 * as a success only when saveBitmap returns 0.
	 */
	public void saveImage() {
		if (bitmap != null && !bitmap.isRecycled()) {
			String fileName = CommonUtils.md5(System.currentTimeMillis() + "") + ".jpg";
			String filePath = BitmapUtils.savePath + fileName;
			String displayPath = BitmapUtils.displayPath;

			int result = BitmapUtils.saveBitmap(bitmap, filePath);
			if (result == 0) {
				scanMediaFile(this, filePath);
				Toast.makeText(this, "保存成功，已保存到" + displayPath + fileName, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "保存失败", 3000).show();
			}
		}
	}


	
	@Override
	public void finish() {
		// Background colour 0 is fully transparent.
		imageLayout.setBackgroundColor(0);
		super.finish();
	}	

    @Override
    public void onBackPressed() {  
        // Disables the transition animation before finishing.
        overridePendingTransition(0, 0);
        finish();  
    } 

	@Override
	public void onClick(View v) {
        if(backButton == v) {
            finish();
        }else if(downloadButton == v) {
			saveImage();
		}else if(v == photoView){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.photo_view_layout);
		// Field inherited from ZoomInActivity, set true before the helper is created.
		mAnimating = true;
		
		imageLayout = (RelativeLayout) findViewById(R.id.chat_img_detail_layout);
		photoView = (ImageView) findViewById(R.id.photo_iv);
		
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		scaleImage = (ImageView) findViewById(R.id.imageView);
		
		downloadButton = (ImageView) findViewById(R.id.img_download);
		downloadButton.setOnClickListener(this);

        photoView.setOnClickListener(this);
		
		mZoomingActivityHelper = new ZoomActivityHelper(getIntent().getExtras(),
				scaleImage, photoView, this, this);
		mZoomingActivityHelper.setAnimationCallback(new ZoomActivityHelper.AnimationCallback()
		{
			@Override
			public void animaitonStart() {
			}

			@Override
			public void animationEnd() {
			}

			// the helper has no exit callbacks: its close animation shows and hides scaleImage itself
			public void onStartExitAnimation() {
				scaleImage.setVisibility(View.VISIBLE);
				// Fades from 255 to 0 over 10 ms. Each step moves alpha into the top byte with RGB
				// zero, so 255 gives 0xFF000000 (opaque black), 128 gives 0x80000000
				// (half-transparent black) and 0 gives fully transparent.
				ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
				alphaAnimator.setDuration(10); // 动画时长
				alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation)
					{
						int alpha = (Integer) animation.getAnimatedValue();
						imageLayout.setBackgroundColor(alpha * 0x1000000);
					}
				});
				alphaAnimator.start();
			}

			@Override
			public void animationCancel() {
				scaleImage.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		String bcsName = getIntent().getStringExtra("bcsName");
		// If the "local" extra is absent, the image is treated as local.
		boolean local = getIntent().getBooleanExtra("local", true);

		if(local == false) {
			// Remote load: on completion the bitmap is kept and scaleImage is shown, but its own
			// image is not replaced.
			ImageLoader.getInstance().displayImage(bcsName, url, photoView, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(Bitmap b) {
					bitmap = b;
					scaleImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed() {
					scaleImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted() {
					scaleImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled() {
				}
			});
		} else {
			// Local load passes no URL; on completion the bitmap is also placed into scaleImage
			// before it is shown.
			ImageLoader.getInstance().displayImage(bcsName, null, photoView, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(Bitmap b) {
					bitmap = b;
					scaleImage.setImageBitmap(b);
					scaleImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed() {
					scaleImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted() {
					scaleImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled() {
				}
			});
			// A small-scale request for the same URL also writes the bitmap field, so the last
			// callback to arrive sets what saveImage writes.
			RequestManager2.getImageLoader().getImage(ImageManager.SCALE_SMALL, url, new ImageManager.RequestImageListener() {
				@Override
				public void onRecievedImage(Bitmap b) {
					bitmap = b;
				}

				@Override
				public void onProgress(int progressValue) {
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
