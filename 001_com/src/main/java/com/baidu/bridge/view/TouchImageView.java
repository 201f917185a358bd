package com.baidu.bridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The full-screen viewer's image (layout chat_image_detail_item). */
public class TouchImageView extends ImageView {

    /**
     * Only the XML-inflation constructor exists.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
