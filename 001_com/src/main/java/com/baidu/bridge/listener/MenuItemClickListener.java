/*
 * Reacts to an arc-menu item click on the message detail screen by scheduling a DisposeMessageTask
 * on the presenter's handler 300 ms later, passing the clicked position as the action. It reads
 * the current item, plus the bottom view's status text and icon, from the MsgDetailsActivity
 * behind the presenter's context.
 */
package com.baidu.bridge.listener;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.view.component.ArcMenuOnItemClickListener;
import com.baidu.bridge.view.component.MsgDetailBottomView;

class MenuItemClickListener implements ArcMenuOnItemClickListener {
    final MsgDetailMenuPresenter parent;

    MenuItemClickListener(MsgDetailMenuPresenter parent) {
        this.parent = parent;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view,int position) {

        MsgDetailsActivity msgDetailsActivity = (MsgDetailsActivity) parent.context;

        if (msgDetailsActivity != null) {

            // Nothing is scheduled for a finishing activity; the catch repeats the check if
            // isFinishing throws.
            try {
                if (msgDetailsActivity.isFinishing()) {
                    return;
                }
            } catch (Exception e) {
                if (msgDetailsActivity == null || msgDetailsActivity.isFinishing()) return;
            }

            MsgListItemEntity itemEntity = msgDetailsActivity.getCurrentItem();

            MsgDetailBottomView bottomView = msgDetailsActivity.getBottomView();
            ImageView imageView = bottomView.getMsgDetailBottomRightTag();
            TextView rText = bottomView.getMsgDetailBottomCenterText();

            // Saves the dispose value from before DisposeMessageTask overwrites it on the entity.
            parent.disposeStatus = itemEntity.dispose;
            parent.handler.postDelayed(new DisposeMessageTask(this, position, itemEntity, msgDetailsActivity, rText, imageView), 300);
        }
    }
}
