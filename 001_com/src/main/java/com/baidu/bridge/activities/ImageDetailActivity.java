package com.baidu.bridge.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.bridge.R;
import com.baidu.bridge.adapter.ChatImagePagerAdapter;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.zoominanimation.ZoomActivityHelper;
import com.baidu.rigel.zoominanimation.ZoomInActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 查看图片界面
 */
public class ImageDetailActivity extends ZoomInActivity {
    ChatImagePagerAdapter adapter;
    TitleLayout titleLayout;
    private ImageView imageView;
    private ViewPager viewPager;

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleLayout = (TitleLayout) findViewById(R.id.image_detail_title);
        titleLayout.setRightLayoutListener(new ImageDetailClickListener(this));
    }

    private void initPager() {
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setPageMargin(80);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        Intent intent = getIntent();
        long oppositeUid = intent.getLongExtra("oppositeUid", -1L);
        String bcsname = intent.getStringExtra("bcsName");
        if (oppositeUid == -1L || TextUtils.isEmpty(bcsname)) {
            this.finish();
            return;
        }
        List pics = MessageDBUtil.getInstance().getMessagesByTypes(oppositeUid, "0");
        if (pics == null) {
            this.finish();
            return;
        }
        int index = 0;
        for (int i = 0; i < pics.size(); i++) {
            MessageChat message = (MessageChat) pics.get(i);
            if (message != null && bcsname.equals(message.getBcsname())) {
                index = i;
            }
        }
        adapter = new ChatImagePagerAdapter(this, pics);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        titleLayout.setMiddleText((index + 1) + "/" + adapter.getCount());
    }

    // 初始化缩放动画
    private void initZoomAnimation() {
        mAnimating = true;
        mZoomingActivityHelper = new ZoomActivityHelper(getIntent().getExtras(), imageView,
                viewPager, this, this);
        mZoomingActivityHelper.setAnimationCallback(new ImageDetailFadeListener(this));
    }

    // 保存照片
    public void saveImage() {
        String bcsName = adapter.getBcsnameAt(viewPager.getCurrentItem());
        File imageFile = ImageLoader.getInstance().getDiskCache().get(bcsName);
        File saveFile = new File(Environment.getExternalStorageDirectory()
                + "/" + "BaiduBridge" + "/image/" + bcsName + ".jpg");
        if (!saveFile.exists()) {
            try {
                saveFile.getParentFile().mkdirs();
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        copyFile(imageFile, saveFile);
    }

    //复制文件
    public void copyFile(File oldFile, File newFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel iFileChannel = null;
        FileChannel oFileChannel = null;
        try {
            inputStream = new FileInputStream(oldFile);
            outputStream = new FileOutputStream(newFile);
            iFileChannel = inputStream.getChannel();
            oFileChannel = outputStream.getChannel();
            iFileChannel.transferTo(0, iFileChannel.size(), oFileChannel);
            Toast.makeText(getApplicationContext(),
                    "图片已保存在" + newFile.getPath(),
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "图片保存失败请重试",
                    Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (iFileChannel != null) {
                    iFileChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (oFileChannel != null) {
                    oFileChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.titleLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_detail);
        bindViews();
        initZoomAnimation();
        initPager();
    }
}
