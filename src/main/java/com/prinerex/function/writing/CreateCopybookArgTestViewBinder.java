/*
 * Binds CreateCopybookEditArgTestActivity to its layout. bindViews looks up fourteen ids and
 * stores one TextView, ten EditTexts and two Buttons in package-private fields. It also attaches
 * one shared click listener to the ok, restore and cancel buttons. The activity's showText and
 * showInfo use text_info and several EditTexts without null checks, so the layout must supply
 * those ids even though this binder tolerates their absence.
 */
package com.prinerex.function.writing;

import android.view.View;

import com.prinerex.R;
import com.garletix.qsbase.common.viewbind.ViewAnnotationExecutor;

public final class CreateCopybookArgTestViewBinder extends ViewAnnotationExecutor {

    @Override
    public void bindView(Object bindObject, View rootView) {
        bindViews((CreateCopybookEditArgTestActivity) bindObject, rootView);
    }

    /**
     * The cast in bindView requires bindObject to be that activity. Any other object throws
     * ClassCastException before any lookup.
     */
    public final void bindViews(final CreateCopybookEditArgTestActivity bindObject, View rootView) {
        View textInfoView;
        
        textInfoView = rootView.findViewById(R.id.text_info);
        
        View bmpView;
        
        bmpView = rootView.findViewById(R.id.tv_bmp);
        
        View strokeMinView;
        
        strokeMinView = rootView.findViewById(R.id.tv_stroke_min);
        
        View strokeMaxView;
        
        strokeMaxView = rootView.findViewById(R.id.tv_stroke_max);
        
        View pointDurationView;
        
        pointDurationView = rootView.findViewById(R.id.tv_point_duriation);
        
        View bihuaDelayView;
        
        bihuaDelayView = rootView.findViewById(R.id.tv_bihua_delay);
        
        View inkTimeOneView;
        
        inkTimeOneView = rootView.findViewById(R.id.tv_ink_time_one);
        
        View inkTimeTwoView;
        
        inkTimeTwoView = rootView.findViewById(R.id.tv_ink_time_two);
        
        View inkTimeThreeView;
        
        inkTimeThreeView = rootView.findViewById(R.id.tv_ink_time_three);
        
        View outlineTimeEarlyView;
        
        outlineTimeEarlyView = rootView.findViewById(R.id.tv_outline_time_early);
        
        View inkShowView;
        
        inkShowView = rootView.findViewById(R.id.tv_ink_show);
        
        View okView;
        
        okView = rootView.findViewById(R.id.btn_ok);
        
        View cancelView;
        
        cancelView = rootView.findViewById(R.id.btn_cancel);
        
        // The restore button is looked up only to receive the click listener. The activity has no
        // field for it and recognises it in onViewClick by R.id.btn_restore.
        View restoreView;
        
        restoreView = rootView.findViewById(R.id.btn_restore);
        
        
        // Each assignment runs only when its lookup succeeded. A view of the wrong widget class,
        // for example a TextView where an EditText is declared, fails the cast.
        if (textInfoView != null) {
            bindObject.text_info = (android.widget.TextView) forceCastView(textInfoView) ;
        }
        if (bmpView != null) {
            bindObject.tv_bmp = (android.widget.EditText) forceCastView(bmpView) ;
        }
        if (strokeMinView != null) {
            bindObject.tv_stroke_min = (android.widget.EditText) forceCastView(strokeMinView) ;
        }
        if (strokeMaxView != null) {
            bindObject.tv_stroke_max = (android.widget.EditText) forceCastView(strokeMaxView) ;
        }
        if (pointDurationView != null) {
            bindObject.tv_point_duriation = (android.widget.EditText) forceCastView(pointDurationView) ;
        }
        if (bihuaDelayView != null) {
            bindObject.tv_bihua_delay = (android.widget.EditText) forceCastView(bihuaDelayView) ;
        }
        if (inkTimeOneView != null) {
            bindObject.tv_ink_time_one = (android.widget.EditText) forceCastView(inkTimeOneView) ;
        }
        if (inkTimeTwoView != null) {
            bindObject.tv_ink_time_two = (android.widget.EditText) forceCastView(inkTimeTwoView) ;
        }
        if (inkTimeThreeView != null) {
            bindObject.tv_ink_time_three = (android.widget.EditText) forceCastView(inkTimeThreeView) ;
        }
        if (outlineTimeEarlyView != null) {
            bindObject.tv_outline_time_early = (android.widget.EditText) forceCastView(outlineTimeEarlyView) ;
        }
        if (inkShowView != null) {
            bindObject.tv_ink_show = (android.widget.EditText) forceCastView(inkShowView) ;
        }
        if (okView != null) {
            bindObject.btn_ok = (android.widget.Button) forceCastView(okView) ;
        }
        if (cancelView != null) {
            bindObject.btn_cancel = (android.widget.Button) forceCastView(cancelView) ;
        }
        
        // Every click is forwarded to onViewClick, whose switch handles btn_ok, btn_restore and
        // btn_cancel. A button registered here without a matching case would have clicks that do
        // nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindObject.onViewClick(view);
            }
        };
        
        // A button missing from the layout simply gets no listener.
        if (okView != null) {
            okView.setOnClickListener(clickListener);
        }
        if (restoreView != null) {
            restoreView.setOnClickListener(clickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(clickListener);
        }
        
    }
}
