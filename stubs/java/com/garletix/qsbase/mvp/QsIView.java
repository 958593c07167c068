// Stands in for the qsbase framework: what a presenter may ask of any view (activity or fragment).
package com.garletix.qsbase.mvp;

import android.content.Context;

public interface QsIView {
    Context getContext();

    void loading();

    void loading(boolean cancelable);

    void loadingClose();

    void intent2Activity(Class<?> clazz);

    int currentViewState();

    void showErrorView();
}
