/*
 * Search screen that shows one of four search fragments, picked by the "view_type" extra, beneath
 * an input field. initData reads the extras, prefills the keyword, then creates and commits the
 * fragment. It uses et_input and iv_back, so SearcherActivityBinder must have filled those fields
 * first. After that, text edits toggle the clean button and go to the main fragment, and the
 * keyboard's search action sends the keyword to whichever fragment is active.
 */
package com.prinerex.searcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.searcher.fragment.SearchBookFragment;
import com.prinerex.searcher.fragment.SearchBookSetFragment;
import com.prinerex.searcher.fragment.SearchMainFragment;
import com.prinerex.searcher.fragment.SearchUserFragment;
import com.prinerex.util.ActivityStackUtils;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class SearcherActivity extends BaseABActivity implements TextWatcher, TextView.OnEditorActionListener {

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_searcher;
    }

    /**
     * Package-private so SearcherActivityBinder, in the same package, can assign them.
     */
    EditText et_input;
    View     iv_clean;
    ImageView iv_back;

    /**
     * Set once in initData; afterTextChanged and executeSearch both dispatch on its concrete type.
     */
    private Fragment fragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Listeners are added before the keyword is prefilled, so setText below already runs
        // afterTextChanged and sets the clean button. The fragment is still null then, so nothing
        // is forwarded.
        et_input.addTextChangedListener(this);
        et_input.setOnEditorActionListener(this);

        Bundle data = getIntent().getExtras();
        String type = "view_type_main";
        if (data != null) {
            type = data.getString("view_type", "view_type_main");
            String text = data.getString("bundle_key_keyword");
            et_input.setText(text);
            // Puts the cursor after the prefilled keyword.
            et_input.setSelection(et_input.getText().length());
        }

        // Unknown types fall through to the main search. Only that mode pops up the keyboard, and
        // only the book set mode shows iv_back.
        switch (type) {
            case "view_type_main":
            default:
                et_input.setHint(getString(R.string.search_input_tips));
                iv_back.setVisibility(View.GONE);
                fragment = new SearchMainFragment();
                KeyboardHelper.showSoftInputDelay(et_input);
                break;
            case "view_type_user":
                iv_back.setVisibility(View.GONE);
                fragment = new SearchUserFragment();
                break;
            case "view_type_book":
                iv_back.setVisibility(View.GONE);
                fragment = new SearchBookFragment();
                break;
            case "view_type_book_set":
                et_input.setHint(getString(R.string.search_setbookhint));
                iv_back.setVisibility(View.VISIBLE);
                fragment = new SearchBookSetFragment();
                break;
        }
        // The whole extras bundle, keyword included, becomes the fragment's arguments.
        if (data != null) {
            fragment.setArguments(data);
        }

        commitFragment(fragment);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activityFinish(true);
                break;
            case R.id.tv_cancel:
                // Passes this class to ActivityStackUtils.finishActivities instead of finishing
                // only this instance.
                ActivityStackUtils.finishActivities(SearcherActivity.class);
                break;
            case R.id.iv_clean:
                // Clearing the text triggers afterTextChanged, which hides the clean button again.
                et_input.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event, int keyCode) {
        // The back key is consumed here and handled as onBackPressed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(event, keyCode);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (TextUtils.isEmpty(text)) {
            iv_clean.setVisibility(View.GONE);
        } else {
            iv_clean.setVisibility(View.VISIBLE);
        }
        // Only the main fragment follows typing; the others search on the keyboard action.
        if (fragment instanceof SearchMainFragment) {
            ((SearchMainFragment) fragment).setCurrentInputText(text);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. An empty keyword shows a toast instead of
        // searching, and the keyboard is hidden either way. Returning false leaves the event
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = et_input.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
                executeSearch(keyWord);
            } else {
                QsToast.show("检索内容不能为空");
            }
            KeyboardHelper.hideSoftInput(this);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch down while an EditText has focus hides the keyboard, and the event is still
        // dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                KeyboardHelper.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void executeSearch(String keyWord) {
        // Each fragment type has its own requestSearch, so the call is chosen by instanceof.
        if (fragment instanceof SearchMainFragment) {
            ((SearchMainFragment) fragment).requestSearch(keyWord, true);
        } else if (fragment instanceof SearchBookSetFragment) {
            ((SearchBookSetFragment) fragment).requestSearch(keyWord, true);
        } else if (fragment instanceof SearchBookFragment) {
            ((SearchBookFragment) fragment).requestSearch(keyWord, true);
        } else if (fragment instanceof SearchUserFragment) {
            ((SearchUserFragment) fragment).requestSearch(keyWord, true);
        }
    }
}
