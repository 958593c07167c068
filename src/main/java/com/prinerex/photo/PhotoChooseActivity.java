/*
 * Hosts PhotoChooseFragment under a common action bar. initData removes preselected image paths
 * that are unusable, shows a selected/max count in the title, and passes both values to the
 * fragment as arguments. PhotoChooseActivityBinder fills selectedList, maxCount and the two views
 * from the extras and the content view. The right action bar click is passed on to the fragment.
 */
package com.prinerex.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.photo.fragment.PhotoChooseFragment;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * PhotoChooseFragment 容器载体
 */
public class PhotoChooseActivity extends BaseABActivity {
    ImageView iv_actionbar_right;
    TextView  tv_actionbar_title;

    ArrayList<String> selectedList;         // 已选的图片列表
    int               maxCount;              // 可选择图片的总数

    private PhotoChooseFragment fragment;

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 显示actionbar右边
        iv_actionbar_right.setVisibility(View.VISIBLE);

        // 过滤已选择的图片集，删除不存在的图片路径
        if (selectedList != null && !selectedList.isEmpty()) {
            // Loops over a copy because removing from selectedList while looping over it directly
            // would throw ConcurrentModificationException. Duplicate paths appear in the copy too,
            // so each copy is removed on its own pass.
            ArrayList<String> tempList = new ArrayList<>();
            tempList.addAll(selectedList);
            for (String path : tempList) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) { // 图片不存在，或者文件长度等于0
                        selectedList.remove(path);
                    }
                } else {
                    selectedList.remove(path);
                }
            }
        }

        if (maxCount == 0) maxCount = 9;       // 未指定时默认最多可选择9张图片
        String position;
        if (selectedList != null && selectedList.size() > 0) {
            position = String.valueOf(selectedList.size());
        } else {
            position = "0";
        }
        // Example: 2 surviving paths and maxCount 9 pass "2/9" into the title format string.
        tv_actionbar_title.setText(QsHelper.getString(R.string.photo_choose_title_replace, position + "/" + maxCount));

        fragment = new PhotoChooseFragment();
        // Reuses the launching intent's extras so their other keys reach the fragment too. The
        // count is overwritten with the defaulted maxCount and the path list with the pruned one.
        // A null list leaves the bundle's path entry untouched.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) bundle = new Bundle();
        bundle.putInt("bundle_key_max_choose_count", maxCount);
        if (selectedList != null) bundle.putStringArrayList("bundle_key_max_selected_path", selectedList);
        fragment.setArguments(bundle);
        commitFragment(fragment);
    }

    /**
     * Keeps the custom action bar title in step with titles set through the base class; a null
     * title shows as the text "null".
     */
    @Override public void setActivityTitle(Object title, int titleId) {
        super.setActivityTitle(title, titleId);
        tv_actionbar_title.setText(String.valueOf(title));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_right:          // 完成
                // Hands the view to the fragment, which must already exist, so this relies on
                // initData having run.
                fragment.onViewClick(v);
                break;
            case R.id.vg_actionbar_left:          // 返回按钮
                setResult(RESULT_CANCELED);
                activityFinish();
                break;
        }
    }
}
