// Stands in for the qsbase framework: finds the generated binder of a class (through ClassFactory) and runs it.
package com.garletix.qsbase.common.viewbind;

import android.os.Bundle;
import android.view.View;

import com.garletix.factory.ClassFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ViewBindHelper {
    private static final ViewAnnotationExecutor              NONE      = new ViewAnnotationExecutor() {
    };
    private static final Map<Class<?>, ViewAnnotationExecutor> executors = new ConcurrentHashMap<>();

    private ViewBindHelper() {
    }

    public static void bindView(Object target, View root) {
        if (target == null || root == null) return;
        getExecutor(target.getClass()).bindView(target, root);
    }

    public static void bindBundle(Object target, Bundle bundle) {
        if (target == null || bundle == null) return;
        getExecutor(target.getClass()).bindBundle(target, bundle);
    }

    private static ViewAnnotationExecutor getExecutor(Class<?> clazz) {
        ViewAnnotationExecutor executor = executors.get(clazz);
        if (executor == null) {
            Object created = ClassFactory.createInstance(clazz.getName());
            executor = created instanceof ViewAnnotationExecutor ? (ViewAnnotationExecutor) created : NONE;
            executors.put(clazz, executor);
        }
        return executor;
    }
}
