/*
 * Shows one video message as a poster image with the sender's avatar and name, and opens a playing
 * dialog when the video area is tapped. bindData keeps the current message in mData, so the click
 * handler, which the view binder wires to vg_video, acts on the row now shown. The local download
 * path is built from the lesson id given at construction and the message id, the same scheme the
 * voice item uses.
 */
package com.prinerex.openclass.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.common.dialog.VideoPlayingDialog;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.openclass.widget.VoicePlayerManager;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassReLookVideoAdapterItem extends QsListAdapterItem<ModelOpenClassReLookList.MsgModel> {
    ImageView                            iv_user_header;
    TextView                             tv_user_name;
    ImageView                            iv_video;
    View                                 vg_video;
    private int                          imageWidth;
    private int                          corner;
    private ModelOpenClassReLookList.MsgModel mData;
    private final String mLessonId;

    public OpenClassReLookVideoAdapterItem(String lessonId) {
        this.mLessonId = lessonId;
    }

    @Override public void init(View itemView) {
        super.init(itemView);
        imageWidth = DisplayUtils.dpToPx(120.0F);
        corner = DisplayUtils.dpToPx(5.0F);
    }

    @Override public void bindData(ModelOpenClassReLookList.MsgModel data, int position, int totalCount) {
        this.mData = data;
        // The container vg_video is the view that gets sized, not the poster image iv_video.
        setImageViewSize(vg_video, data.poster);
        QsHelper.getImageHelper().createRequest().load(data.poster, true).roundedCorners(corner).into(iv_video);
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(data.user_name);
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_video:
                // Nothing opens when no message has been bound yet or when the message has no
                // video URL.
                if (mData != null && !TextUtils.isEmpty(mData.url)) {
                    // Any playback held by VoicePlayerManager is stopped before the dialog opens.
                    VoicePlayerManager.getInstance().stop();
                    VideoPlayingDialog dialog = new VideoPlayingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("bk_download_id", mData.msg_id);
                    // For lesson id 42 and message id m7, the path is VIDEO_DIR + "42/m7".
                    bundle.putString("bk_download_path", StoragePaths.VIDEO_DIR + mLessonId + "/" + mData.msg_id);
                    bundle.putString("bk_download_url", mData.url);
                    dialog.setArguments(bundle);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Sizes the view from the url's "pic_size" query ("width_height"), falling back to 100x100.
     */
    private void setImageViewSize(View imageView, String url) {
        int width = 100;
        int height = 100;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String picSize = uri.getQueryParameter("pic_size");
            if (!TextUtils.isEmpty(picSize)) {
                String[] arr = picSize.split("_");
                if (arr.length == 2) {
                    width = DisplayUtils.parseInt(arr[0]);
                    height = DisplayUtils.parseInt(arr[1]);
                    // Non-positive sides fall back to 100x100, so width is never zero in the
                    // division.
                    if (width <= 0 || height <= 0) {
                        width = 100;
                        height = 100;
                    }
                }
            }
        }
        // Unlike the picture item, there is no height cap here. With imageWidth 360 and pic_size
        // 1280_720, height = 360 / 1280 * 720 = 202.5, which is truncated to 202.
        height = (int) (1.0f * imageWidth / width * height);
        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = height;
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_re_look_video;
    }
}
