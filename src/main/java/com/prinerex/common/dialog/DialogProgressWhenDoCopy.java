/*
 * Shows a progress dialog configured through the nested Builder, which holds the type, the
 * cancelable flag, the progress flag and the listener; build hands that same builder to the new
 * dialog. When the dialog initializes, the type chooses between a waiting indicator and a mode
 * chooser. A single ProgressRunnable, posted on the progress bar, moves the bar and the percentage
 * text toward a target. In challenge type, clicking the progress area once the bar reads 100
 * passes the chosen mode to the listener's doCopy and closes the dialog a second later. The close
 * icon and a back cancel both report onCanceledByBack, and view teardown reports onDismiss.
 */
package com.prinerex.common.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class DialogProgressWhenDoCopy extends QsDialogFragment {
    /**
     * Compared against Builder.type: only TYPE_CHALLENGE shows the mode chooser and enables the
     * copy click, and any other value gets the normal visibility.
     */
    public static final  int                   TYPE_NORMAL      = 1;
    public static final  int                   TYPE_CHALLENGE   = 2;
    /**
     * Set only by Builder.build; if the fragment is created any other way it stays null and
     * initData returns early.
     */
    private              Builder               mBuilder;
    /**
     * Created in initData, so setProgress and getProgress must not run before initData.
     */
    private              ProgressRunnable      progressRunnable;

    ProgressBar pb_progress;

    TextView tv_progress;

    View pb_drink_tea;

    View vg_mode_select;

    View vg_challenge_mode;

    View vg_normal_mode;


    @Override protected int layoutId() {
        return R.layout.dialog_challenge_loading_normal;
    }

    @Override protected void initData() {
        if (mBuilder == null) {
            return;
        }
        L.i(initTag(), "initData.... " + mBuilder.toString());
        if (mBuilder.type == TYPE_CHALLENGE) {
            pb_drink_tea.setVisibility(View.GONE);
            vg_mode_select.setVisibility(View.VISIBLE);
        } else {
            pb_drink_tea.setVisibility(View.VISIBLE);
            vg_mode_select.setVisibility(View.GONE);
        }

        // The runnable has to exist before setProgress below. An animated start climbs from the
        // bar's current value to 20, one point per frame. With progress hidden, the bar jumps
        // straight to 100, so the challenge click works at once.
        progressRunnable = new ProgressRunnable();
        if (mBuilder.showProgress) {
            setProgress(20, true);
        } else {
            setProgress(100, false);
        }
        // Challenge mode starts selected; the click cases below keep exactly one of the two mode
        // views selected.
        vg_challenge_mode.setSelected(true);
        vg_normal_mode.setSelected(false);
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_progress:
                // Requires challenge type, a full bar, a listener and no fast repeat click; the
                // challenge view's selected state becomes the isChallenge argument.
                if (mBuilder != null && mBuilder.type == TYPE_CHALLENGE && pb_progress.getProgress() == 100 && mBuilder.listener != null && !DisplayUtils.isFastClick()) {
                    L.i("DialogProgressWhenDoCopy", "onViewClick..... challenge type:" + vg_challenge_mode.isSelected());
                    mBuilder.listener.doCopy(vg_challenge_mode.isSelected());
                    close();
                }
                break;

            case R.id.iv_close:
                // The close icon dismisses and reports the same callback as a back cancel in
                // onCancel.
                dismissAllowingStateLoss();
                if (mBuilder != null && mBuilder.listener != null) {
                    mBuilder.listener.onCanceledByBack();
                }
                break;

            case R.id.vg_normal_mode:
                vg_normal_mode.setSelected(true);
                vg_challenge_mode.setSelected(false);
                break;

            case R.id.vg_challenge_mode:
                vg_normal_mode.setSelected(false);
                vg_challenge_mode.setSelected(true);
                break;
        }
    }

    /**
     * Runs on every teardown, including after doCopy or a cancel, so a listener may receive
     * onDismiss after another callback.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (mBuilder != null && mBuilder.listener != null) {
            mBuilder.listener.onDismiss();
        }
    }

    /**
     * Dismissal is posted on the progress bar with a 1000 ms delay; if the bar is null, nothing
     * dismisses the dialog.
     */
    private void close() {
        if (pb_progress != null) {
            L.i(initTag(), "wait 1000ms............");
            pb_progress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    L.i(initTag(), "closed after 1000ms..........");
                }
            }, 1000);
        }
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mBuilder != null && mBuilder.listener != null) {
            mBuilder.listener.onCanceledByBack();
        }
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * The same runnable instance is reused: start resets target and current from the bar, so a new
     * call replaces the target of any animation still running.
     */
    public void setProgress(int progress, boolean animate) {
        progressRunnable.start(progress, animate);
        pb_progress.post(progressRunnable);
    }

    public int getProgress() {
        return pb_progress.getProgress();
    }

    public boolean isShowing() {
        return isAdded() && !isDetached();
    }

    /**
     * Writes into the shared builder and repeats initData's visibility switch; it needs a builder
     * and bound views.
     */
    public void showCopyMode(int type) {
        mBuilder.type = type;
        if (mBuilder.type == TYPE_CHALLENGE) {
            pb_drink_tea.setVisibility(View.GONE);
            vg_mode_select.setVisibility(View.VISIBLE);
        } else {
            pb_drink_tea.setVisibility(View.VISIBLE);
            vg_mode_select.setVisibility(View.GONE);
        }
    }

    /**
     * Advances the progress bar towards the target, one step per frame when animating.
     */
    private class ProgressRunnable implements Runnable {
        private int     target, current;
        private boolean animate;

        @Override
        public void run() {
            // Stops once current reaches target, so a target at or below the bar's value changes
            // nothing. Example: from 0 to a target of 20 with animation takes 20 runs at 16 ms
            // each, about 320 ms.
            if (current < target) {
                if (animate) {
                    current++;
                    updateProgress(current);
                    pb_progress.postDelayed(this, 16);
                } else {
                    // Without animation, a single run jumps straight to the target.
                    updateProgress(target);
                }
            }
        }

        void start(int newTarget, boolean animate) {
            target = newTarget;
            current = pb_progress.getProgress();
            this.animate = animate;
        }

        private void updateProgress(int progress) {
            // Values above 100 are clamped; values below 0 are not.
            if (progress > 100) progress = 100;
            pb_progress.setProgress(progress);
            tv_progress.setText(String.valueOf(progress + "%"));
            // At 100, any type except normal replaces the percentage with a fixed label.
            if (progress == 100 && mBuilder.type != TYPE_NORMAL) {
                tv_progress.setText("开始");
            }
        }
    }

    public static class Builder {
        /**
         * Defaults: not cancelable, progress shown, challenge type.
         */
        private boolean cancelable, showProgress = true;
        private int                  type         = TYPE_CHALLENGE;
        private DialogProgressListener listener;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(DialogProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * The dialog keeps a reference to this builder rather than a copy, so later setter calls,
         * or showCopyMode, change the live dialog.
         */
        public DialogProgressWhenDoCopy build() {
            DialogProgressWhenDoCopy dialog = new DialogProgressWhenDoCopy();
            dialog.mBuilder = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mCancelable=" + cancelable +
                    ", mShowProgress=" + showProgress +
                    ", mType=" + type +
                    '}';
        }
    }

    public interface DialogProgressListener {
        void doCopy(boolean isChallenge);

        void onCanceledByBack();

        void onDismiss();
    }
}
