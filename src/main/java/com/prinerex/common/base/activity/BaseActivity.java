/*
 * Base activity for screens driven by a FontWriterPresenter, tying push and event-upload reporting
 * into the lifecycle and offering window helpers. Start-up and resume reports are queued as
 * one-shot idle handlers on the main looper, so they run only after pending messages drain, while
 * pause is reported at once. Subclasses may call fullScreenFix and hideStatusNavigationBar to draw
 * into display cutouts and hide the system bars.
 */
package com.prinerex.common.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.WindowManager;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.mvp.QsActivity;
import com.umeng.message.PushAgent;

public abstract class BaseActivity<P extends FontWriterPresenter> extends QsActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning false from queueIdle removes the handler after its first run, so push start
        // and game agent init happen once per onCreate, when the queue next goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PushAgent.getInstance(BaseActivity.this).onAppStart();
                EventUploadUtils.initGameAgent(BaseActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh one-shot handler is added on every resume, so each resume is reported exactly
        // once, deferred until idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                EventUploadUtils.onGameResume(BaseActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventUploadUtils.onGamePause(this);
    }

    /**
     * Subclasses that override initData must call super.
     */
    @CallSuper
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public boolean isBlackIconStatusBar() {
        return true;
    }

    @Override
    public int viewStateInAnimationId() {
        return R.anim.view_state_in;
    }

    protected void fullScreenFix() {
        // Cutout mode exists only from API 28, so older devices are left unchanged; any failure
        // while setting it is printed and ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void hideStatusNavigationBar() {
        int uiOptions = 0;
        // IMMERSIVE_STICKY is added only from KitKat, so there bars swiped into view hide again by
        // themselves; older versions get the same flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
