/*
 * Shows one label/value row. bind casts the item to CountedItem, writes its label plus a
 * full-width colon into the first text view, and writes its text into the second.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.bridge.client.message.CountedItem;
import com.baidu.bridge.client.message.Item;

public class DetailItemView extends SingleTextItem {

    private TextView labelText;

    public DetailItemView(Context context) {
        super(context);
        labelText = (TextView) findViewById(R.id.textView1);
        textView = (TextView) findViewById(R.id.textView2);
    }

    public void bind(Item item) {
        CountedItem docItem = (CountedItem) item;
        labelText.setText(docItem.getLabel() + "：");

        // Null and empty text both become an empty string, so the value view never keeps text from
        // an earlier bind.
        if (docItem.getText() == null || "".equals(docItem.getText())) {
            textView.setText("");
        } else {
            textView.setText(docItem.getText());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_detai_lbottom_item;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

}
