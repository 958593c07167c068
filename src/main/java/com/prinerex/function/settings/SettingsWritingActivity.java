/*
 * Lets the user switch automatic writing on or off and pick its delay on a seek bar, keeping both
 * in the writing_sp preferences. Values load in onStart and are saved in onPause. Seek bar changes
 * go through SecondsHandler, which converts progress to seconds at 20 steps per second and
 * relabels the checkbox. onPause saves the mSeconds value the handler last set.
 */
package com.prinerex.function.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;

import java.text.DecimalFormat;

public class SettingsWritingActivity extends BaseABActivity {

    /**
     * Message code that marks a seek bar progress update for SecondsHandler.
     */
    private static final int MSG_SEEKBAR_AUTO = 336;
    private CheckBox           mAutoCheckBox;
    /**
     * Delay in seconds, with progress equal to seconds times 20; for example 2.5 s is progress 50.
     */
    private float              mSeconds;
    private float              mSeekBarValues;
    private boolean            mAuto;
    private SecondsHandler     mHandler;
    private SeekBar            mSeekBar;

    private CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAuto = isChecked;
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d("sample_dev", "---" + progress);
            // Posts rather than updating directly. The handler was created on the main thread, so
            // mSeconds changes when the looper processes the message.
            Message obtainMessage = mHandler.obtainMessage();
            obtainMessage.what = MSG_SEEKBAR_AUTO;
            obtainMessage.arg1 = progress;
            mHandler.sendMessage(obtainMessage);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private View.OnClickListener  mListener    = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vg_actionbar_left:
                    finish();
                    break;
            }
        }
    };

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mHandler = new SecondsHandler();
        titleViews();
        initViews();
    }

    private void initViews() {
        mAutoCheckBox = ((CheckBox) findViewById(R.id.auto_checkbox));
        mAutoCheckBox.setOnCheckedChangeListener(mCheckedListener);
        // mSeconds is still 0 here, since onStart loads the saved value later; the label gets its
        // real number once the seek bar reports progress.
        mAutoCheckBox.setText(getString(R.string.writing_auto_checkbox, mSeconds));

        mSeekBar = (SeekBar) findViewById(R.id.writing_setting_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);

    }

    private void titleViews() {
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.str_settings_write);
        findViewById(R.id.vg_actionbar_left).setOnClickListener(mListener);
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public int layoutId() {
        return R.layout.activity_settings_writing;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences spf = getSharedPreferences("writing_sp", MODE_PRIVATE);
        mAuto = spf.getBoolean("auto", false);
        // When nothing is saved the default is 2 s, which gives progress 40.
        mSeconds = spf.getFloat("auto_time", 2);
        mAutoCheckBox.setChecked(mAuto);
        // The cast truncates: a saved 2.33 gives 46.6, so progress 46, and if the handler then
        // runs, mSeconds becomes 2.30.
        mSeekBar.setProgress((int) (mSeconds * 20));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same file and keys as onStart, so values round-trip; apply writes
        // asynchronously.
        SharedPreferences spf = getApplicationContext().getSharedPreferences("writing_sp", MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("auto",mAuto);
        edit.putFloat("auto_time",mSeconds);
        edit.apply();
    }

    private class SecondsHandler extends Handler {

        public SecondsHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEEKBAR_AUTO) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Float division: progress 45 gives 2.25, which the 0.00 pattern formats as
                // "2.25".
                mSeconds = msg.arg1/20f;
                mAutoCheckBox.setText(getString(R.string.writing_auto_checkbox,decimalFormat.format(mSeconds)));
            }
        }
    }
}
