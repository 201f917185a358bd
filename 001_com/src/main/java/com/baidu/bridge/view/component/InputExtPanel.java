/*
 * Inflates a row of emoji, photo and camera buttons into this layout and lets callers attach one
 * click listener to each button. initView runs in the constructor, so the setters can be called
 * right after construction. Each setter replaces the earlier listener on its button.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.bridge.R;

public class InputExtPanel extends LinearLayout {
    private View cameraButton;
    private View emojiButton;
    private View photoButton;

    public InputExtPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        View.inflate(ctx, R.layout.panel_app_input_item, this);

        // The lookups run after inflate has added the layout as children of this panel, so
        // findViewById can reach them.
        emojiButton = findViewById(R.id.chat_input_emoji);
        photoButton = findViewById(R.id.chat_input_photo);
        cameraButton = findViewById(R.id.chat_input_camera);
    }

    public void setOnClickCameraListener(OnClickListener listener) {
        cameraButton.setOnClickListener(listener);
    }

    public void setOnClickEmojiListener(OnClickListener listener) {
        emojiButton.setOnClickListener(listener);
    }

    public void setOnClickPhotoListener(OnClickListener listener) {
        photoButton.setOnClickListener(listener);
    }

}
