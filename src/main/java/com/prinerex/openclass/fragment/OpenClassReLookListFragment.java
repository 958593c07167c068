/*
 * Pull-to-refresh list that replays a lesson's messages, with separate row types for picture,
 * voice, video and text. getItemViewType maps each message's type string to 0 through 3, and
 * getListAdapterItem builds the item for that number, so both switches must stay in step with
 * getViewTypeCount's 4. initData and onRefresh call the presenter with false and onLoad calls it
 * with true, each for lessonId. onPause stops the shared voice player.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;

import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.openclass.adapter.OpenClassReLookPictureAdapterItem;
import com.prinerex.openclass.adapter.OpenClassReLookTextAdapterItem;
import com.prinerex.openclass.adapter.OpenClassReLookVideoAdapterItem;
import com.prinerex.openclass.adapter.OpenClassReLookVoiceAdapterItem;
import com.prinerex.openclass.presenter.OpenClassReLookListPresenter;
import com.prinerex.openclass.widget.VoicePlayerManager;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

@Presenter(value = OpenClassReLookListPresenter.class)
public class OpenClassReLookListFragment extends BasePullListFragment<OpenClassReLookListPresenter, ModelOpenClassReLookList.MsgModel> {
    String lessonId;

    @Override
    public QsListAdapterItem<ModelOpenClassReLookList.MsgModel> getListAdapterItem(int type) {
        // Type 0 and any unknown number fall through to the text item. Only the voice and video
        // items receive lessonId.
        switch (type) {
            case 1:
                return new OpenClassReLookPictureAdapterItem();// 图片消息
            case 2:
                return new OpenClassReLookVoiceAdapterItem(lessonId);// 语音消息
            case 3:
                return new OpenClassReLookVideoAdapterItem(lessonId);// 视频消息
            default:
                return new OpenClassReLookTextAdapterItem();// 文字消息
        }
    }

    @Override
    public void initData(Bundle bundle) {
        getPtrFrameLayout().setBackgroundColor(0xfff0f0f0);
        // 设置listView的滚动条不可用
        getListView().setVerticalScrollBarEnabled(false);
        getPresenter().requestReLookData(false, lessonId);
    }

    @Override
    public void onRefresh() {
        getPresenter().requestReLookData(false, lessonId);
    }

    @Override
    public void onLoad() {
        // This is the only call that passes true; initData and onRefresh pass false.
        getPresenter().requestReLookData(true, lessonId);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ModelOpenClassReLookList.MsgModel msg = getData().get(position);
        // A null type is replaced with "" in the model itself, because a switch on a null String
        // throws NullPointerException. "" then falls to the text case. Example: "audio" gives 2,
        // while "gif" gives 0.
        if (msg.type == null) {
            msg.type = "";
        }
        switch (msg.type) {
            case "img":
                return 1;

            case "audio":
                return 2;

            case "video":
                return 3;

            case "text":
            default:
                return 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback through the shared VoicePlayerManager instance whenever this screen
        // pauses.
        VoicePlayerManager.getInstance().stop();
    }
}
