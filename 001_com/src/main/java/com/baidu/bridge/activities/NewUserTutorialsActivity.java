/*
 * Shows new-user guide pages in a ViewPager and closes on a click. initViews builds a
 * TutorialPagerAdapter with this activity as its click listener, attaches it and then calls
 * initPages. It also registers a TutorialPageChangeListener. Any view that reports a click to this
 * activity ends the guide.
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.bridge.R;

/**
 * 新用户引导
 *
 */
public class NewUserTutorialsActivity extends Activity implements View.OnClickListener {
    private ViewPager tutorialPager;        //viewpager
    ImageView iconImage;
    /**
     * Three guide images, and iconIds holds three matching icons.
     */
    int[] imageIds = {R.drawable.tutorail_image1, R.drawable.tutorail_image2, R.drawable.tutorail_image3};  //启动页图片
    int[] iconIds= {R.drawable.tutorail_icon1,R.drawable.tutorail_icon2,R.drawable.tutorail_icon3};


    private void initViews() {
        tutorialPager = (ViewPager) findViewById(R.id.view_pager);
        iconImage = (ImageView) findViewById(R.id.img_icon);

        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, this);
        tutorialPager.setAdapter(adapter);
        adapter.initPages();
        tutorialPager.setOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        // Any click routed here ends the guide; the clicked view is not checked.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_user_tutorials);
        initViews();
    }
}
