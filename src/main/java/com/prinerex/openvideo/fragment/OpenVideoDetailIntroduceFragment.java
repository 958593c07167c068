/*
 * Shows a course's title, a teacher line and a column of images for one info model, scaling each
 * image's height to the screen width from its URL's pic_size parameter. The model may arrive
 * before or after the view is ready. setViewData stores it and redraws only once initData has set
 * hasInit, and initData redraws with whatever model is held by then. The three view fields are
 * filled by the matching binder, so each is null-checked before use. A null model shows the empty
 * view instead of the content.
 */
package com.prinerex.openvideo.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

public class OpenVideoDetailIntroduceFragment extends BaseFragment {
    TextView tv_title;
    TextView tv_desc;
    ViewGroup vg_image_container;

    /**
     * Set when initData runs; until then setViewData only stores the model, so no view work
     * happens before the layout exists.
     */
    private boolean hasInit;
    private ModelOpenVideoDetail.InfoModel infoModel;

    @Override public int layoutId() {
        return R.layout.fragment_open_video_introduce;
    }

    @Override public void initData(Bundle savedInstanceState) {
        hasInit = true;
        updateView();
    }

    private void updateView() {
        if (infoModel != null) {
            if (tv_title != null) {
                tv_title.setText(infoModel.course_name);//课程标题
            }
            if (tv_desc != null) {
                tv_desc.setText(QsHelper.getString(R.string.open_class_teacher_rep, infoModel.teacher_name));//老师代表作
            }
            if (infoModel.course_desc != null && vg_image_container != null) {
                // Clearing first keeps repeated redraws, such as initData followed by setViewData,
                // from stacking duplicate images.
                vg_image_container.removeAllViews();
                for (String url : infoModel.course_desc) {
                    ImageView imageView = createView(url);
                    vg_image_container.addView(imageView);
                    // The view is already sized by createView before the load starts, so the
                    // container reserves the image's space up front.
                    QsHelper.getImageHelper().createRequest().load(url).into(imageView);
                }
            }
            showContentView();
        } else {
            showEmptyView();
        }
    }

    public void setViewData(ModelOpenVideoDetail.InfoModel infoModel) {
        this.infoModel = infoModel;
        if (hasInit) {
            updateView();
        }
    }

    private ImageView createView(String url) {
        ImageView imageView = new ImageView(getContext());

        // pic_size is read as width_height; an absent value, a wrong part count or a non-positive
        // number keeps the fallback height.
        String split = Uri.parse(url).getQueryParameter("pic_size");//获取size参数
        int width = DisplayUtils.getScreenWidth(getActivity());
        // Fallback height in pixels when the URL gives no usable size.
        int height = 500;
        if (split != null) {
            String[] s = split.split("_");
            if (s.length == 2) {
                int imgWidth = DisplayUtils.parseInt(s[0]);//图片宽度
                int imgHeight = DisplayUtils.parseInt(s[1]);//图片高度

                if (imgWidth > 0 && imgHeight > 0) {
                    // Keeps the image's aspect ratio at full screen width; e.g. a 1080 screen and
                    // pic_size=750_500 give 1080*500/750 = 720, and integer division drops any
                    // remainder.
                    height = width * imgHeight / imgWidth;
                }
            }
        }
        L.i(initTag(), "createView......size:(" + width + "," + height + ")" + "  url:" + url);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
