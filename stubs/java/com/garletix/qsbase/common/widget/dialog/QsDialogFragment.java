// Stands in for the qsbase framework: a dialog fragment built from layoutId(), bound by its generated binder, then initData().
package com.garletix.qsbase.common.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.ViewBindHelper;

public abstract class QsDialogFragment extends DialogFragment {

    protected abstract int layoutId();

    protected abstract void initData();

    /**
     * Style resource of the dialog window; 0 keeps the default.
     */
    protected int getDialogTheme() {
        return 0;
    }

    /**
     * Lets subclasses change the window attributes (size, gravity...) when the dialog starts.
     */
    protected void setAttribute(WindowManager.LayoutParams params) {
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    public void onViewClick(View view) {
    }

    public void show() {
        QsHelper.commitDialogFragment(this);
    }

    public void show(FragmentActivity activity) {
        if (activity != null) QsHelper.commitDialogFragment(activity.getSupportFragmentManager(), this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getDialogTheme());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        ViewBindHelper.bindView(this, view);
        ViewBindHelper.bindBundle(this, getArguments());
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            setAttribute(params);
            window.setAttributes(params);
        }
    }
}
