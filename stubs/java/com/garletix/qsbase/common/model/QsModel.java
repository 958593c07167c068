// Stands in for the qsbase framework: base of response and request models.
package com.garletix.qsbase.common.model;

public class QsModel {
    public QsModel() {
    }

    public boolean isResponseOk() {
        return true;
    }

    public String getMessage() {
        return null;
    }

    public boolean isLastPage() {
        return false;
    }
}
