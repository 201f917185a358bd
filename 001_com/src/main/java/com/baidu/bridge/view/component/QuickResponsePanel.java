/*
 * Lists the fixed strings from the quick_response array resource and hands the tapped one to a
 * TextCallback. init inflates the list layout, registers this panel as the item click handler, and
 * feeds the array through a QuickResponseAdapter.
 */
package com.baidu.bridge.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.bridge.R;

/**
 * panel to let user select a text as message
 */
public class QuickResponsePanel extends FrameLayout implements
        AdapterView.OnItemClickListener {

    /**
     * Null until setOnTextSelectedListener runs, and taps made before then are ignored.
     */
    private TextCallback textSelectedListener;

    public QuickResponsePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickResponsePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_quick_response_list, this);
        ListView responseList = (ListView) findViewById(R.id.list);
        responseList.setOnItemClickListener(this);

        String[] data = context.getResources().getStringArray(
                R.array.quick_response);
        ListAdapter adapter = new QuickResponseAdapter(context, data);
        responseList.setAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        if (textSelectedListener != null) {
            // The cast expects the adapter to return a String at that position. When no listener
            // is set, the adapter is not queried at all.
            String text = (String) parent.getItemAtPosition(position);
            textSelectedListener.onText(text);
        }
    }

    /**
     * @param listener the textSelectedListener to set
     */
    public void setOnTextSelectedListener(TextCallback listener) {
        // Passing null stops further callbacks without changing the list.
        this.textSelectedListener = listener;
    }


}
