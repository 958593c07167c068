/*
 * Shows one picture message: the sender's circular avatar, the sender's name, and a rounded
 * picture whose box is sized from a size hint carried in the picture URL. init creates a preview
 * builder for the current activity once per item and registers the picture view with it. Each
 * bindData then passes the builder the URL of the row now bound, so a recycled row never keeps the
 * previous message's image in its builder.
 */
package com.prinerex.openclass.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassReLookList;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.preview.PreviewHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassReLookPictureAdapterItem extends QsListAdapterItem<ModelOpenClassReLookList.MsgModel> {
    ImageView iv_user_header;
    TextView  tv_user_name;
    ImageView iv_picture;

    private PreviewHelper.Builder builder;
    private int imageWidth;
    private int corner;

    @Override public void init(View itemView) {
        super.init(itemView);
        builder = PreviewHelper.newBuilder(QsHelper.getScreenHelper().currentActivity());
        // iv_picture has to hold the bound view at this point, because it is registered right
        // after super.init.
        builder.register(iv_picture);
        // The fixed display width of 120dp and the corner radius of 5dp are converted to pixels
        // once per item and reused on every bind.
        imageWidth = DisplayUtils.dpToPx(120.0F);
        corner = DisplayUtils.dpToPx(5.0F);
    }

    @Override public void bindData(ModelOpenClassReLookList.MsgModel data, int position, int totalCount) {
        setImageViewSize(iv_picture, data.url);
        builder.setImages(data.url);
        QsHelper.getImageHelper().createRequest().load(data.url, true).roundedCorners(corner).into(iv_picture);
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(data.user_name);
    }

    /**
     * Sizes the view from the url's "pic_size" query ("width_height"), falling back to 100x100,
     * and scales it down when the computed height goes over 5000.
     */
    private void setImageViewSize(ImageView imageView, String url) {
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
                    // A side that is not positive resets both sides to 100, which also keeps width
                    // from being zero in the division below.
                    if (width <= 0 || height <= 0) {
                        width = 100;
                        height = 100;
                    }
                }
            }
        }
        // The hinted height is scaled to the fixed width. With imageWidth 360 and pic_size
        // 300_600, height = 360 / 300 * 600 = 720. Without a usable hint both sides are 100, so
        // the box is square.
        height = (int) (1.0f * imageWidth / width * height);
        // Very tall pictures are capped while keeping their aspect ratio. With imageWidth 360 and
        // pic_size 100_2000, height is 7200, ratio is 1.44, and the box becomes 250 by 5000.
        if (height > 5000) {
            float ratio = (1.0f * height) / 5000;
            // The existing layout params are changed in place, so the view must already have
            // layout params when this runs.
            imageView.getLayoutParams().width = (int) (imageWidth / ratio);
            imageView.getLayoutParams().height = (int) (height / ratio);
        } else {
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = height;
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_re_look_picture;
    }
}
