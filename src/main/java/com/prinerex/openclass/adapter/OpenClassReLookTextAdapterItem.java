/*
 * Shows one text message: the message text goes into tv_content, the sender's avatar is cropped to
 * a circle, and the sender's name is shown. The item keeps no state between binds, so each
 * bindData fully rewrites the three views from the given message.
 */
package com.prinerex.openclass.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.common.widget.textview.WeChatTextView;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassReLookTextAdapterItem extends QsListAdapterItem<ModelOpenClassReLookList.MsgModel> {
    ImageView      iv_user_header;
    TextView       tv_user_name;
    WeChatTextView tv_content;

    @Override public void bindData(ModelOpenClassReLookList.MsgModel data, int position, int totalCount) {
        tv_content.setText(data.text);
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(data.user_name);
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_re_look_text;
    }
}
