/*
 * Shows the dubbing console for a copybook that has music. It then forwards the same copy and
 * transform data either to a demo run in CopybookChallengeActivity or, through the right action
 * bar button, to FontUploadActivity. Both paths reuse the incoming intent extras, set copyData to
 * the matching type and add both objects under fixed keys.
 */
package com.prinerex.function.writing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.common.widget.copyTransform.CopyTransformView;
import com.prinerex.common.widget.copyTransform.OnAnyEventListener;
import com.prinerex.function.writing.model.CopyData;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class CopybookTransformActivity extends BaseABActivity {
    CopyTransformView ctv_content;
    TextView tv_actionbar_right;
    TextView tv_actionbar_title;
    CopyData copyData;
    CopyTransformData transformData;

    @Override
    public int layoutId() {
        return R.layout.activity_copybook_transform;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing object, a zero BPM, a zero total time or a null word list ends the screen with
        // a toast before the view is configured. A music id is required as well.
        if (copyData == null || transformData == null || transformData.musicBPM == 0 || transformData.totalTimeMillis == 0 || transformData.wordList == null) {
            QsToast.show("数据异常");
            activityFinish();
            return;
        }

        if (TextUtils.isEmpty(copyData.musicId)) {
            QsToast.show("没有音乐不能进入调音台");
            activityFinish();
            return;
        }

        tv_actionbar_title.setText(R.string.dubbing_title);
        tv_actionbar_right.setVisibility(View.VISIBLE);
        tv_actionbar_right.setText("下一步");
        ctv_content.setMusicId(copyData.musicId);
        ctv_content.setData(transformData);
        // Event type 1 pauses any playing music and opens the demo; other event types are ignored.
        ctv_content.setOnAnyClickListener(new OnAnyEventListener() {
            @Override
            public void onAnyEvent(int eventType) {
                if (eventType == 1) {
                    if (ctv_content.isPlaying()) ctv_content.pause();
                    goDemoView();
                }
            }
        });
    }

    private void goDemoView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // copyData is the same object the view was set up with, so its type is switched to
            // demo here before serializing, and to normal on the upload path.
            copyData.setDemoType();
            extras.putSerializable("bk_book_copy_data", copyData);
            extras.putSerializable("bk_book_transform_data", transformData);
            intent2Activity(CopybookChallengeActivity.class, extras);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_actionbar_right:
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    copyData.setNormalType();
                    extras.putSerializable("bk_book_copy_data", copyData);
                    extras.putSerializable("bk_book_transform_data", transformData);
                    intent2Activity(FontUploadActivity.class, extras);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ctv_content.pause();
    }

    @Override
    protected void onDestroy() {
        ctv_content.onDestroy();
        super.onDestroy();
    }
}
