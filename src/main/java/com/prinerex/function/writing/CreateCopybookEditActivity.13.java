package com.prinerex.function.writing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.FrameConfig;
import com.prinerex.commonlogic.ToolIconIds;
import com.prinerex.util.BitmapUtils;
import com.prinerex.view.ColorPicker;
import com.prinerex.view.CopybookEditMoveCtrlImageView;
import com.prinerex.view.CopybookEditScaleCtrlImageView;
import com.prinerex.view.CustomProgressBarAlpha;

/**
 * Description 创建字帖，编辑界面
 */

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLayoutMiddleAlphaNew, mLayoutMiddleStyleNew;
    private LinearLayout mLayoutMiddleColorNew;
    private HorizontalScrollView mScrollMiddleStyleNew;
    private TextView mTextMiddleShapeNew, mTextMiddleColorNew, mTextMiddleAlphaNew;
    private CustomProgressBarAlpha mProgressbarMiddleAlphaNew;
    private ColorPicker mColorpickerMiddleNew;
    /**
     * The highlighted shape thumbnail, so its background can be reset when another is chosen.
     */
    private ImageView mImgMiddleLastSelected;

    private RelativeLayout mLayoutMenuCover;

    private Bitmap mBitmapMiddleTemp, mBitmapLineTemp;

    /**
     * Fields without Temp are edited live by the menus. The Temp fields hold the snapshot that
     * cancelCoverMenu copies back.
     */
    private int mMiddleShapeId, mMiddleShapeIdTemp;
    private String mMiddleColor, mMiddleColorTemp;
    private int mMiddleAlpha;

    private int mLineShapeId, mLineShapeIdTemp;
    private String mLineColor, mLineColorTemp;
    private int mLineWidthId, mLineWidthIdTemp;

    //中间层图片宽高
    private int mMiddleW, mMiddleH;
    //中间层 选择区域位置
    private float mMiddleRotation = 0, mMiddleScale = 1, mMiddleTranslateX = 0, mMiddleTranslateY = 0;
    private float mMiddleRotationTemp = 0, mMiddleScaleTemp = 1, mMiddleTranslateXTemp = 0, mMiddleTranslateYTemp = 0;
    //线描层 选择区域位置
    private float mLineRotation = 0, mLineScale = 1, mLineTranslateX = 0, mLineTranslateY = 0;
    private float mLineRotationTemp = 0, mLineScaleTemp = 1, mLineTranslateXTemp = 0, mLineTranslateYTemp = 0;

    /**
     * Restores every middle-layer and line-layer setting from its Temp snapshot. The layer bitmap
     * is rebuilt only when the shape, colour, alpha or line width differs. Rotation, scale and
     * translation are always reapplied.
     */
    private void cancelCoverMenu() {
        boolean isMiddleChange = false, isMiddleAlphaChange = false;
        // A new shape needs a full rebuild, so both flags are set and the colour and alpha checks
        // are skipped.
        if (mMiddleShapeId != mMiddleShapeIdTemp) {
            isMiddleChange = true;
            isMiddleAlphaChange = true;
        } else {
            if (mMiddleColor != mMiddleColorTemp) {
                isMiddleChange = true;
            }
            if (mMiddleAlpha != mMiddleAlphaTemp) {
                isMiddleAlphaChange = true;
            }
        }
        mMiddleShapeId = mMiddleShapeIdTemp;
        mMiddleRotation = mMiddleRotationTemp;
        mMiddleScale = mMiddleScaleTemp;
        mMiddleTranslateX = mMiddleTranslateXTemp;
        mMiddleTranslateY = mMiddleTranslateYTemp;
        mMiddleColor = mMiddleColorTemp;
        mMiddleAlpha = mMiddleAlphaTemp;

        resetTopMiddleScaleViews(mMiddleShapeId);

        if (isMiddleChange || isMiddleAlphaChange) {
            if (mMiddleShapeId == 0) {
                mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
                mImgTopMiddle.setVisibility(View.GONE);
            } else {
                if (mBitmapMiddleTemp != null) {
                    mBitmapMiddleTemp.recycle();
                }
                Bitmap tmp = BitmapUtils.decodeScaled(ToolIconIds.shapeResIds[mMiddleShapeId], 640, 640);
                // Color.parseColor throws IllegalArgumentException on an unparseable string.
                // mMiddleColor must hold a colour string it accepts.
                mBitmapMiddleTemp = BitmapUtils.tint(tmp, Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));
                mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
            }
        }
        // The image and its scale/move frame get identical rotation, scale and translation so the
        // frame stays over the image.
        mImgTopMiddle.setRotation(mMiddleRotation);
        mLayoutTopMiddleScaleMove.setRotation(mMiddleRotation);

        mLayoutTopMiddleScaleMove.setScaleX(mMiddleScale);
        mLayoutTopMiddleScaleMove.setScaleY(mMiddleScale);
        mImgTopMiddle.setScaleX(mMiddleScale);
        mImgTopMiddle.setScaleY(mMiddleScale);

        mImgTopMiddle.setTranslationX(mMiddleTranslateX);
        mImgTopMiddle.setTranslationY(mMiddleTranslateY);
        mLayoutTopMiddleScaleMove.setTranslationX(mMiddleTranslateX);
        mLayoutTopMiddleScaleMove.setTranslationY(mMiddleTranslateY);

        // After a cancel the image keeps showing, but its edit controls are hidden.
        showTopMiddleScaleViews(false);

        boolean isLineChange = false, isLineWChange = false;
        if (mLineShapeId != mLineShapeIdTemp) {
            isLineChange = true;
            isLineWChange = true;
        } else {
            // Compares string contents. mLineColor must be non-null here.
            if (!mLineColor.equals("" + mLineColorTemp)) {
                isLineChange = true;
            }
            if (mLineWidthId != mLineWidthIdTemp) {
                isLineWChange = true;
            }
        }
        mLineShapeId = mLineShapeIdTemp;
        mLineRotation = mLineRotationTemp;
        mLineScale = mLineScaleTemp;
        mLineTranslateX = mLineTranslateXTemp;
        mLineTranslateY = mLineTranslateYTemp;
        mLineColor = mLineColorTemp;
        mLineWidthId = mLineWidthIdTemp;

        resetTopLineScaleViews(mLineShapeId, mLineWidthId);

        if (isLineChange || isLineWChange) {
            if (mLineShapeId == 0) {
                mLayoutTopLineScaleMove.setVisibility(View.GONE);
                mImgTopLine.setVisibility(View.GONE);
            } else {
                if (mBitmapLineTemp != null) {
                    mBitmapLineTemp.recycle();
                }
                // Line art is indexed first by shape, then by width id. Both ids must be in range
                // for that table.
                Bitmap tmp = BitmapUtils.decodeScaled(FrameConfig.lineResIds[mLineShapeId][mLineWidthId], 640, 640);
                mBitmapLineTemp = BitmapUtils.changeColor(tmp, Color.parseColor(mLineColor));
                mImgTopLine.setImageBitmap(mBitmapLineTemp);
            }
        }
        mImgTopLine.setRotation(mLineRotation);
        mLayoutTopLineScaleMove.setRotation(mLineRotation);

        mLayoutTopLineScaleMove.setScaleX(mLineScale);
        mLayoutTopLineScaleMove.setScaleY(mLineScale);
        mImgTopLine.setScaleX(mLineScale);
        mImgTopLine.setScaleY(mLineScale);

        mImgTopLine.setTranslationX(mLineTranslateX);
        mImgTopLine.setTranslationY(mLineTranslateY);
        mLayoutTopLineScaleMove.setTranslationX(mLineTranslateX);
        mLayoutTopLineScaleMove.setTranslationY(mLineTranslateY);

        showTopLineScaleViews(false);

        bottomShowMenu(false, mLayoutMenuCover);
    }

    private void showTopMiddleScaleViews(boolean isShow) {
        if (isShow) {
            mLayoutTopMiddleScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
        }
    }

    /**
     * An index of 0 or less means no shape: both the image and its controls are hidden, and
     * nothing is decoded.
     */
    private void resetTopMiddleScaleViews(int index) {
        if (index <= 0) {
            mLayoutTopMiddleScaleMove.setVisibility(View.GONE);
            mImgTopMiddle.setVisibility(View.GONE);
            return;
        }
        mImgTopMiddle.setVisibility(View.VISIBLE);
        mLayoutTopMiddleScaleMove.setVisibility(View.VISIBLE);

        // Centre is horizontally mid-screen and half a screen width below the line layer's top,
        // i.e. the middle of the square edit area.
        mImgTopMiddleScaleCtrl.setCenterXY(DisplayUtils.getScreenWidth() / 2,
                mLayoutTopLineScaleMove.getTop() + DisplayUtils.getScreenWidth() / 2);

        // Stores the shape index as a string.
        mLayoutTopMiddleScaleMove.setTag("" + index);
        ViewGroup.LayoutParams params0 = mLayoutTopMiddleScaleMove.getLayoutParams();
        // The edit area is a square as wide as the screen.
        params0.width = DisplayUtils.getScreenWidth();
        params0.height = DisplayUtils.getScreenWidth();
        mLayoutTopMiddleScaleMove.setLayoutParams(params0);

        // 只读取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size into options.outWidth and outHeight; no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), ToolIconIds.shapeResIds[index], options);

        // The shape is fitted into 70% of the screen width.
        int W = DisplayUtils.getScreenWidth() * 70 / 100;
        int imgW = options.outWidth;
        int imgH = options.outHeight;

        int newImgW = 0;
        int newImgH = 0;
        // Fit the longer side to W and keep the aspect ratio. The multiply comes before the divide
        // so integer division keeps precision. With a 1080 px screen, W = 756, and a 400x200 image
        // becomes 756x378.
        if (imgW > imgH) {
            newImgW = W;
            newImgH = imgH * W / imgW;
        } else {
            newImgH = W;
            newImgW = imgW * W / imgH;
        }

        mMiddleW = newImgW;
        mMiddleH = newImgH;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(newImgW + mBorderSpace * 2,
                newImgH + mBorderSpace * 2);
        // The border is mBorderSpace larger on each side than the image, so its top-left margin is
        // the image margin minus mBorderSpace. Example: (1080 - 756) / 2 - mBorderSpace = 162 -
        // mBorderSpace.
        params2.setMargins((DisplayUtils.getScreenWidth() - newImgW) / 2 - mBorderSpace,
                (DisplayUtils.getScreenWidth() - newImgH) / 2 - mBorderSpace, 0, 0);
        mImgTopMiddleScaleBorder.setLayoutParams(params2);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newImgW, newImgH);
        // Centres the image in the screenW x screenW square. Example: margins (1080 - 756) / 2 =
        // 162 and (1080 - 378) / 2 = 351.
        params.setMargins((DisplayUtils.getScreenWidth() - newImgW) / 2, (DisplayUtils.getScreenWidth() - newImgH) / 2, 0, 0);
        mImgTopMiddle.setLayoutParams(params);
        if (mBitmapMiddleTemp != null) {
            mBitmapMiddleTemp.recycle();
        }

        Bitmap tmp = BitmapUtils.decodeScaled(ToolIconIds.shapeResIds[index], 640, 640);
        mBitmapMiddleTemp = BitmapUtils.tint(tmp, Color.parseColor(mMiddleColor), getAlphaByPercent(mMiddleAlpha));
        mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);

        AppLog.logError("", "reset middle id=" + index);
        int menuSize = (int) getResources().getDimension(R.dimen.width_40);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(menuSize, menuSize);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int marginR = ((DisplayUtils.getScreenWidth() - newImgW) / 2) - menuSize / 2 - mBorderSpace;
        int marginB = (DisplayUtils.getScreenWidth() - newImgH) / 2 - menuSize / 2 - mBorderSpace;
        AppLog.logError("", "marginR=" + marginR + "  marginB=" + marginB);
        // Android padding cannot be negative, so a negative margin is clamped to 0. The padding
        // pushes the bottom-right-aligned control inward until its centre sits on the border's
        // bottom-right corner: marginR = (screenW - newImgW) / 2 - menuSize / 2 - mBorderSpace.
        mLayoutTopMiddleScaleMove.setPadding(0, 0, marginR < 0 ? 0 : marginR, marginB < 0 ? 0 : marginB);
        mImgTopMiddleScaleCtrl.setLayoutParams(params1);
    }

    /**
     * menuID 0, 1 and 2 pick the shape, colour and alpha panels. It also indexes the children of
     * layout_copybookedit_middle_top_new, so the tab order there must match.
     */
    private void showMenuMiddle(int menuID, boolean isShwole) {
        mTextMiddleShapeNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleShapeNew.setTextColor(0xff666666);
        mTextMiddleColorNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleColorNew.setTextColor(0xff666666);
        mTextMiddleAlphaNew.setBackgroundResource(R.drawable.ic_copybookedit_unselected);
        mTextMiddleAlphaNew.setTextColor(0xff666666);

        TextView selectedMenu = (TextView) ((LinearLayout) findViewById(R.id.layout_copybookedit_middle_top_new)).getChildAt(menuID);
        selectedMenu.setBackgroundResource(R.drawable.ic_copybookedit_selected);
        selectedMenu.setTextColor(0xffdc4335);

        int imgMargin = (int) getResources().getDimension(R.dimen.width_2);
        // mHeightBottomMenuScroll is used below as the thumbnail size and must be computed first.
        getHeightMenuScroll();
        switch (menuID) {
            case 0:
                mScrollMiddleStyleNew.setVisibility(View.VISIBLE);
                mLayoutMiddleColorNew.setVisibility(View.GONE);
                mLayoutMiddleAlphaNew.setVisibility(View.GONE);

                // Thumbnails are rebuilt every time the tab opens. Clearing first keeps them from
                // piling up.
                mLayoutMiddleStyleNew.removeAllViews();
                for (int i = 0; i < ToolIconIds.shapeResIds.length; i++) {
                    LinearLayout tmp = new LinearLayout(this);
                    tmp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tmp.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = mHeightBottomMenuScroll;
                    layoutParams.height = mHeightBottomMenuScroll;
                    // Only the first thumbnail omits the extra width_10 gap on its left.
                    int left = i == 0 ? ((int) imgMargin) : (int) getResources().getDimension(R.dimen.width_10) + imgMargin;
                    layoutParams.setMargins(left, imgMargin, imgMargin, imgMargin);

                    final ImageView img = new ImageView(this);
                    img.setLayoutParams(layoutParams);
                    img.setPadding(imgMargin, imgMargin, imgMargin, imgMargin);
                    img.setImageResource(ToolIconIds.shapeIconIds[i]);
                    final int indexShape = i;
                    // The Integer tag lets the click handler pick the right background for the
                    // previously selected thumbnail.
                    img.setTag(i);
                    if (mMiddleShapeId == indexShape) {
                        // Index 0 is the empty shape and uses its own background pair.
                        img.setBackgroundResource(indexShape == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                        mImgMiddleLastSelected = img;
                    } else {
                        img.setBackgroundResource(indexShape == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                    }
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the already-selected shape does nothing, so the preview is
                            // not rebuilt.
                            if (indexShape == mMiddleShapeId)
                                return;

                            if (mImgMiddleLastSelected != null) {
                                try {
                                    mImgMiddleLastSelected.setBackgroundResource((Integer) mImgMiddleLastSelected.getTag() == 0 ? R.drawable.create_modlenull_bg : R.drawable.create_modle_bg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mImgMiddleLastSelected = (ImageView) v;
                            mImgMiddleLastSelected.setBackgroundResource((Integer) mImgMiddleLastSelected.getTag() == 0 ? R.drawable.create_modlenull_bg_selected : R.drawable.create_modle_bg_selected);
                            // Edits the live shape id. The Temp snapshot stays as it was, so
                            // cancelCoverMenu can revert.
                            mMiddleShapeId = indexShape;
                            AppLog.logError("", "mMiddleShapeId=" + mMiddleShapeId + "   indexShape=" + indexShape);
                            // 更新导图图片
                            resetTopMiddleScaleViews(mMiddleShapeId);
                        }
                    });
                    tmp.addView(img);
                    mLayoutMiddleStyleNew.addView(tmp);
                }
                break;
            case 1:
                mScrollMiddleStyleNew.setVisibility(View.GONE);
                mLayoutMiddleColorNew.setVisibility(View.VISIBLE);
                mLayoutMiddleAlphaNew.setVisibility(View.GONE);
                mColorpickerMiddleNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50),
                        mHeightBottomMenuScroll * 5 / 10);
                mColorpickerMiddleNew.setShowColor(mMiddleColor);
                // Each time the tab opens, a new listener replaces the previous one.
                mColorpickerMiddleNew.setColorPickerListener(new ColorPicker.ColorPickerListener() {
                    @Override
                    public void onColorSelected(int colorInt, String colorStr) {
                        AppLog.logError("", "onColorMiddleSelected =" + colorStr);
                        mMiddleColor = colorStr;
                        // Colour changes reach the preview only while a real shape (id > 0) has a
                        // bitmap.
                        if (mBitmapMiddleTemp != null && mMiddleShapeId > 0) {
                            mBitmapMiddleTemp = BitmapUtils.changeColor(mBitmapMiddleTemp, colorInt);
                            mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
                        } else {
                            AppLog.logError("", "mBitmapMiddleTemp == null");
                        }
                    }
                });
                break;
            case 2:
                mScrollMiddleStyleNew.setVisibility(View.GONE);
                mLayoutMiddleColorNew.setVisibility(View.GONE);
                mLayoutMiddleAlphaNew.setVisibility(View.VISIBLE);

                // Alpha is a percentage from 0 to 100, converted by getAlphaByPercent before it is
                // applied.
                mProgressbarMiddleAlphaNew.show(DisplayUtils.getScreenWidth() - (int) getResources().getDimension(R.dimen.width_50),
                        0, 100);
                mProgressbarMiddleAlphaNew.setProgress(mMiddleAlpha);
                mProgressbarMiddleAlphaNew.setOnProgressChangedListener(new CustomProgressBarAlpha.CustomProgressBarPickerListener() {
                    @Override
                    public void onCustomProgressBarPicker(int alpha) {
                        mMiddleAlpha = alpha;
                        if (mBitmapMiddleTemp != null && mMiddleShapeId > 0) {
                            mBitmapMiddleTemp = BitmapUtils.changeAlpha(mBitmapMiddleTemp, getAlphaByPercent(mMiddleAlpha));
                            mImgTopMiddle.setImageBitmap(mBitmapMiddleTemp);
                        } else {
                            AppLog.logError("", "mBitmapMiddleTemp == null");
                        }
                    }
                });
                break;
        }
    }

    //取最小宽高
    private static int Max_Height_SecondMenuScroll;

    private int mHeightBottomMenuSecond;
    private int mHeightBottomMenuScroll;

    /**
     * Computed once and reused while non-zero. Example: a second-menu height of 300 with width_30
     * = 30 and width_50 = 50 gives (300 - 80) * 80 / 100 = 176, capped at
     * Max_Height_SecondMenuScroll.
     */
    private void getHeightMenuScroll() {
        if (mHeightBottomMenuScroll == 0) {
            mHeightBottomMenuScroll = mHeightBottomMenuSecond -
                    (int) getResources().getDimension(R.dimen.width_30) -
                    ((int) getResources().getDimension(R.dimen.width_50));
            mHeightBottomMenuScroll = mHeightBottomMenuScroll * 80 / 100;
            if (mHeightBottomMenuScroll > Max_Height_SecondMenuScroll)
                mHeightBottomMenuScroll = Max_Height_SecondMenuScroll;
            // A zero result falls back to the maximum size.
            if (mHeightBottomMenuScroll == 0)
                mHeightBottomMenuScroll = Max_Height_SecondMenuScroll;
        }
        AppLog.logError("", "mHeightBottomMenuScroll=" + mHeightBottomMenuScroll);
    }

    /**
     * Saved alpha percentage, restored by cancelCoverMenu.
     */
    private int mMiddleAlphaTemp;

    private void showTopLineScaleViews(boolean isShow) {
        if (isShow) {
            mLayoutTopLineScaleMove.setVisibility(View.VISIBLE);
        } else {
            mLayoutTopLineScaleMove.setVisibility(View.GONE);
        }
    }

    private ImageView mImgTopMiddle, mImgTopLine;
    private RelativeLayout mLayoutTopMiddleScaleMove, mLayoutTopLineScaleMove;
    private CopybookEditMoveCtrlImageView mImgTopMiddleScaleBorder;
    private CopybookEditScaleCtrlImageView mImgTopMiddleScaleCtrl;

    //边框宽度
    private static int mBorderSpace;

}
