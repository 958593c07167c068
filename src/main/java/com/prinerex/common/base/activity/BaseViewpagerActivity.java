/*
 * Adds app-wide lifecycle hooks to the qsbase tabbed pager activity. Push start and analytics
 * setup wait for the first idle moment of the main message queue after onCreate, and the resume
 * event waits likewise after each onResume, while the pause event is sent at once in onPause.
 * Subclasses also get dark status bar icons, a shared entry animation and an opt-in cutout helper.
 */
package com.prinerex.common.base.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.CallSuper;
import android.view.WindowManager;

import com.prinerex.R;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.mvp.QsViewPagerActivity;
import com.umeng.message.PushAgent;

/**
 * Base for screens built around a tabbed pager. The pager comes from the framework; the push and
 * analytics hooks, status bar icons and cutout fix are those of BaseActivity.
 */
public abstract class BaseViewpagerActivity<P extends FontWriterPresenter> extends QsViewPagerActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once, when the queue next goes idle, which keeps these calls out of the first
        // layout and draw.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PushAgent.getInstance(BaseViewpagerActivity.this).onAppStart();
                EventUploadUtils.initGameAgent(BaseViewpagerActivity.this);
                // Returning false removes the handler, so it does not run again on later idle
                // moments.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler is queued on every resume, and each one fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                EventUploadUtils.onGameResume(BaseViewpagerActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent directly within onPause rather than on idle.
        EventUploadUtils.onGamePause(this);
    }

    /**
     * Empty, but CallSuper requires any subclass that overrides it to call it.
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

    /**
     * Not called by this class; a subclass opts in by calling it.
     */
    protected void fullScreenFix() {
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Lets the window draw into the cutout area along the short screen edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                // A failure is printed and not rethrown, so the activity carries on.
                e.printStackTrace();
            }
        }
    }
}
