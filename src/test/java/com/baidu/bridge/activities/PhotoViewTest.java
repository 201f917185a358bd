package com.baidu.bridge.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.baidu.bridge.R;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.zoominanimation.BitmapStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The older full-screen viewer: opened on an image file it shows the image, also when the thumbnail left no snapshot, and its save button writes it to the pictures folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void imageShownAndSaved() throws Exception {
        ImageView thumb = new ImageView(RuntimeEnvironment.getApplication());
        // Laid out at 40x30, the thumbnail has a size the viewer can take a snapshot from.
        thumb.layout(0, 0, 40, 30);
        BitmapStorageManager.setCurrentBitmap(thumb); // the tapped thumbnail the viewer zooms out of
        PhotoViewActivity a = open("photo1");
        a.findViewById(R.id.img_download).performClick();
        // Exactly one file is expected in the save folder.
        File[] saved = new File(BitmapUtils.savePath).listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void imageShownWithoutThumbnail() throws Exception {
        BitmapStorageManager.setCurrentBitmap(new ImageView(RuntimeEnvironment.getApplication())); // not laid out: no snapshot
        open("photo2");
    }

    /** Opens the viewer on a new image file and waits until it shows the image. */
    private static PhotoViewActivity open(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The image is given as a file URL rather than as a local picture.
        Intent intent = new Intent(app, PhotoViewActivity.class).putExtra("local", false).putExtra("bcsName", name)
                .putExtra("url", Uri.fromFile(image).toString()).putExtra("startX", 0).putExtra("startY", 0);
        PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ImageView photo = (ImageView) a.findViewById(R.id.photo_iv);
        // Waits up to 20 s. Each round runs 100 ms of main-looper time, then sleeps so loading off
        // the main thread can finish.
        long end = System.currentTimeMillis() + 20000;
        while (photo.getDrawable() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Fails if the viewer never shows the image in that time.
        assertNotNull(photo.getDrawable());
        return a;
    }
}
