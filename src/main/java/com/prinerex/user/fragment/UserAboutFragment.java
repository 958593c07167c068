package com.prinerex.user.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one block of text as a single-row list on a white background.
 */
@Presenter(FontWriterPresenter.class)
public class UserAboutFragment extends BaseListFragment<FontWriterPresenter, String> {

    private String mText;

    /**
     * The text is kept in a field, not in the arguments Bundle, so after recreation the row is
     * bound with null.
     */
    public static Fragment getInstance(String text) {
        UserAboutFragment fragment = new UserAboutFragment();
        fragment.mText = text;
        return fragment;
    }

    @Override public QsListAdapterItem<String> getListAdapterItem(int type) {
        return new UserAboutAdapterItem();
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.qs_fragment_inner_listview;
    }

    @Override public void initData(Bundle savedInstanceState) {
        getListView().setBackgroundColor(Color.WHITE);

        List<String> list = new ArrayList<>();
        // The list always has exactly one row, even when mText is null. bindData passes it
        // straight to setText.
        list.add(mText);
        setData(list);
    }

    class UserAboutAdapterItem extends QsListAdapterItem<String> {

        TextView tv_profile;

        @Override public void bindData(String text, int position, int totalCount) {
            tv_profile.setText(text);
        }

        @Override public int getItemLayout() {
            return R.layout.fragment_user_about_content;
        }
    }
}
