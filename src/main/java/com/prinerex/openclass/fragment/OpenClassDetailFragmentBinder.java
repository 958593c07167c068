/*
 * Looks up the detail screen's views in an inflated layout by resource id and stores each one it
 * finds into the matching field of an OpenClassDetailFragment. It also sends clicks on nine of
 * those views to the fragment's onViewClick through one shared listener. bindView and bindBundle
 * are the generic ViewAnnotationExecutor entry points; each casts the untyped target and delegates
 * to bindViews or bindArguments. Every assignment and every listener is guarded by a null check,
 * so a layout without a given id leaves that field as it was and wires nothing to it.
 * bindArguments copies the class id out of the fragment's arguments bundle.
 */
package com.prinerex.openclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.view.ObservableScrollView;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class OpenClassDetailFragmentBinder extends ViewAnnotationExecutor {
    public OpenClassDetailFragmentBinder() {
    }

    @Override
    public void bindView(Object target, View view) {
        // The cast assumes the target is an OpenClassDetailFragment; any other type fails here
        // with ClassCastException.
        bindViews((OpenClassDetailFragment) target, view);
    }

    public final void bindViews(final OpenClassDetailFragment fragment, View view) {
        // All lookups are done first, so the field assignments and the listener wiring below work
        // from the same results. findViewById returns null for an id absent from this view's
        // hierarchy.
        View vgTabContainer = view.findViewById(R.id.vg_tab_container);
        View vgHeaderContainer = view.findViewById(R.id.vg_header_container);
        View tvClassName = view.findViewById(R.id.tv_class_name);
        View tvTeacherName = view.findViewById(R.id.tv_teacher_name);
        View swipeChild = view.findViewById(R.id.swipe_child);
        View tabTeacherIntroduce = view.findViewById(R.id.tab_teacher_introduce);
        View tabClassIntroduce = view.findViewById(R.id.tab_class_introduce);
        View tabContentList = view.findViewById(R.id.tab_content_list);
        View ivTop = view.findViewById(R.id.iv_top);
        View vgOperationContainer = view.findViewById(R.id.vg_operation_container);
        View vgTeacherContainer = view.findViewById(R.id.vg_teacher_container);
        View vgClassContainer = view.findViewById(R.id.vg_class_container);
        View vgContentList = view.findViewById(R.id.vg_content_list);
        View ivTeacherIntroduce = view.findViewById(R.id.iv_teacher_introduce);
        View ivClassIntroduce = view.findViewById(R.id.iv_class_introduce);
        View ivContentIntroduce = view.findViewById(R.id.iv_content_introduce);
        View vgBuyContainer = view.findViewById(R.id.vg_buy_container);
        View tvEnroll = view.findViewById(R.id.tv_enroll);
        View tvFreeTrial = view.findViewById(R.id.tv_free_trial);
        // The three operation rows and ivCustomServer are looked up only to receive the click
        // listener; no fragment field is set from them.
        View vgOperationQuestion = view.findViewById(R.id.vg_operation_question);
        View vgOperationLesson = view.findViewById(R.id.vg_operation_lesson);
        View vgOperationHomework = view.findViewById(R.id.vg_operation_homework);
        View ivCustomServer = view.findViewById(R.id.iv_custom_server);
        if(vgTabContainer != null) {
            // The container and tab fields take forceCastView's result with no explicit cast. The
            // text, image and scroll-view fields cast explicitly and throw ClassCastException if
            // the layout holds another widget class under that id.
            fragment.vg_tab_container = forceCastView(vgTabContainer);
        }

        if(vgHeaderContainer != null) {
            fragment.vg_header_container = forceCastView(vgHeaderContainer);
        }

        if(tvClassName != null) {
            fragment.tv_class_name = (TextView)forceCastView(tvClassName);
        }

        if(tvTeacherName != null) {
            fragment.tv_teacher_name = (TextView)forceCastView(tvTeacherName);
        }

        if(swipeChild != null) {
            fragment.swipe_child = (ObservableScrollView)forceCastView(swipeChild);
        }

        if(tabTeacherIntroduce != null) {
            fragment.tab_teacher_introduce = forceCastView(tabTeacherIntroduce);
        }

        if(tabClassIntroduce != null) {
            fragment.tab_class_introduce = forceCastView(tabClassIntroduce);
        }

        if(tabContentList != null) {
            fragment.tab_content_list = forceCastView(tabContentList);
        }

        if(ivTop != null) {
            fragment.iv_top = (ImageView)forceCastView(ivTop);
        }

        if(vgOperationContainer != null) {
            fragment.vg_operation_container = forceCastView(vgOperationContainer);
        }

        if(vgTeacherContainer != null) {
            fragment.vg_teacher_container = forceCastView(vgTeacherContainer);
        }

        if(vgClassContainer != null) {
            fragment.vg_class_container = forceCastView(vgClassContainer);
        }

        if(vgContentList != null) {
            fragment.vg_content_list = forceCastView(vgContentList);
        }

        if(ivTeacherIntroduce != null) {
            fragment.iv_teacher_introduce = (ImageView)forceCastView(ivTeacherIntroduce);
        }

        if(ivClassIntroduce != null) {
            fragment.iv_class_introduce = (ImageView)forceCastView(ivClassIntroduce);
        }

        if(ivContentIntroduce != null) {
            fragment.iv_content_introduce = (ImageView)forceCastView(ivContentIntroduce);
        }

        if(vgBuyContainer != null) {
            fragment.vg_buy_container = forceCastView(vgBuyContainer);
        }

        if(tvEnroll != null) {
            fragment.tv_enroll = (TextView)forceCastView(tvEnroll);
        }

        if(tvFreeTrial != null) {
            fragment.tv_free_trial = (TextView)forceCastView(tvFreeTrial);
        }

        // One listener instance serves every clickable view and passes the clicked View itself to
        // onViewClick. It captures the final fragment parameter, so the views keep a reference to
        // the fragment for as long as they hold the listener.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewClick(v);
            }
        };
        if(tabTeacherIntroduce != null) {
            tabTeacherIntroduce.setOnClickListener(clickListener);
        }

        if(tabClassIntroduce != null) {
            tabClassIntroduce.setOnClickListener(clickListener);
        }

        if(tabContentList != null) {
            tabContentList.setOnClickListener(clickListener);
        }

        if(tvFreeTrial != null) {
            tvFreeTrial.setOnClickListener(clickListener);
        }

        if(tvEnroll != null) {
            tvEnroll.setOnClickListener(clickListener);
        }

        if(vgOperationQuestion != null) {
            vgOperationQuestion.setOnClickListener(clickListener);
        }

        if(vgOperationLesson != null) {
            vgOperationLesson.setOnClickListener(clickListener);
        }

        if(vgOperationHomework != null) {
            vgOperationHomework.setOnClickListener(clickListener);
        }

        if(ivCustomServer != null) {
            ivCustomServer.setOnClickListener(clickListener);
        }

    }

    public final void bindArguments(OpenClassDetailFragment fragment, Bundle bundle) {
        // Bundle.get with "bk_class_id" returns null for a missing key, which leaves classId
        // unchanged. A value that is not a String fails the cast.
        Object classId = bundle.get("bk_class_id");
        if(classId != null) {
            fragment.classId = (String)forceCastObject(classId);
        }

    }

    @Override
    public void bindBundle(Object target, Bundle bundle) {
        // Argument-binding entry point; it casts the target the same way bindView does, so the
        // same ClassCastException rule applies.
        this.bindArguments((OpenClassDetailFragment) target, bundle);
    }
}
