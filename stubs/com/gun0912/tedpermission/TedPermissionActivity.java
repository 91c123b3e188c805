/*
 * Stand-in for TedPermission's own screen: it asks the system for the missing permissions and
 * reports the answer to the waiting listener.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checked again rather than read from the arrays, which are empty when the request was
        // interrupted.
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        finish();
        PermissionListener waiting = listener;
        listener = null;
        if (denied.isEmpty()) {
            waiting.onPermissionGranted();
        } else {
            waiting.onPermissionDenied(denied);
        }
    }
}
