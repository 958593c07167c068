/*
 * A small popup of three square buttons (middle, model, background) appears above an anchor view;
 * tapping one calls the matching OnOperaSelectedListener method and dismisses the popup. The
 * constructor inflates and caches the views, and shows the "new" tips according to static flags on
 * CreateCopybookEditActivity. showAsTopUp then sizes the buttons and text from one pixel size,
 * loads the background and model images from file paths, picks the middle icon from the frame or
 * tool icon tables and places the popup above the anchor.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.commonlogic.FrameResources;
import com.prinerex.commonlogic.ToolIconIds;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;

@SuppressLint("NewApi")
public class PopupMenuCopybookEdit extends PopupWindow implements View.OnClickListener {

    private OnOperaSelectedListener mListener;
    private Context                 mContext;

    private View                    mMenuView;
    private LinearLayout            mLayoutMain;
    private RelativeLayout          mBtnBg, mBtnMiddle, mBtnModel;
    private ImageView               mImgBg, mImgMiddle, mImgModel;
    private TextView                mTextBg, mTextMiddle, mTextModel, mTextNewModelTip, mTextNewBgTip;

    /**
     * The listener may be null; each click checks it before calling.
     */
    public PopupMenuCopybookEdit(Context context, OnOperaSelectedListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_menu_copybookedit, null);
        mBtnMiddle = (RelativeLayout) mMenuView.findViewById(R.id.layout_menucopybookedit_middle);
        mBtnModel = (RelativeLayout) mMenuView.findViewById(R.id.layout_menucopybookedit_modle);
        mBtnBg = (RelativeLayout) mMenuView.findViewById(R.id.layout_menucopybookedit_bg);

        mImgBg = (ImageView) mMenuView.findViewById(R.id.img_menucopybookedit_bg);
        mImgMiddle = (ImageView) mMenuView.findViewById(R.id.img_menucopybookedit_middle);
        mImgModel = (ImageView) mMenuView.findViewById(R.id.img_menucopybookedit_modle);
        mTextBg = (TextView) mMenuView.findViewById(R.id.text_menucopybookedit_bglabel);
        mTextMiddle = (TextView) mMenuView.findViewById(R.id.text_menucopybookedit_middlelabel);
        mTextModel = (TextView) mMenuView.findViewById(R.id.text_menucopybookedit_modlelabel);
        mTextNewModelTip = (TextView) mMenuView.findViewById(R.id.text_menucopybookedit_newmodle_tip);
        mTextNewBgTip = (TextView) mMenuView.findViewById(R.id.text_menucopybookedit_newbg_tip);
        // The two flags are read once here, so later changes only show in a new instance. They can
        // only turn a tip on, never hide it.
        if (CreateCopybookEditActivity.mHasNewModel) {
            mTextNewModelTip.setVisibility(View.VISIBLE);
        }
        if (CreateCopybookEditActivity.mHasNewBg) {
            mTextNewBgTip.setVisibility(View.VISIBLE);
        }
        mLayoutMain = (LinearLayout) mMenuView.findViewById(R.id.layout_mencopybookedit_main);
        mBtnMiddle.setOnClickListener(this);
        mBtnModel.setOnClickListener(this);
        mBtnBg.setOnClickListener(this);
    }

    /**
     * size is the side of each square button in pixels. For example, with size 150 and padding p,
     * the popup's top sits 450 px above the anchor's top, the middle button is 150 - 2p tall, and
     * every label is 30 px.
     */
    public void showAsTopUp(View v, int size, String modelPath, int frameIdx, int selectedIdx, String bgPath) {
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding comes from the width_4 dimension, converted to pixels by getDimension.
        int padding = (int) mContext.getResources().getDimension(R.dimen.width_4);

        int offsetY = size * 3;
        int addition = padding * 2;

        LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(size, size);
        mBtnModel.setLayoutParams(paramLine);
        mBtnModel.setPadding(padding, padding, padding, padding);
        mBtnBg.setLayoutParams(paramLine);
        mBtnBg.setPadding(padding, padding, padding, padding);
        // The middle button is shorter by the top and bottom padding the other two buttons carry,
        // and it gets no vertical padding of its own.
        LinearLayout.LayoutParams paramLineMiddle = new LinearLayout.LayoutParams(size, size - addition);
        mBtnMiddle.setLayoutParams(paramLineMiddle);
        mBtnMiddle.setPadding(padding, 0, padding, 0);

        int textSize = size / 5;
        mTextModel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextNewModelTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextNewBgTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A failing image request or an out-of-range frameIdx or selectedIdx throws inside this
        // block. The stack trace is printed and the popup is still shown.
        try {
            // The background skips the memory and disk caches, so a changed file at the same path
            // loads fresh; the model image uses the helper's default caching.
            QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().load(new File(bgPath)).into(mImgBg);
            QsHelper.getImageHelper().createRequest().load(new File(modelPath)).into(mImgModel);
            // A frameIdx above 0 selects a frame icon; 0 or below falls back to the tool icon at
            // selectedIdx.
            if (frameIdx > 0) {
                mImgMiddle.setImageResource(FrameResources.frameSmallIcons[frameIdx]);
            }else {
                mImgMiddle.setImageResource(ToolIconIds.selectedIcons[selectedIdx]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] pos = new int[2];
        // With gravity 0, x and y are screen positions from the anchor's on-screen top-left:
        // shifted right by width_10 and up by three button sizes.
        v.getLocationOnScreen(pos);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.style_popmenu);
        showAtLocation(v, 0, pos[0] + (int) mContext.getResources().getDimension(R.dimen.width_10), pos[1] - offsetY);
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener first, then dismisses with the style_popmenu window
        // animation set in showAsTopUp.
        switch (v.getId()) {
            case R.id.layout_menucopybookedit_middle:
                if (mListener != null) {
                    mListener.onMiddleSelected();
                }
                dismiss();
                break;
            case R.id.layout_menucopybookedit_modle:
                if (mListener != null) {
                    mListener.onModelSelected();
                }
                dismiss();
                break;
            case R.id.layout_menucopybookedit_bg:
                if (mListener != null) {
                    mListener.onBgSelected();
                }
                dismiss();
                break;
        }
    }

    public interface OnOperaSelectedListener {
        void onBgSelected();

        void onModelSelected();

        void onMiddleSelected();
    }
}
