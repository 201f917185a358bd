package com.baidu.bridge.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows a position sent in the chat (name and coordinates; extras longitude, latitude, positionName "name;address"). */
public class MapDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(30, 30, 30, 30);
        String name = getIntent().getStringExtra("positionName");
        // Example: positionName "Shop;Main St", longitude 116.4 and latitude 39.9 give "Shop",
        // "Main St" and "116.4, 39.9" on three lines. A missing name leaves the first line empty,
        // and missing coordinates show 0.0.
        text.setText((name == null ? "" : name.replace(';', '\n')) + "\n"
                + getIntent().getDoubleExtra("longitude", 0) + ", " + getIntent().getDoubleExtra("latitude", 0));
        setContentView(text);
    }
}
