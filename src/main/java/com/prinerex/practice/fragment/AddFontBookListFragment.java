/*
 * Pull-to-refresh list of font books supplied by AddFontBookListPresenter, with each row drawn by
 * AddFontBookAdapterItem. The first load and each pull-to-refresh call requestData(false), and
 * loading more calls requestData(true). When the list is empty, the base empty view's text is
 * replaced with a message whose tail is a link to MyFontBookListActivity.
 */
package com.prinerex.practice.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.practice.MyFontBookListActivity;
import com.prinerex.practice.adapter.AddFontBookAdapterItem;
import com.prinerex.practice.presenter.AddFontBookListPresenter;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(AddFontBookListPresenter.class)
public class AddFontBookListFragment extends BasePullListFragment<AddFontBookListPresenter, ModelFontBookInfo> {

    @Override
    public View onCreateEmptyView(@NonNull LayoutInflater inflater) {
        // The base class may return null or a layout without tv_default_empty, and both cases
        // return the view unchanged.
        View emptyView = super.onCreateEmptyView(inflater);
        if (emptyView != null) {
            TextView tvDefaultEmpty = (TextView) emptyView.findViewById(R.id.tv_default_empty);
            if (tvDefaultEmpty != null) {
                String text = "亲，已经没有新字帖了，\n我们会尽快上新，\n以前的字帖可以再练练~";
                SpannableString spannableString = new SpannableString(text);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The link opens the user's own font book list and then finishes this
                        // activity, so Back does not return here.
                        intent2Activity(MyFontBookListActivity.class);
                        activityFinish();
                    }
                };
                // The span covers the last four characters: for a text of length 30 it spans
                // indices 26 to 30. With INCLUSIVE_EXCLUSIVE, text inserted at the span's start is
                // included but text appended at the end is not.
                spannableString.setSpan(clickableSpan, text.length() - 4, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDefaultEmpty.setText(spannableString);
                // Without LinkMovementMethod, the TextView does not pass taps to the
                // ClickableSpan.
                tvDefaultEmpty.setMovementMethod(LinkMovementMethod.getInstance());
                // The transparent highlight stops a coloured box appearing behind the link while
                // it is pressed.
                tvDefaultEmpty.setHighlightColor(Color.TRANSPARENT);
            }
        }
        return emptyView;
    }

    @Override
    public void onRefresh() {
        getPresenter().requestData(false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestData(true);
    }

    @Override
    public QsListAdapterItem<ModelFontBookInfo> getListAdapterItem(int viewType) {
        // viewType is ignored, so every row uses the same item type constructed with 0.
        return new AddFontBookAdapterItem(0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first load uses the same request as a pull-to-refresh.
        getPresenter().requestData(false);
    }

}
