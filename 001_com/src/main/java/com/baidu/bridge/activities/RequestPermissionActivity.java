/*
 * Asks for runtime permissions on behalf of callers that have only a Context. start launches the
 * activity with the permission array and request code as extras. The activity requests them on
 * first create and on each new intent, then passes the result to PermissionHelper.handleResult and
 * finishes.
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bridge.permission.PermissionHelper;

public class RequestPermissionActivity extends Activity {

    public static void start(Context context, String[] permsToRequest, int requestCode) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("permsToRequest", permsToRequest);
        intent.putExtra("requestCode", requestCode);
        // NEW_TASK lets start be called from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void requestPermissions(Intent intent) {
        // A missing request code becomes -1.
        requestPermissions(intent.getStringArrayExtra("permsToRequest"),
                intent.getIntExtra("requestCode", -1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated while a request was already open, so
        // asking again is skipped.
        if (savedInstanceState == null) {
            requestPermissions(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance requests the permissions in the new intent's extras.
        requestPermissions(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
        finish();
    }
}
