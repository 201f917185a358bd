package com.zxing.camera;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the ZXing QR-code scanner screen (camera scanning can't run here): it finishes without a result. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
