/*
 * Shows one voice message by handing the voice view the message id, the audio URL and a local
 * path, and shows the sender's circular avatar and name. The local path is VIDEO_DIR, then the
 * lesson id given at construction, a slash and the message id. For lesson 42 and message m7 it is
 * VIDEO_DIR + "42/m7", the same layout the video item uses.
 */
package com.prinerex.openclass.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.openclass.widget.OpenClassReLookVoiceView;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassReLookVoiceAdapterItem extends QsListAdapterItem<ModelOpenClassReLookList.MsgModel> {
    ImageView                iv_user_header;
    TextView                 tv_user_name;
    OpenClassReLookVoiceView voice_view;

    private final String mLessonId;

    public OpenClassReLookVoiceAdapterItem(String lessonId) {
        this.mLessonId = lessonId;
    }

    @Override public void bindData(ModelOpenClassReLookList.MsgModel data, int position, int totalCount) {
        voice_view.setVoiceData(data.msg_id, data.url, StoragePaths.VIDEO_DIR + mLessonId + "/" + data.msg_id);
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(data.user_name);
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_re_look_voice;
    }
}
