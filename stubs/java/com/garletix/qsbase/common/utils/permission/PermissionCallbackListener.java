// Stands in for the qsbase framework: told when the wanted permissions are granted (or denied with force-go-on).
package com.garletix.qsbase.common.utils.permission;

public interface PermissionCallbackListener {
    void onPermissionCallback();
}
