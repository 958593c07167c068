/*
 * Steps through a list of introduction entries inside a guide overlay, one entry at a time.
 * setData resets to the first entry, and each tap outside the guide frame's clip area advances to
 * the next. Each entry shows its picture, loaded from a file path, and its text with chosen
 * characters in red. When the index passes the end of the list, the view hides itself and notifies
 * the completion listener. setData has to come before any tap, because show reads mList without a
 * null check.
 */
package com.prinerex.common.widget.copyTransform;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.NoviceGuideFrameView;
import com.prinerex.function.writing.model.CopyData.ModelIntroductionInfo;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.List;

public class ChallengeIntroductionView extends FrameLayout {
    private NoviceGuideFrameView ng_frame;
    private ImageView iv_introduction;
    private TextView   tv_desc;

    private List<ModelIntroductionInfo> mList;
    private int                         index;

    private CompleteListener mListener;

    public ChallengeIntroductionView(Context context) {
        super(context);
        init();
    }

    public ChallengeIntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeIntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_challenge_introduction_content, this);
        ng_frame = (NoviceGuideFrameView) findViewById(R.id.ng_frame);
        iv_introduction = (ImageView) findViewById(R.id.iv_introduction);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        // The tap hint starts its animation once, when the layout is inflated.
        TextView tvClickTips = (TextView) findViewById(R.id.tv_click_tips);
        Animation twinkleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_challenge_guide_twinkle);
        tvClickTips.startAnimation(twinkleAnimation);

        ng_frame.setOnClipSpaceClickListener(new NoviceGuideFrameView.OnClipSpaceClickListener() {
            @Override
            public void onClipOutClick(NoviceGuideFrameView view) {
                // The index advances before show, so the first outside tap moves from entry 0 to
                // entry 1. The tap after the last entry reaches mList.size() and ends the
                // introduction.
                index++;
                show(index);
            }

            @Override
            public void onClipInnerClick(NoviceGuideFrameView view) {
            }
        });
    }

    private void show(int index) {
        if (index < mList.size()) {
            ModelIntroductionInfo info = mList.get(index);
            // A null entry or an empty path hides the image. INVISIBLE keeps its layout space, so
            // the text does not shift, and clearing the bitmap drops the previous entry's picture.
            if (info != null && !TextUtils.isEmpty(info.picPath)) {
                iv_introduction.setVisibility(VISIBLE);
                QsHelper.getImageHelper().createRequest().load(new File(info.picPath)).into(iv_introduction);
            } else {
                iv_introduction.setVisibility(INVISIBLE);
                iv_introduction.setImageBitmap(null);
            }
            tv_desc.setText(createSpanStr(info));
        } else {
            // For example, with 3 entries, index 3 lands here. An empty list completes at once
            // inside setData.
            setVisibility(GONE);
            if (mListener != null) {
                mListener.onComplete();
            }
        }
    }

    private CharSequence createSpanStr(ModelIntroductionInfo info) {
        // Returning null clears tv_desc. Text with no red indices is returned unstyled.
        if (info == null || TextUtils.isEmpty(info.text)) return null;
        if (info.redColorIndex == null || info.redColorIndex.length == 0) return info.text;

        SpannableStringBuilder builder = new SpannableStringBuilder(info.text);
        // Each index colors exactly one character, the range [index, index+1). For "abcde" with
        // {1,3}, b and d turn red, and any index at or past the text length is skipped.
        for (int index : info.redColorIndex) {
            if (index < info.text.length()) {
                builder.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 当介绍完成后，如果有回调接口，调用此方法
     */
    interface CompleteListener {
        void onComplete();
    }

    /**
     * 设置介绍的数据
     */
    public void setData(List<ModelIntroductionInfo> list) {
        // The list is kept by reference, so later changes to it are seen by the next show.
        this.mList = list;
        index = 0;
        show(index);
    }

    /**
     * 设置介绍完成的监听
     */
    public void setListener(CompleteListener listener) {
        this.mListener = listener;
    }
}
