/*
 * Pages through a list of chat messages full screen, one zoomable image per page. The pager asks
 * instantiateItem for each page, which inflates a layout, loads the message's image into it by its
 * bcsname key and adds it to the container; destroyItem takes that same view away again. The page
 * view itself is returned as the key object, so isViewFromObject only checks identity. Tapping any
 * image finishes the hosting activity through FinishActivityClickListener, which reads the
 * activity field.
 */
package com.baidu.bridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.view.TouchImageView;
import com.baidu.rigel.imageloader.ImageLoader;

import java.util.List;

public class ChatImagePagerAdapter extends PagerAdapter {

    /**
     * Package-private so FinishActivityClickListener can reach the activity and finish it.
     */
    Activity activity;
    private List messages;
    private LayoutInflater inflater;

    public ChatImagePagerAdapter(Activity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.chat_image_detail_item, container, false);
        TouchImageView imageView = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);

        MessageChat message = (MessageChat) messages.get(position);
        // For display type 3 the loader gets only the bcsname, with null as its second argument;
        // every other type also passes the message's stored URL.
        if (message.getDisplayMsgType() == 3) {
            ImageLoader.getInstance().displayImage(message.getBcsname(), null, imageView);
        } else {
            ImageLoader.getInstance().displayImage(message.getBcsname(), message.getUrl(), imageView);
        }
        imageView.setOnClickListener(new FinishActivityClickListener(this));

        imageView.getDrawingCache();

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    public String getBcsnameAt(int position) {
        // Returns null instead of throwing when the list is missing or the position is at or past
        // its end, e.g. a list of size 2 and position 2.
        if (messages == null || messages.size() <= position) {
            return null;
        } else {
            MessageChat message = (MessageChat) messages.get(position);
            return message.getBcsname();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
