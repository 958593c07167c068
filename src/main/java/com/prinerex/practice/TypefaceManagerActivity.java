/*
 * Manages downloaded fonts: initData shows a TypefaceListFragment with the intent extras and puts
 * a settings icon on the right action bar. The right button opens a manager list, sets
 * isManagerListShow and swaps the icon to a close button. Tapping it again, or pressing back,
 * calls onBackPressed, which clears the flag and restores the settings icon. setActivityTitle also
 * shows or hides the right button depending on viewId.
 */
package com.prinerex.practice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.download.TypefaceDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.model.ModelTypefaceDao;
import com.prinerex.practice.fragment.TypefaceListFragment;
import com.prinerex.practice.fragment.TypefaceManagerListFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.List;

/**
 * Description :字体管理
 */
public class TypefaceManagerActivity extends BaseABActivity {

    TextView tv_actionbar_title;
    ImageView iv_actionbar_right;

    /**
     * True from opening the manager list until the next onBackPressed; decides whether the right
     * button opens the list or goes back.
     */
    boolean isManagerListShow;

    @Override
    public void setActivityTitle(Object msg, int viewId) {
        super.setActivityTitle(msg, viewId);
        tv_actionbar_title.setText(String.valueOf(msg));
        // viewId 2, as passed by the caller, hides the right button; any other value shows it
        // again.
        iv_actionbar_right.setVisibility(viewId == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        iv_actionbar_right.setImageResource(R.mipmap.ic_mine_setting);
        iv_actionbar_right.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        TypefaceListFragment fragment = new TypefaceListFragment();
        if (bundle != null) fragment.setArguments(bundle);
        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                onBackPressed();
                break;
            case R.id.vg_actionbar_right:
                if (!isManagerListShow) {
                    // The query runs on the helper returned by getInstance() and counts
                    // only fonts in DOWNLOAD_COMPLETE state.
                    List<FontDownloadModel> list = TypefaceDaoHelper.getInstance().queryByProperty(ModelTypefaceDao.Properties.DownloadState, DownloadState.DOWNLOAD_COMPLETE);
                    // A null result or fewer than two completed fonts stops here with a toast, and
                    // no state changes.
                    if (list == null || list.isEmpty() || list.size() == 1) {
                        QsToast.show("没有可编辑的字体");
                        return;
                    }
                    isManagerListShow = true;
                    // The close icon shows that the next tap on this button goes back instead of
                    // opening the list.
                    iv_actionbar_right.setImageResource(R.mipmap.ic_close_btn);
                    commitBackStackFragment(new TypefaceManagerListFragment());
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press resets the flag and the icon, whichever screen it leaves.
        super.onBackPressed();
        isManagerListShow = false;
        iv_actionbar_right.setImageResource(R.mipmap.ic_mine_setting);
    }

    @Override
    public boolean onKeyDown(KeyEvent event, int keyCode) {
        return super.onKeyDown(event, keyCode);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }
}
