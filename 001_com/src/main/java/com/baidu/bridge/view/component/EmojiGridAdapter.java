/*
 * Grid adapter that draws one page of emoji. Each cell is a square ImageView whose size and
 * padding come from dimension resources. What the cell shows depends on the item's class:
 * placeholders are blank, the delete marker shows a shared delete icon, and real emoji show their
 * own drawable.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.baidu.bridge.R;
import com.baidu.rigel.util.OfflineSmileyParser.EmojiObject;

import java.util.List;

class EmojiGridAdapter extends ArrayAdapter {
    /**
     * Loaded once in the constructor and shared by every delete cell.
     */
    private Drawable deleteIcon;

    public EmojiGridAdapter(Context context, final List mlist) {
        super(context, 0, mlist);
        this.deleteIcon = context.getResources().getDrawable(R.drawable.emoji_btn_delete);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view;

        // New cells get their size, padding and scaling only once; recycled cells keep them and
        // only have their image swapped.
        if (convertView == null) {
            view = new ImageView(this.getContext());
            int emojiSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.emoji_icon_size);
            int emojiPadding = this.getContext().getResources().getDimensionPixelSize(R.dimen.emoji_icon_padding);

            // Width and height both use emoji_icon_size, so cells are square.
            view.setLayoutParams(new AbsListView.LayoutParams(emojiSize, emojiSize));
            view.setPadding(emojiPadding, emojiPadding, emojiPadding, emojiPadding);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            view = (ImageView) convertView;
        }

        EmojiObject smiley = (EmojiObject) getItem(position);

        // The subclass checks must come before the general branch, because both marker types are
        // also EmojiObject instances.
        if (smiley instanceof EmojiPlaceholderItem) {
            // The image is cleared explicitly so that a recycled cell does not keep showing an
            // earlier emoji.
            view.setImageBitmap(null);
        } else if (smiley instanceof EmojiDeleteItem) {
            view.setImageDrawable(this.deleteIcon);
        } else {
            view.setImageDrawable(smiley.getDrawable());
        }

        return view;
    }
}
