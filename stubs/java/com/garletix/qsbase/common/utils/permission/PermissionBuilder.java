// Stands in for the qsbase framework: describes one runtime permission request.
package com.garletix.qsbase.common.utils.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PermissionBuilder {
    private final List<String>         wantPermissions  = new ArrayList<>();
    private boolean                    showCustomDialog = true;
    private boolean                    forceGoOn;
    private Activity                   activity;
    private PermissionCallbackListener listener;

    public PermissionBuilder addWantPermission(String permission) {
        if (permission != null && !wantPermissions.contains(permission)) wantPermissions.add(permission);
        return this;
    }

    public PermissionBuilder setShowCustomDialog(boolean showCustomDialog) {
        this.showCustomDialog = showCustomDialog;
        return this;
    }

    public PermissionBuilder setForceGoOn(boolean forceGoOn) {
        this.forceGoOn = forceGoOn;
        return this;
    }

    public PermissionBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionBuilder setListener(PermissionCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    public String[] getWantPermissions() {
        return wantPermissions.toArray(new String[0]);
    }

    public boolean isShowCustomDialog() {
        return showCustomDialog;
    }

    public boolean isForceGoOn() {
        return forceGoOn;
    }

    public Activity getActivity() {
        return activity;
    }

    public PermissionCallbackListener getListener() {
        return listener;
    }
}
