/*
 * Hosts a screen with the common action bar and embeds MyBookSetMainFragment, telling it whose
 * book sets to list. The account id comes from the launching intent's int extra when it is
 * positive, otherwise from the current user in UserConfig. Either way it reaches the fragment as a
 * string argument under "account_id". A tap on the action bar's back area reaches onViewClick and
 * closes the screen.
 */
package com.prinerex.function.persionalmain;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.model.UserConfig;
import com.prinerex.function.persionalmain.fragment.MyBookSetMainFragment;

/**
 * 个人主页-字帖集列表
 */
public class PersonalBookGroupActivity extends BaseABActivity {
    public static final String TAG_SHOW_ALL = "showall";
    /**
     * Read as an int from the intent extras, then written as a string into the fragment arguments
     * under the same key.
     */
    public static final String TAG_ACCOUNT_ID = "account_id";

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    /**
     * Both views are assigned by PersonalBookGroupActivityViewBinder and must be in place before
     * initData dereferences them.
     */
    TextView head_name_text;
    View view_bottom_line;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        head_name_text.setText("字帖集");
        view_bottom_line.setVisibility(View.GONE);
        MyBookSetMainFragment myBookSetMainFragment = new MyBookSetMainFragment();
        Bundle bundle = new Bundle();
        Bundle intentBundle = getIntent().getExtras();
        // A missing extra, 0 or a negative id falls back to the current user; an extra of 42
        // becomes the string "42".
        if (intentBundle != null && intentBundle.getInt(TAG_ACCOUNT_ID, 0) > 0) {
            bundle.putString(TAG_ACCOUNT_ID, String.valueOf(intentBundle.getInt(TAG_ACCOUNT_ID, 0)));
        } else {
            bundle.putString(TAG_ACCOUNT_ID, UserConfig.getInstance().getUserId());
        }
        myBookSetMainFragment.setArguments(bundle);
        commitFragment(myBookSetMainFragment);
    }

    @Override
    public void onViewClick(View view) {
        onBackPressed();
    }
}
