package com.prinerex.function.writing;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.local.template.FontItem;
import com.garletix.qsbase.common.aspect.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {

    private static int Max_Height_SecondMenuScroll;
    private static int mBorderSpace = 50;

    private int mLineWidthId, mLineShapeId;
    private int mMiddleShapeId, mMiddleAlpha;
    private int mWritingType = 0;
    private int mMiddleTabIndex, mLineTabIndex, mModelTabIndex, mBgCurrentIndexShowing;//当前显示的哪页，用于返回时
    private boolean saveDraftAlert, isFontSourceBook;
    private boolean mMenuCoverShowMiddle;

    HashMap<String, FontItem> mTempArrayWritenFontInfo;
    ArrayList<TemplateGroup> mModelGroups;
    ArrayList<LocalBgLibrary> mFontBgGroups;
    public StorageManager mLogicVideo;
    private String mEditDraftSavedTimeLong = "";
    private String mMusicId;
    private String mRandomTempTag;
    private TemplateModel mModel, mModelTemp;

    private RelativeLayout mLayoutMenuCover, mLayoutMenuModel, mLayoutMenuBg;
    private ImageView mImgNewModelBgTip;

    private void saveWritenFontInfo(int index, int paintType, float paintSize, String content, int state) {
        FontItem info = new FontItem();
        info.content = content;
        info.paintType = paintType;
        info.paintSize = paintSize;
        info.state = state;
        // Keyed by the decimal text of the index; saving the same index again replaces the earlier
        // entry.
        mTempArrayWritenFontInfo.put("" + index, info);
        AppLog.debug("", "\u589e\u52a0\u7b2c" + index + "\u4e2a    painttype=" + paintType);
    }

    /**
     * Returns null when nothing was saved for this index.
     */
    private FontItem getWritenFontInfo(int index) {
        if (mTempArrayWritenFontInfo.containsKey("" + index)) {
            return mTempArrayWritenFontInfo.get("" + index);
        }
        return null;
    }

    @Override
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mTempArrayWritenFontInfo = new HashMap<String, FontItem>();
        // Scale factor against a 640-unit-wide layout, e.g. a 1080 px wide screen gives 1080 / 640
        // = 1.6875.
        mMartix = DisplayUtils.getScreenWidth() / 640f;
        mNeedRefresh = false;
        mNeedRefreshBg = false;
        mJumpBgGroupName = null;
        mJumpModelGroupName = null;

        // These statics are overwritten from dimension resources on every initData, so the
        // initializer value 50 only holds before then.
        Max_Height_SecondMenuScroll = (int) getResources().getDimension(R.dimen.width_80);
        mBorderSpace = (int) getResources().getDimension(R.dimen.width_10);

        Bundle data = getIntent().getExtras();
        if (null != data) {
            // draftTime is read only when "type" is present. Without "type" the time stays "", and
            // getString gives null when "type" exists without "draftTime".
            if (data.containsKey("type")) {
                mWritingType = data.getInt("type");
                mEditDraftSavedTimeLong = data.getString("draftTime");
            }
            isFontSourceBook = data.containsKey("BK_CREATE_FONTBOOK");
        }
        mLogicVideo = StorageManager.create();
        // Type 0 starts from the default model and loads templates; any other type takes the draft
        // path.
        if (mWritingType == 0) {
            mLogicVideo.createDefaultModel();
            initPaintTypeDatas();
            initCoverDatas();
            loading();
            LogicLocalModel.loadLocalModelsAsync(true, new OCallback<List<TemplateGroup>>() {
                @Override
                public void callback(List<TemplateGroup> object) {
                    // The loading indicator is dismissed before the null check, so it is always
                    // dismissed even when loading yields nothing.
                    unLoading();
                    if (null != object) {
                        mModelGroups = (ArrayList<TemplateGroup>) object;
                        // The first model of the first group is the starting template. A null
                        // result leaves mModelGroups and mModelTemp unset.
                        TemplateGroup modelGroup = mModelGroups.get(0);
                        mModelTemp = modelGroup.models[0];
                        updateModel();

                    }
                }
            });
        } else {
            initEditDraft();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasMusic()) {
            MusicPlayerHelper.getInstance().pause();
        }
    }

    private boolean hasMusic() {
        // An empty or "0" music id means no music, so pause and resume are skipped.
        return (!TextUtils.isEmpty(mMusicId) && !"0".equals(mMusicId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one branch runs per resume, in this priority. A pending jump name waits while a
        // refresh flag is set and is handled on a later resume.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refreshModelsData();
            if (mHasNewBg || mHasNewModel) {
                mImgNewModelBgTip.setVisibility(View.VISIBLE);
            } else {
                mImgNewModelBgTip.setVisibility(View.GONE);
            }
        } else if (mNeedRefreshBg) {
            mNeedRefreshBg = false;
            refreshBgsData();
            if (mHasNewBg || mHasNewModel) {
                mImgNewModelBgTip.setVisibility(View.VISIBLE);
            } else {
                mImgNewModelBgTip.setVisibility(View.GONE);
            }
        } else if (null != mJumpModelGroupName) {
            // Falls back to the first tab when no group carries the requested name.
            mModelTabIndex = 0;
            for (int i = 0; i < mModelGroups.size(); i++) {
                TemplateGroup modelGroup = mModelGroups.get(i);
                // Concatenating with "" keeps a null group name from throwing; a null name
                // compares as the text "null".
                if (("" + modelGroup.name).equals(("" + mJumpModelGroupName))) {
                    mModelTabIndex = i;
                    break;
                }
            }
            // Cleared so the jump runs only once, not on every later resume.
            mJumpModelGroupName = null;
            if (null != mTextModelTopItemLastSelected) {
                mTextModelTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextModelTopItemLastSelected.setTextColor(0xff666666);
            }
            refreshModelTopItems();
            showMenuModel(mModelTabIndex);
        } else if (null != mJumpBgGroupName) {
            mBgCurrentIndexShowing = 0;
            for (int i = 0; i < mFontBgGroups.size(); i++) {
                LocalBgLibrary localBgLibrary = mFontBgGroups.get(i);
                if (("" + localBgLibrary.name).equals(mJumpBgGroupName)) {
                    mBgCurrentIndexShowing = i;
                    break;
                }
            }
            // The background menu page index is one past the group position, so a match at group 2
            // opens page 3. When no name matches, the reset to 0 above makes this page 1.
            mBgCurrentIndexShowing = mBgCurrentIndexShowing + 1;
            mJumpBgGroupName = null;
            if (null != mTextBgTopItemLastSelected) {
                mTextBgTopItemLastSelected.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
                mTextBgTopItemLastSelected.setTextColor(0xff666666);
            }
            refreshBgMenuTopItems();
            showMenuBg(mBgCurrentIndexShowing);
        }
        if (hasMusic()) {
            MusicPlayerHelper.getInstance().resume();
        }
    }


    private View.OnClickListener mOnClickListenerCover = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_cover_cancel:
                    cancelCoverMenu();
                    break;
                case R.id.img_copybookedit_cover_ok:
                    // Only one cover style stays active. Confirming the middle style resets the
                    // line settings to their defaults, and the else branch does the reverse.
                    if (mMenuCoverShowMiddle) {
                        mLineColor = "#000000";
                        mLineWidthId = 0;
                        mLineShapeId = 0;
                        // A shape change always marks the draft as changed. Otherwise every middle
                        // property is compared with its snapshot taken when the menu opened, and
                        // floats must match exactly.
                        if (mMiddleShapeId - mMiddleShapeIdTemp != 0) {
                            saveDraftAlert = true;
                        } else if (("" + mMiddleColor).equals(("" + mMiddleColorTemp))
                                && (mMiddleAlpha - mMiddleAlphaTemp == 0)
                                && (mMiddleTranslateX - mMiddleTranslateXTemp == 0)
                                && (mMiddleTranslateY - mMiddleTranslateYTemp == 0)
                                && (mMiddleScale - mMiddleScaleTemp == 0)
                                && (mMiddleRotation - mMiddleRotationTemp == 0)) {
                        } else {
                            saveDraftAlert = true;
                        }
                    } else {
                        // Middle defaults when the line style is kept: white at alpha 30 with
                        // shape 0.
                        mMiddleColor = "#ffffff";
                        mMiddleAlpha = 30;
                        mMiddleShapeId = 0;
                        if (mLineShapeId - mLineShapeIdTemp != 0) {
                            saveDraftAlert = true;
                        } else if (("" + mLineColor).equals(("" + mLineColorTemp))
                                && (mLineWidthId - mLineWidthIdTemp == 0)
                                && (mLineTranslateX - mLineTranslateXTemp == 0)
                                && (mLineTranslateY - mLineTranslateYTemp == 0)
                                && (mLineScale - mLineScaleTemp == 0)
                                && (mLineRotation - mLineRotationTemp == 0)) {

                        } else {
                            saveDraftAlert = true;
                        }
                    }
                    mRandomTempTag = null;
                    showTopLineScaleViews(false);
                    mRandomTempTag = null;
                    showTopMiddleScaleViews(false);
                    bottomShowMenu(false, mLayoutMenuCover);
                    updateLine(true);
                    break;
                // Tab indexes follow menu order. Only the first tab passes false to showMenuLine
                // and showMenuMiddle.
                case R.id.text_copybookedit_line_style_new:
                    mLineTabIndex = 0;
                    showMenuLine(mLineTabIndex, false);
                    break;
                case R.id.text_copybookedit_line_color_new:
                    mLineTabIndex = 1;
                    showMenuLine(mLineTabIndex, true);
                    break;
                case R.id.text_copybookedit_line_width_new:
                    mLineTabIndex = 2;
                    showMenuLine(mLineTabIndex, true);
                    break;
                case R.id.text_copybookedit_middle_shape_new:
                    mMiddleTabIndex = 0;
                    showMenuMiddle(mMiddleTabIndex, false);
                    break;
                case R.id.text_copybookedit_middle_color_new:
                    mMiddleTabIndex = 1;
                    showMenuMiddle(mMiddleTabIndex, true);
                    break;
                case R.id.text_copybookedit_middle_alpha_new:
                    mMiddleTabIndex = 2;
                    showMenuMiddle(mMiddleTabIndex, true);
                    break;

                // Switching between line and middle clears the other style's preview.
                case R.id.text_copybookedit_cover_line:
                    mMenuCoverShowMiddle = false;
                    showHideCoverMenuLineMiddle();
                    clearMiddle();
                    resetTopLineScaleViews(mLineShapeId, mLineWidthId);
                    break;
                case R.id.text_copybookedit_cover_middle:
                    mMenuCoverShowMiddle = true;
                    showHideCoverMenuLineMiddle();
                    clearLine();
                    resetTopMiddleScaleViews(mMiddleShapeId);
                    break;
            }
        }
    };

    private float mMartix;

    private View.OnClickListener mOnClickListenerModel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_model_cancel:
                    cancleModelMenu();
                    break;
                case R.id.img_copybookedit_model_ok:
                    bottomShowMenu(false, mLayoutMenuModel);
                    showTopModelScaleViews(false);
                    mRandomTempTag = null;
                    updateModel();
                    //更新选择的模板
                    AppConfig2.getInstance().setModel(mModel.layoutType);
                    // A changed layout type always marks the draft changed. With the same layout,
                    // only a change in rotation, scale or offset does.
                    if (mModel.layoutType != mModelTemp.layoutType) {
                        updateWritingTipPosition(true, true, false, false);
                        saveDraftAlert = true;
                    } else {
                        updateWritingTipPosition(false, true, false, false);
                        if ((mModelRotation - mModelRotationTemp == 0)
                                && (mModelScale - mModelScaleTemp == 0)
                                && (mModelTranslateX - mModelTranslateXTemp == 0)
                                && (mModelTranslateY - mModelTranslateYTemp == 0)) {
                        } else {
                            saveDraftAlert = true;
                        }
                    }
                    break;
            }
        }
    };

    private float mModelRotation = 0f, mModelScale = 1f, mModelTranslateX = 0f, mModelTranslateY = 0f, mModelRotationTemp = 0f, mModelScaleTemp = 1f, mModelTranslateXTemp = 0f, mModelTranslateYTemp = 0f;
    private float mMiddleRotation = 0f, mMiddleScale = 1f, mMiddleTranslateX = 0f, mMiddleTranslateY = 0f, mMiddleRotationTemp = 0f, mMiddleScaleTemp = 1f, mMiddleTranslateXTemp = 0f, mMiddleTranslateYTemp = 0f;
    private float mLineRotation = 0f, mLineScale = 1f, mLineTranslateX = 0f, mLineTranslateY = 0f, mLineRotationTemp = 0f, mLineScaleTemp = 1f, mLineTranslateXTemp = 0f, mLineTranslateYTemp = 0f;

    private View.OnClickListener mOnClickListenerBg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_copybookedit_bg_cancel:
                    cancelBgMenu();
                    break;
                case R.id.img_copybookedit_bg_ok:
                    bottomShowMenu(false, mLayoutMenuBg);
                    updateBgFiles();
                    // Confirming a background always marks the draft changed, with no comparison.
                    saveDraftAlert = true;
                    saveBgSelectedInfo();
                    break;
                case R.id.img_copybookedit_bg_local_camera:
                    doTakeCamera();
                    break;
            }
        }
    };

    /**
     * These static flags and names are shared by every instance and are read and cleared in
     * onResume. initData resets the refresh flags and jump names so a new screen starts clean.
     */
    public static boolean mNeedRefresh = false, mNeedRefreshBg = false;
    public static boolean mHasNewModel = false, mHasNewBg = false;
    public static String mJumpModelGroupName, mJumpBgGroupName;
    private int mLineWidthIdTemp;
    private int mLineShapeIdTemp, mMiddleShapeIdTemp, mMiddleAlphaTemp;
    private String mMiddleColor, mMiddleColorTemp, mLineColor, mLineColorTemp;
    private TextView mTextModelTopItemLastSelected, mTextBgTopItemLastSelected;
}
