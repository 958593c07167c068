/*
 * Connects a ChallengeSuccessShareActivity to its layout and launch extras. bindView looks up
 * views by id, stores the image and text views in the activity's fields, and routes clicks from
 * the back area and the five share entries to the activity's onViewClick. bindBundle copies the
 * four share extras into the activity's fields. Every lookup is null-checked, so a view missing
 * from the layout or an absent extra leaves the matching field at its existing value.
 */
package com.prinerex.function.writingcopyfinish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class ChallengeSuccessShareActivityBinder extends ViewAnnotationExecutor {

    @Override
    public void bindBundle(Object object, Bundle bundle) {

        bindExtras((ChallengeSuccessShareActivity) object, bundle);
    }

    @Override
    public void bindView(Object object, View view) {

        bindViews((ChallengeSuccessShareActivity) object, view);

    }

    /**
     * Casts the lookups only after the null check, so a layout without one of these ids skips that
     * field rather than failing; the declared view types must match the layout for the casts to
     * hold.
     */
    public final void bindViews(final ChallengeSuccessShareActivity activity, View view) {
        View viewImgCopypicshow = view.findViewById(R.id.img_copypicshow);
        View viewImgStar1 = view.findViewById(R.id.img_star1);
        View viewImgStar2 = view.findViewById(R.id.img_star2);
        View viewImgStar3 = view.findViewById(R.id.img_star3);
        View viewTvScore = view.findViewById(R.id.tv_score);

        View viewVgActionbarLeft = view.findViewById(R.id.vg_actionbar_left);
        View viewLayoutPopmenusShareWechat = view.findViewById(R.id.layout_popmenus_share_wechat);
        View viewLayoutPopmenusShareCircle = view.findViewById(R.id.layout_popmenus_share_circle);
        View viewLayoutPopmenusShareQqfriend = view.findViewById(R.id.layout_popmenus_share_qqfriend);
        View viewLayoutPopmenusShareQqzone = view.findViewById(R.id.layout_popmenus_share_qqzone);
        View viewLayoutPopmenusShareSina = view.findViewById(R.id.layout_popmenus_share_sina);


        if (viewImgCopypicshow != null) {
            activity.img_copypicshow = (ImageView) forceCastView(viewImgCopypicshow);
        }
        if (viewImgStar1 != null) {
            activity.img_star1 = (ImageView) forceCastView(viewImgStar1);
        }
        if (viewImgStar2 != null) {
            activity.img_star2 = (ImageView) forceCastView(viewImgStar2);
        }
        if (viewImgStar3 != null) {
            activity.img_star3 = (ImageView) forceCastView(viewImgStar3);
        }
        if (viewTvScore != null) {
            activity.tv_score = (TextView) forceCastView(viewTvScore);
        }


        // One listener instance serves all six clickable views; the activity tells them apart
        // through the view passed to onViewClick, usually by its id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onViewClick(view);
            }
        };

        if (viewVgActionbarLeft != null) {
            viewVgActionbarLeft.setOnClickListener(listener);
        }
        if (viewLayoutPopmenusShareWechat != null) {
            viewLayoutPopmenusShareWechat.setOnClickListener(listener);
        }
        if (viewLayoutPopmenusShareCircle != null) {
            viewLayoutPopmenusShareCircle.setOnClickListener(listener);
        }
        if (viewLayoutPopmenusShareQqfriend != null) {
            viewLayoutPopmenusShareQqfriend.setOnClickListener(listener);
        }
        if (viewLayoutPopmenusShareQqzone != null) {
            viewLayoutPopmenusShareQqzone.setOnClickListener(listener);
        }
        if (viewLayoutPopmenusShareSina != null) {
            viewLayoutPopmenusShareSina.setOnClickListener(listener);
        }
    }

    /**
     * Reads each key with Bundle.get, so a key that was never put yields null and the field keeps
     * its default; keys must match the names the launching code used.
     */
    public final void bindExtras(final ChallengeSuccessShareActivity activity, Bundle bundle) {
        String name;
        Object value;

        name = "share_url";
        value = bundle.get(name);
        if (value != null) {
            activity.mShareUrl = (String) forceCastObject(value);
        }
        name = "share_pic_path";
        value = bundle.get(name);
        if (value != null) {
            activity.mPicPath = (String) forceCastObject(value);
        }
        name = "share_star_count";
        value = bundle.get(name);
        if (value != null) {
            // The cast expects this extra and share_score to have been stored as Integer values;
            // the null check above keeps an absent value from reaching an int field by unboxing.
            activity.mStarCount = (Integer) forceCastObject(value);
        }
        name = "share_score";
        value = bundle.get(name);
        if (value != null) {
            activity.mScore = (Integer) forceCastObject(value);
        }

    }
}
