/*
 * Picks which practice-detail fragment to host from the launching intent: the font book type extra
 * selects camera or write, and the whole extras bundle becomes that fragment's arguments.
 */
package com.prinerex.practice.write;

import android.os.Bundle;

import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.practice.write.fragment.FontBookCameraPracticeDetailFragment;
import com.prinerex.practice.write.fragment.FontBookWritePracticeDetailFragment;

public class FontBookWritePracticeDetailActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras no fragment is committed at all.
        if (extras == null) {
            return;
        }
        // A missing key yields "", which matches no case below and leaves mainType at -1.
        String fontBookType = extras.getString("bundle_key_font_book_type", "");
        int mainType = -1;
        switch (fontBookType) {
            case "0":
                mainType = 1;
                break;
            case "1":
                mainType = 2;
                break;
        }


        // Only type "1" (mainType 2) gets the camera fragment; "0", "" or any other value, e.g.
        // "5" giving -1, falls through to the write fragment.
        if (mainType != 2) {
            FontBookWritePracticeDetailFragment fragment = new FontBookWritePracticeDetailFragment();
            fragment.setArguments(extras);
            commitFragment(fragment);
        } else {
            FontBookCameraPracticeDetailFragment fragment = new FontBookCameraPracticeDetailFragment();
            fragment.setArguments(extras);
            commitFragment(fragment);
        }
    }
}
