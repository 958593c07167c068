/*
 * Screen for editing the static values in WritingConstants. initData backs up the current bpm,
 * fills the EditTexts from the constants and recomputes an info line whenever the bpm field
 * changes. OK parses the fields back into the constants and returns RESULT_OK. Restore resets them
 * to defaults, and cancel or back returns RESULT_CANCELED. The static sizeInfo and musicTimeMills
 * must be set before launch, because showInfo reads them.
 */
package com.prinerex.function.writing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.function.writing.model.WritingConstants;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class CreateCopybookEditArgTestActivity extends BaseActivity {
    /**
     * These are inputs to showInfo and are never written here. sizeInfo index 1 is shown as the
     * stroke total and index 0 as the touch-point total, so the array needs at least two elements.
     */
    public static int musicTimeMills;
    public static int[] sizeInfo;

    TextView text_info;
    EditText tv_bmp;
    EditText tv_stroke_min;
    EditText tv_stroke_max;
    EditText tv_point_duriation;
    EditText tv_bihua_delay;
    EditText tv_ink_time_one;
    EditText tv_ink_time_two;
    EditText tv_ink_time_three;
    EditText tv_outline_time_early;
    EditText tv_ink_show;
    Button btn_ok;
    Button btn_cancel;

    // 记住原来的bpm，恢复时使用
    private int bpmBackup = 0;

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                try {
                    int bpm = Integer.parseInt(tv_bmp.getText().toString());
                    // Zero would make 60000 / bpm in showInfo divide by zero, and above 60000
                    // the per-tick duration becomes zero.
                    if (bpm <= 0 || bpm > 60000) {
                        QsToast.show("bpm无效");
                        return;
                    }
                    // Fields are written one by one. A parse failure on tv_bihua_delay, for
                    // example, leaves the bpm and the three values before it already stored when
                    // the catch shows its toast.
                    WritingConstants.UNSET_VALUE = bpm;
                    WritingConstants.STAR_MAX = Integer.parseInt(tv_stroke_min.getText().toString());
                    WritingConstants.SCORE_LEVEL_MAX = Integer.parseInt(tv_stroke_max.getText().toString());
                    WritingConstants.FPS_LIMIT = Integer.parseInt(tv_point_duriation.getText().toString());
                    WritingConstants.STROKE_MIN_COUNT = Integer.parseInt(tv_bihua_delay.getText().toString());
                    WritingConstants.STEP_UNIT = Integer.parseInt(tv_outline_time_early.getText().toString());
                    WritingConstants.RETRY_COUNT = Integer.parseInt(tv_ink_show.getText().toString());

                    // The remaining validation runs after the assignments above, so on rejection the screen
                    // stays open with the new values already written. Example: 2 and 3 is
                    // rejected, since 4 > 3.
                    if (WritingConstants.STEP_UNIT * 2 > WritingConstants.STROKE_MIN_COUNT) {
                        QsToast.show("轮廓提前展示时间不能大于笔画间隔时间的一半");
                        return;
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show("个别参数值设置错误");
                }
                break;
            case R.id.btn_restore:
                // bpm goes back to the value captured in initData rather than to a constant. The
                // other six constants return to fixed defaults, which pass the OK-time check
                // because 1 * 2 is not greater than 2.
                WritingConstants.UNSET_VALUE = bpmBackup;
                WritingConstants.STAR_MAX = 3;
                WritingConstants.SCORE_LEVEL_MAX = 9;
                WritingConstants.FPS_LIMIT = 30;
                WritingConstants.STROKE_MIN_COUNT = 2;
                WritingConstants.STEP_UNIT = 1;
                WritingConstants.RETRY_COUNT = 10;
                // showText rewrites tv_bmp, which fires the TextWatcher and so recomputes the info
                // line as well.
                showText();
                break;
            case R.id.btn_cancel:
                cancel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button instead of only finishing.
        cancel();
    }


    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_create_copybook_arg_test;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Captured before showText so that restore can return to the bpm this screen opened with.
        bpmBackup = WritingConstants.UNSET_VALUE;
        showText();
        // The watcher is added after showText, so the initial fill does not trigger it; showText
        // has already called showInfo directly.
        tv_bmp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int bpm = Integer.parseInt(tv_bmp.getText().toString());
                    // Zero and negative values are skipped to avoid dividing by zero. An empty or
                    // non-numeric field throws in parseInt. A bpm above 60000 makes 60000 / bpm
                    // zero, so the division in showInfo throws. Both cases are caught below and
                    // leave the old text in place.
                    if (bpm > 0) {
                        showInfo(bpm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showText() {
        tv_bmp.setText("" + WritingConstants.UNSET_VALUE);
        tv_stroke_min.setText("" + WritingConstants.STAR_MAX);
        tv_stroke_max.setText("" + WritingConstants.SCORE_LEVEL_MAX);
        tv_point_duriation.setText("" + WritingConstants.FPS_LIMIT);
        tv_bihua_delay.setText("" + WritingConstants.STROKE_MIN_COUNT);
        tv_outline_time_early.setText("" + WritingConstants.STEP_UNIT);
        tv_ink_show.setText("" + WritingConstants.RETRY_COUNT);
        showInfo(WritingConstants.UNSET_VALUE);
    }

    /**
     * Tick length is 60000 / bpm in integer milliseconds, and the tick count is musicTimeMills
     * divided by that length. For bpm 120 and 30000 ms of music, each tick is 500 and there are 60
     * ticks. bpm must be between 1 and 60000.
     */
    private void showInfo(int bpm) {
        text_info.setText(String.format("当前字帖总笔画数：%d；总触摸点数：%d\n" +
                        "音乐总时长：%d；总刻度数：%d\n" +
                        "每刻度时长：%d", sizeInfo[1],
                sizeInfo[0],
                musicTimeMills,
                musicTimeMills / (60000 / bpm),
                60000 / bpm));
    }
}
