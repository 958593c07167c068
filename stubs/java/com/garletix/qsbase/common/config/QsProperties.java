// Stands in for the qsbase framework: a settings object whose fields are kept in the SharedPreferences file of its name.
package com.garletix.qsbase.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.garletix.factory.ClassFactory;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

public class QsProperties {
    private final SharedPreferences  sharedPreferences;
    private final PropertiesExecutor executor;

    /**
     * Opens the preferences file and loads the stored values into the subclass's fields.
     */
    public QsProperties(String fileName) {
        sharedPreferences = QsHelper.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        executor = (PropertiesExecutor) ClassFactory.createConfig(getClass().getName());
        if (executor != null) {
            executor.bindConfig(this, sharedPreferences);
        } else {
            L.e(initTag(), "no PropertiesExecutor for " + getClass().getName());
        }
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    public void commit() {
        if (executor != null) executor.commit(this, sharedPreferences);
    }
}
