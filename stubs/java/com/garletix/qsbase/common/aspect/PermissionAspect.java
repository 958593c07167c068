// Stands in for the qsbase framework: advice for @Permission methods; the method proceeds once its permissions are granted.
package com.garletix.qsbase.common.aspect;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.permission.PermissionBuilder;
import com.garletix.qsbase.common.utils.permission.PermissionCallbackListener;

import org.aspectj.lang.ProceedingJoinPoint;

public class PermissionAspect {
    private static final String           TAG      = "PermissionAspect";
    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Proceeds at once when nothing is missing; otherwise asks on the current activity and proceeds
     * when granted, or when denied with forceGoOn.
     */
    public void onPermissionExecute(final ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        if (permission == null || QsHelper.getPermissionHelper().isPermissionGranted(permission.value())) {
            joinPoint.proceed();
            return;
        }
        PermissionBuilder builder = new PermissionBuilder()
                .setShowCustomDialog(permission.showCustomDialog())
                .setForceGoOn(permission.forceGoOn())
                .setListener(new PermissionCallbackListener() {
                    @Override public void onPermissionCallback() {
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            L.e(TAG, "proceed after permission failed: " + throwable);
                            if (throwable instanceof RuntimeException) throw (RuntimeException) throwable;
                            throw new RuntimeException(throwable);
                        }
                    }
                });
        for (String value : permission.value()) builder.addWantPermission(value);
        QsHelper.getPermissionHelper().startRequestPermission(builder);
    }
}
