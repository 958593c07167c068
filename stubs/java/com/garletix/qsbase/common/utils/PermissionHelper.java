// Stands in for the qsbase framework: asks for runtime permissions and reports the outcome; QsActivity hands it the results.
package com.garletix.qsbase.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.permission.PermissionBuilder;
import com.prinerex.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final String                  TAG          = "PermissionHelper";
    private static final int                     BASE_CODE    = 0x3a00;
    private final SparseArray<PermissionBuilder> pending      = new SparseArray<>();
    private int                                  nextCode;

    PermissionHelper() {
    }

    public boolean isPermissionGranted(String... permissions) {
        if (permissions == null) return true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(QsHelper.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Calls the listener at once when everything is granted; otherwise asks on the builder's activity
     * (or the current one) and answers in {@link #onRequestPermissionsResult}.
     */
    public void startRequestPermission(PermissionBuilder builder) {
        String[] wanted = builder.getWantPermissions();
        List<String> denied = new ArrayList<>();
        for (String permission : wanted) {
            if (!isPermissionGranted(permission)) denied.add(permission);
        }
        if (denied.isEmpty()) {
            notifyListener(builder);
            return;
        }
        Activity activity = builder.getActivity() != null ? builder.getActivity() : QsHelper.getScreenHelper().currentActivity();
        if (activity == null) {
            L.e(TAG, "startRequestPermission... no activity to ask on");
            return;
        }
        builder.setActivity(activity);
        int requestCode = BASE_CODE + (nextCode++ & 0xff);
        pending.put(requestCode, builder);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * Returns true when the request code belonged to a request made here.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionBuilder builder = pending.get(requestCode);
        if (builder == null) return false;
        pending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        L.i(TAG, "onRequestPermissionsResult... granted:" + granted);
        if (granted || builder.isForceGoOn()) notifyListener(builder);
        if (!granted && builder.isShowCustomDialog()) showDeniedDialog(builder.getActivity());
        return true;
    }

    private void notifyListener(PermissionBuilder builder) {
        if (builder.getListener() != null) builder.getListener().onPermissionCallback();
    }

    private void showDeniedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.qs_permission_denied)
                .setNegativeButton(R.string.qs_cancel, null)
                .setPositiveButton(R.string.qs_go_settings, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
