package com.baidu.bridge.activities;

import android.support.v4.view.dj;

class TutorialPageChangeListener implements dj {
    final NewUserTutorialsActivity activity;

    TutorialPageChangeListener(NewUserTutorialsActivity newUserTutorialsActivity) {
        this.activity = newUserTutorialsActivity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
        this.activity.iconImage.setImageResource(this.activity.iconIds[position]);
    }

    @Override
    public void b(int state) {
    }
}
