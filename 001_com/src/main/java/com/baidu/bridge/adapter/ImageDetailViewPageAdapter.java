/*
 * Pages through chat image messages full screen. instantiateItem inflates one page per
 * MessageChat, asks the shared ImageLoader to load that message's bcsname, with its url except for
 * display type 3, and adds the page to the ViewPager. Tapping an image finishes the hosting
 * activity. isViewFromObject and destroyItem cast the page key to RelativeLayout, so the item
 * layout's root must stay a RelativeLayout.
 */
package com.baidu.bridge.adapter;

import android.app.Activity;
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

/**
 * @className:ImageDetailViewPageAdapter.java
 * @classDescription: 图片详情 查看图片Adapter
 */
public class ImageDetailViewPageAdapter extends PagerAdapter {

    private Activity activity;
    private List<MessageChat> imagePaths;
    private LayoutInflater inflater;

    public ImageDetailViewPageAdapter(Activity activity, List<MessageChat> imageList) {
        this.activity = activity;
        this.imagePaths = imageList;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor, which is kept by reference
        // rather than copied.
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every page; the field carries no state between calls.
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.chat_image_detail_item, container, false);
        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        MessageChat message = this.imagePaths.get(position);
        // 本地图片不传url
        if(message.getDisplayMsgType()==3){
            ImageLoader.getInstance().displayImage(message.getBcsname(), null,
                    imgDisplay);
        }else{
            // Other display types pass both the bcsname and the message url to the loader.
            ImageLoader.getInstance().displayImage(message.getBcsname(), message.getUrl(),
                    imgDisplay);
        }


        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        imgDisplay.getDrawingCache();

        ((ViewPager) container).addView(viewLayout);

        // The returned page view is also the key the ViewPager later passes to isViewFromObject
        // and destroyItem.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * @description:某一个position的图片地址
     * @method_name:getBcsNameByPosition
     * @param position
     * @return
     */
    public String getBcsNameByPosition(int position) {
        // Returns null for a null list or for a position at or past the end, for example position
        // 3 of a three-item list.
        return imagePaths == null || imagePaths.size() <= position ? null : imagePaths.get(position).getBcsname();
    }

}
