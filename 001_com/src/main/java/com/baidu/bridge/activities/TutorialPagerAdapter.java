/*
 * Feeds the new-user tutorial pager with one inflated page per image id. initPages must run before
 * the pager asks for items, because pages are created only there. Each page gets its image at full
 * size. Only the last page shows a continue button, whose clicks go to the activity. Pages are
 * added to the pager when instantiated and removed when destroyed, but the inflated views stay in
 * the list for reuse.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.bridge.R;

import java.util.ArrayList;

class TutorialPagerAdapter extends PagerAdapter {
    final NewUserTutorialsActivity activity;
    private Context context;
    /**
     * Pre-inflated page roots, indexed by page position.
     */
    private ArrayList pageViews;

    public TutorialPagerAdapter(NewUserTutorialsActivity newUserTutorialsActivity, Context context2) {
        this.activity = newUserTutorialsActivity;
        this.context = context2;
        this.pageViews = new ArrayList();
    }

    /**
     * Appends one page per image id on each call, while getCount stays at imageIds.length.
     */
    final void initPages() {
        for (int i = 0; i < this.activity.imageIds.length; i++) {
            // Inflated without a parent so that instantiateItem can attach the page to the pager
            // itself.
            this.pageViews.add((ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.layout_tutorial, null));
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) this.pageViews.get(position));
        ((ViewGroup) this.pageViews.get(position)).findViewById(R.id.tutorial_img).setBackgroundDrawable(this.context.getResources().getDrawable(this.activity.imageIds[position]));
        ((ViewGroup) this.pageViews.get(position)).findViewById(R.id.tutorial_img).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Only the last page shows the continue button
        if (position == this.pageViews.size() - 1) {
            ((ViewGroup) this.pageViews.get(position)).findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
            ((ViewGroup) this.pageViews.get(position)).findViewById(R.id.btn_continue).setOnClickListener(this.activity);
        } else {
            ((ViewGroup) this.pageViews.get(position)).findViewById(R.id.btn_continue).setVisibility(View.GONE);
        }
        // The page view itself is the key object, which isViewFromObject matches by identity.
        return this.pageViews.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from imageIds rather than pageViews, so before initPages a page request
        // fails on the empty list.
        return this.activity.imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pageViews, so a later instantiateItem for the same position re-adds
        // the same view.
        container.removeView((View) this.pageViews.get(position));
    }
}
