/*
 * Image helpers that launch the gallery picker or the camera for a result, resolve a returned Uri
 * to a file path, and cut bitmaps into circles. Both launchers require mounted external storage
 * and show a toast instead when it is absent or no activity handles the intent. makeCircleBitmap
 * center-crops the source to a 2r square and masks it with the disk from makeDst. toRoundBitmap is
 * a separate one-step rounding that uses SRC_IN.
 */
package com.baidu.rigel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public final class CameraUtil {
	public static final int PHOTOHRAPH = 11; // 拍照
	public static final int PHOTOPICKALBUM = 12;// 相册
	public static final int PHOTORESOULT = 13;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Starts as a BaiduBridge folder on external storage. takePhoteFromCamera overwrites it with
	 * the last path handed to the camera, and as a static mutable field it is shared by all
	 * callers.
	 */
	public static String camerPath = Environment.getExternalStorageDirectory()
			+ File.separator + "BaiduBridge" + File.separator;

	/**
	 * The picked image comes back to the activity under request code cmd. The method returns true
	 * on every path, even when only a toast was shown.
	 */
	public static boolean takePhotoFromAlbum(Activity activity, int cmd) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Intent it = new Intent(Intent.ACTION_PICK, null);
				it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				activity.startActivityForResult(it, cmd);
			} catch (ActivityNotFoundException e) {
				// 没有可处理的应用
				Toast.makeText(activity, "找不到系统相机！", Toast.LENGTH_LONG).show();
			}
		} else

		{
			Toast.makeText(activity, "没有存储卡取不到相册哦！", Toast.LENGTH_LONG).show();
		}
		return true;
	}

	public static void takePhoteFromCamera(Activity activity, int cmd,String path) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Set before launching, so camerPath changes even if no camera app is found.
				camerPath=path;
			
				// EXTRA_OUTPUT makes the camera write the image to path, so the picture is read
				// from that file rather than from the result intent.
				it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
				activity.startActivityForResult(it, cmd);
			} catch (ActivityNotFoundException e) {
				// 没有可处理的应用
				Toast.makeText(activity, "找不到系统相册！", Toast.LENGTH_LONG).show();
			}
		} else

		{
			Toast.makeText(activity, "没有存储卡不可以拍照哦！", Toast.LENGTH_LONG).show();
		}

	}


    /**
     * A null uri gives null and an unrecognized scheme gives "". A scheme-less or file uri yields
     * its path. A content uri yields the DATA column of the first row, or "" when the query
     * returns null or no rows.
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        String ret = null;
        if (uri != null) {
            ret = "";
            String scheme = uri.getScheme();
            if (scheme == null) {
                ret = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                ret = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = query(context, uri, proj, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        ret = cursor.getString(column_index);
                    }

                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Plain pass-through to ContentResolver.query, which can return null.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(uri, projection, selection, selectionArgs,
                sortOrder);
    }
	
    public static Bitmap toRoundBitmap(Bitmap bitmap) { 
        if (bitmap == null) { 
            return null; 
        }
        
        // Mutable sources get ARGB_8888 output and immutable ones ARGB_4444, which uses half the
        // bytes per pixel. An OutOfMemoryError leaves output null, and that null is what the
        // method returns.
        Bitmap output = null;
        if (bitmap.isMutable())
        {
            try {
                output = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        else
        {
            try { 
                output = Bitmap.createBitmap(bitmap.getWidth(),  
                                bitmap.getHeight(), Bitmap.Config.ARGB_4444); 
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }
        } 
        
        if (output != null) {
            Canvas canvas = new Canvas(output); 
            int w = bitmap.getWidth(); 
            int h = bitmap.getHeight(); 

            final int color = 0xffffffff; 
            final Paint paint = new Paint(); 
            final Rect rect = new Rect(0, 0, w, h); 
            final RectF rectF = new RectF(rect); 
            // The radius is half the width by integer division, e.g. w=101 gives 50. For a square
            // source the rounded rect becomes a circle.
            final float roundPx = w/2; 

            paint.setAntiAlias(true); 
            canvas.drawARGB(0, 0, 0, 0); 
            paint.setColor(color); 
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 

            // SRC_IN keeps source pixels only where the white shape has alpha, so everything
            // outside it stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
            canvas.drawBitmap(bitmap, rect, rect, paint);  
        }
        
        // Immutable inputs are recycled even when output is null, so callers must not touch such a
        // bitmap after this call.
        if (!bitmap.isMutable())
        {
            bitmap.recycle();
        }
        return output; 
    } 

    /** 
    * 将普通Bitmap转换为圆形Bitmap 
    *  
    * @param r  
    *            圆形Bitmap半径 
    * @param bitmap  
    *            普通Bitmap对象 
    * @return 圆形Bitmap 
    */  
    public static Bitmap makeCircleBitmap(int r, Bitmap bitmap) { 
            if (r <= 0 || bitmap == null) {
                return null;
            }

            Bitmap result = null; 
            Canvas canvas = new Canvas(); 
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
            paint.setAntiAlias(true);

            result = Bitmap.createBitmap(r * 2, r * 2, Bitmap.Config.ARGB_8888); 
            canvas.setBitmap(result); 

            paint.setFilterBitmap(true); 
            paint.setAntiAlias(true); 
            
            // Same center crop as the branch below, drawn over it at the origin.
            Bitmap scaleBitmap = getScaledCenterBitmap(r, bitmap);
            
            // Scales the shorter side to 2r keeping the aspect ratio, then shifts by half the
            // excess. For example, r=50 and a 200x100 source give a 200x100 scaled image drawn at
            // x=-50, which keeps the middle 100 columns.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, r * 2 * bitmap.getWidth() / bitmap.getHeight() , r * 2, true); 
                canvas.drawBitmap(bmScaled, (0 - (bmScaled.getWidth() - bmScaled.getHeight()) / 2), 0, paint);             
            }
            else
            {
                Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, r * 2, r * 2 * bitmap.getHeight() / bitmap.getWidth() , true);
                canvas.drawBitmap(bmScaled, 0, (0 - (bmScaled.getHeight() - bmScaled.getWidth()) / 2), paint);                
            }

            canvas.drawBitmap(scaleBitmap, 0, 0, paint); 
            // DST_IN keeps what is already drawn only where the mask is opaque, cutting the square
            // to a disk of radius r.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
            canvas.drawBitmap(makeDst(r), 0, 0, paint); 

            paint.setXfermode(null); 
            return result; 
    } 
    
    /**
     * Returns the center crop as its own 2r square bitmap, or null for r<=0 or a null source.
     */
    private static Bitmap getScaledCenterBitmap(int r, Bitmap bitmap) { 
        
        if (r <= 0 || bitmap == null) {
            return null;
        }
        
        Bitmap result = null;
        
        Canvas canvas = new Canvas(); 
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        paint.setAntiAlias(true);
        
        result = Bitmap.createBitmap(r * 2, r * 2, Bitmap.Config.ARGB_8888); 
        canvas.setBitmap(result); 
              
            
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, r * 2 * bitmap.getWidth() / bitmap.getHeight() , r * 2, true); 
            canvas.drawBitmap(bmScaled, (0 - (bmScaled.getWidth() - bmScaled.getHeight()) / 2), 0, paint);             
        }
        else
        {
            Bitmap bmScaled = Bitmap.createScaledBitmap(bitmap, r * 2, r * 2 * bitmap.getHeight() / bitmap.getWidth() , true);
            canvas.drawBitmap(bmScaled, 0, (0 - (bmScaled.getHeight() - bmScaled.getWidth()) / 2), paint);    
        }
        
        return result;       
    } 

    /** 
    * 生成圆形Bitmap 
    *  
    * @param r 
    * @return 
    */  
    private static Bitmap makeDst(int r) { 
            // An opaque white disk centered at (r, r) on a transparent 2r square, used only for
            // its alpha.
            Bitmap bm = Bitmap.createBitmap(r * 2, r * 2, Bitmap.Config.ARGB_8888); 
            Canvas c = new Canvas(bm); 
            
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); 
            p.setColor(Color.argb(255, 255, 255, 255)); 
            c.drawCircle(r, r, r, p); 
            return bm; 
    } 

}
