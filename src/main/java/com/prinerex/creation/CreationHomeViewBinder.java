/*
 * Connects CreationHomeActivity to its layout. bindViews looks up each view by id under the given
 * root, copies the views it finds into the activity's package-visible fields, and routes clicks on
 * six of them to activity.onViewClick, which switches on the view id. The fields stay null until
 * this runs, yet initData and setActivityTitle dereference them.
 */
package com.prinerex.creation;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CreationHomeViewBinder extends ViewAnnotationExecutor {
    @Override
    public void bindView(Object activity, View root) {
        // The cast requires the object to be a CreationHomeActivity; any other type throws
        // ClassCastException.
        bindViews((com.prinerex.creation.CreationHomeActivity) activity, root);
    }

    public final void bindViews(final com.prinerex.creation.CreationHomeActivity activity, View root) {
        View viewActionbarTitle = root.findViewById(R.id.tv_actionbar_title);
        View viewActionbarLeft = root.findViewById(R.id.vg_actionbar_left);
        View viewNotCertification = root.findViewById(R.id.vg_not_certification);
        View viewCreateBook = root.findViewById(R.id.view_create_book);
        View viewAlreadyCertification = root.findViewById(R.id.vg_already_certification);
        View viewSirRequirement = root.findViewById(R.id.tv_sir_requirement);
        View viewApplyCertification = root.findViewById(R.id.iv_apply_certification);
        View viewCertificationInfo = root.findViewById(R.id.tv_certification_info);
        View viewUserHeader = root.findViewById(R.id.iv_user_header);
        View viewUserName = root.findViewById(R.id.tv_user_name);
        View viewCreateMoment = root.findViewById(R.id.view_create_moment);
        View viewDraftBox = root.findViewById(R.id.tv_draft_box);
        // Each field is set only when its view exists under root. An id missing from the layout
        // leaves that field null instead of failing here.
        if(viewActionbarTitle != null) {
            activity.tv_actionbar_title = forceCastView(viewActionbarTitle);
        }
        if(viewActionbarLeft != null) {
            activity.vg_actionbar_left = forceCastView(viewActionbarLeft);
        }
        if(viewNotCertification != null) {
            activity.vg_not_certification = forceCastView(viewNotCertification);
        }
        if(viewCreateBook != null) {
            activity.view_create_book = forceCastView(viewCreateBook);
        }
        if(viewAlreadyCertification != null) {
            activity.vg_already_certification = forceCastView(viewAlreadyCertification);
        }
        if(viewSirRequirement != null) {
            activity.tv_sir_requirement = forceCastView(viewSirRequirement);
        }
        if(viewApplyCertification != null) {
            activity.iv_apply_certification = forceCastView(viewApplyCertification);
        }
        if(viewCertificationInfo != null) {
            activity.tv_certification_info = forceCastView(viewCertificationInfo);
        }
        if(viewUserHeader != null) {
            activity.iv_user_header = forceCastView(viewUserHeader);
        }
        if(viewUserName != null) {
            activity.tv_user_name = forceCastView(viewUserName);
        }

        // One shared listener forwards every registered click to onViewClick. A view whose id that
        // method does not handle gets no action.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onViewClick(v);
            }
        };
        // view_create_moment and tv_draft_box have no activity field and are reached only through
        // this listener. view_create_book also gets the touch listener added in initData.
        if(viewActionbarLeft != null) {viewActionbarLeft.setOnClickListener(clickListener);}
        if(viewCreateBook != null) {viewCreateBook.setOnClickListener(clickListener);}
        if(viewCreateMoment != null) {viewCreateMoment.setOnClickListener(clickListener);}
        if(viewDraftBox != null) {viewDraftBox.setOnClickListener(clickListener);}
        if(viewApplyCertification != null) {viewApplyCertification.setOnClickListener(clickListener);}
        if(viewUserHeader != null) {viewUserHeader.setOnClickListener(clickListener);}
    }
}
