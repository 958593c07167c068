package com.prinerex.user.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelMessageData;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.home.adapter.MessageAdapterItem;
import com.prinerex.user.presenter.MessageListPresenter;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

/**
 * Single list whose type picks the source: "1" loads messages, and anything else loads notices.
 */
@Presenter(MessageListPresenter.class)
public class MessageListFragment extends BasePullListFragment<MessageListPresenter, ModelMessageData.MsgModel> {
    private String mType;

    /**
     * The type is also kept in the arguments Bundle, so a fragment the system recreates keeps it.
     * A null type falls back to "0".
     */
    public static MessageListFragment getInstance(String type) {
        MessageListFragment fragment = new MessageListFragment();
        fragment.mType = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onRefresh() {
        requestDataByType(false);
    }

    @Override public void onLoad() {
        requestDataByType(true);
    }

    @Override public QsListAdapterItem<ModelMessageData.MsgModel> getListAdapterItem(int type) {
        return new MessageAdapterItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) mType = getArguments().getString("type", mType);
        requestDataByType(false);
        uploadEventByType();
    }


    private void requestDataByType(boolean isLoadMore) {
        if (mType == null) mType = "0";
        // every type other than "1" is treated as notice
        switch (mType) {
            case "0":
            default:
                getPresenter().requestNoticeData(isLoadMore);
                break;
            case "1":
                getPresenter().requestMessageData(isLoadMore);
                break;
        }
    }

    @Override public void onFragmentSelectedInViewPager(boolean isFirstTime, int oldPosition, int newPosition) {
        super.onFragmentSelectedInViewPager(isFirstTime, oldPosition, newPosition);
        // Only the first selection may auto-refresh. Later selections keep the list already
        // loaded.
        if (!isFirstTime) return;

        if (mType == null) mType = "0";
        switch (mType) {
            case "0":
            default:
                // The notice analytics event is sent again here, in addition to the upload in
                // initData.
                uploadEventByType();
                // Refreshes only while the stored unread count is above zero.
                if (UserConfig.getInstance().noticeNews > 0) {
                    L.i(initTag(), "onFragmentSelectedInViewPager.......noticeNews:" + UserConfig.getInstance().noticeNews);
                    startRefreshing();
                }
                break;
            case "1":
                if (UserConfig.getInstance().messageNews > 0) {
                    L.i(initTag(), "onFragmentSelectedInViewPager.......messageNews:" + UserConfig.getInstance().messageNews);
                    startRefreshing();
                }
                break;
        }
    }

    /**
     * Only type "0" has an event here. A null or "1" type sends nothing.
     */
    private void uploadEventByType() {
        if ("0".equals(mType)) {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.我的_消息_通知);
        }
    }
}
