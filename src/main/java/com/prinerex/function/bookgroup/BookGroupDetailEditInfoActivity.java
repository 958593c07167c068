/*
 * Edits an existing book group (name, description, up to three categories and a square cover
 * image) and submits the changes to the server. initData reads the current values from the
 * launching Intent, builds the views and fills them, then quietly fetches the category tree to
 * build a slide-up selection menu. The text watchers and category clicks keep mName, mInfo and
 * mCategroyList current and re-check whether sending is allowed. Choosing a cover goes through the
 * gallery, then a crop activity that writes to a temporary file. Sending encodes the cover off the
 * UI thread and calls the edit API, then restarts the detail screen on success.
 */
package com.prinerex.function.bookgroup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BookGroupAddResutl;
import com.prinerex.bean.BookGroupTypeList;
import com.prinerex.bean.BookGroupTypeListItem;
import com.prinerex.bean.BookGroupTypeListItemSonListItem;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.EditTextWatcher;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.Base64Utils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.EditTextLimiter;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.LoadingDialog;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 编辑书法集详情
 */
public class BookGroupDetailEditInfoActivity extends BaseActivity implements OnClickListener{

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Upper limit on mCategroyList; both menu cell click handlers refuse a further pick once the
     * list holds this many entries.
     */
    private static final int MAX_SELECTED_COUNT_OF_CATEGORY=3;
    /**
     * Request codes that tell gallery and crop results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO_GALLERY=43;
    public static final int REQUEST_CODE_PHOTO_CUT=44;

    //用来接收传入的参数
    public static final String TAG_Bookgroup_Id="bookgroup_id";
    /**
     * Extra keys read in initData; the ids and names arrays are paired by index.
     */
    public static final String TAG_Bookgroup_Picurl="bookgroup_picurl";
    public static final String TAG_Bookgroup_Name="bookgroup_name";
    public static final String TAG_Bookgroup_Info="bookgroup_info";
    public static final String TAG_Bookgroup_CategoriesIds="bookgroup_categoriesids";
    public static final String TAG_Bookgroup_CategoriesNames="bookgroup_categoriesnames";


    private Uri imageUri=null;//裁剪图片的输出地址
    private TextView mTextSend;
    private ImageView mImgGroupPic;
    private RelativeLayout mLayoutGroupPic;
    private EditText mEditGroupName,mEditGroupInfo;
    private LinearLayout mLayoutGroupCategories,mLayoutMenuCategory,mLayoutMenuItemParent;

    /**
     * True from the start to the end of a menu slide animation; bottomShowCategoryMenu ignores
     * calls while it is set.
     */
    private boolean mIsBottomMenuAniming;
    
    private boolean mIsPicChanged;//是否有修改封面背景图片
    private boolean mCanEdit;//是否可以点击编辑

    private String mName;
    private int mId;
    private String mImgUrl;
    private String mInfo;
    private BookGroupTypeList mTypes;//所有分类缓存
    private ArrayList<BookGroupTypeListItemSonListItem> mCategroyList;//以选中的分类缓存。

    private String mCutImgeTemp;

    /**
     * Reads the group's current values from the Intent extras before any view exists, then builds
     * the views, fills them and starts the silent category fetch.
     */
    @Override
    public void initData(Bundle bundleFromMainActivity) {
        super.initData(bundleFromMainActivity);

        // Any exception while reading the extras finishes the activity and returns before
        // initViews, so no view is touched with incomplete data.
        Bundle bundle=getIntent().getExtras();
        try {
            // Reading the id through String.valueOf accepts an id passed either as a number or as
            // text.
            mId= DisplayUtils.parseInt(String.valueOf(bundle.get(TAG_Bookgroup_Id)));
            mImgUrl=bundle.getString(TAG_Bookgroup_Picurl);
            mName=""+bundle.getString(TAG_Bookgroup_Name);
            mInfo=""+bundle.getString(TAG_Bookgroup_Info);
            mCategroyList=new ArrayList<>();

            // The categories that are already selected arrive as two parallel arrays; the loop
            // runs over the names, so the ids array must be at least as long as the names array.
            int[] ids=bundle.getIntArray(TAG_Bookgroup_CategoriesIds);
            String[] names=bundle.getStringArray(TAG_Bookgroup_CategoriesNames);
            if(ids!=null&&names!=null){
                for(int i=0;i<names.length;i++){
                    mCategroyList.add(new BookGroupTypeListItemSonListItem(ids[i],names[i]));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
            return;
        }
        // Must run after the extras are read and before setText, because it looks up the fields
        // that the next lines write to.
        initViews();

        mEditGroupName.setText(mName);
        mEditGroupInfo.setText(mInfo);

        // Memory and disk caches are skipped so the cover shown is the current server image rather
        // than a cached copy.
        QsHelper.getImageHelper().createRequest().load(mImgUrl).noDiskCache().noMemoryCache().into(mImgGroupPic);

        refreshCategoryShow();
        // false keeps this first fetch silent: no loading dialog and no error toast. On failure
        // the menu keeps its tap-to-retry cell, which calls refreshTypes(true).
        refreshTypes(false);

        // Sets the initial send state from the preset values, so a group that arrives complete can
        // be sent at once.
        refreshSendBtnState();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_bookgroup_edit;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Looks up all views and attaches listeners. initData calls it exactly once, after the
        // extras are read.
        findViewById(R.id.layout_bookgroupedit_back).setOnClickListener(this);
        mTextSend=(TextView) findViewById(R.id.textview_head_right_bookgroupedit);
        mTextSend.setOnClickListener(this);

        mEditGroupName=(EditText) findViewById(R.id.edit_bookgroup_edit_name);
        mEditGroupInfo=(EditText) findViewById(R.id.edit_bookgroup_edit_info);
        mLayoutGroupCategories=(LinearLayout) findViewById(R.id.layout_bookgroup_edit_categories);
        mLayoutGroupPic=(RelativeLayout)findViewById(R.id.layout_bookgroup_edit_img);
        mImgGroupPic=(ImageView)findViewById(R.id.img_bookgroup_edit_img);

        mLayoutGroupPic.setOnClickListener(this);
        findViewById(R.id.layout_bookgroup_edit_categories_selecteditem).setOnClickListener(this);

        //点击非输入框视图收起键盘
        findViewById(R.id.layout_bookgroup_edit_scrollmain).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppLog.logError("","......"+motionEvent.getAction());
                // Only ACTION_DOWN hides the keyboard. Returning false leaves the event
                // unconsumed, so the scroll view still scrolls.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){//触屏事件
                    AppVersionUtil.hideSoftInput(BookGroupDetailEditInfoActivity.this);
                }
                return false;
            }
        });

        // Creates the category menu now; it shows the retry cell until refreshTypes supplies data.
        initCategoryMenu();

        //书法集名称监听
        new EditTextLimiter().setLimit(mEditGroupName,null,30,null,new EditTextWatcher(){
            // An empty field stores null rather than "", which refreshSendBtnState treats as
            // missing, the same as blank text.
            @Override
            public void afterChanged() {
                if(TextUtils.isEmpty(mEditGroupName.getText())){
                    mName =null;
                }else{
                    mName =mEditGroupName.getText().toString();
                }
                refreshSendBtnState();
            }
        });

        //名称回车监听，使隐藏键盘
        mEditGroupName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Swallows Enter key events so the name field stays on a single line; IME Done is
                // handled below.
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                    return true;
                if(i== EditorInfo.IME_ACTION_DONE){
                    AppVersionUtil.hideSoftInput(BookGroupDetailEditInfoActivity.this);
                    return true;
                }else{
                    return false;
                }
            }
        });

        //书法集简介监听
        new EditTextLimiter().setLimit(mEditGroupInfo,null,1000,null,new EditTextWatcher(){
            @Override
            public void afterChanged() {
                if(TextUtils.isEmpty(mEditGroupInfo.getText())){
                    mInfo =null;
                }else{
                    // The stored description is the filtered text, so what is sent can differ from
                    // what is on screen.
                    mInfo =NumberFormatUtils.filterText(mEditGroupInfo.getText().toString());
                }
                refreshSendBtnState();
            }
        });

        //简介回车监听，使隐藏键盘
        mEditGroupInfo.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only IME Done is handled here; other actions return false and fall through to
                // default handling.
                if(i== EditorInfo.IME_ACTION_DONE){
                    AppVersionUtil.hideSoftInput(BookGroupDetailEditInfoActivity.this);
                    return true;
                }else{
                    return false;
                }
            }
        });

    }

    /**
     * 刷新发布按钮可用不可用状态
     */
    private void refreshSendBtnState(){
            // Sending needs a name and a description that are not blank after trim, plus at least
            // one category. mCanEdit is the only gate onClick checks before doEditBookgroup, and
            // the non-empty list is what lets doEditBookgroup trim its trailing comma safely.
            if(mName !=null&&mName.trim().length()>0&& mInfo!=null&& mInfo.trim().length()>0&&
                    mCategroyList!=null&& mCategroyList.size()>0){
                mTextSend.setTextColor(0xff333333);
                mCanEdit =true;
            }else{
                mTextSend.setTextColor(0xff999999);
                mCanEdit =false;
            }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.textview_head_right_bookgroupedit:
                AppVersionUtil.hideSoftInput(BookGroupDetailEditInfoActivity.this);
                // When the form is incomplete, a toast is shown instead of sending; the grey text
                // colour is only a hint.
                if(mCanEdit){
                    doEditBookgroup();
                }else{
                    ToastUtil.showToast(R.string.bookgroup_edit_cannot);
                }
                break;
            case R.id.layout_bookgroupedit_back:
                finish();
                break;
            case R.id.layout_bookgroup_edit_img://点击封面图片
                AppVersionUtil.hideSoftInput(BookGroupDetailEditInfoActivity.this);
                jumpGallery();
                break;
            case R.id.layout_bookgroup_edit_categories_selecteditem://分类选择
                AppVersionUtil.hideSoftInput(this);
                bottomShowCategoryMenu(true,mLayoutMenuCategory);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open category menu; only a second Back finishes the screen.
        if(mLayoutMenuCategory.getVisibility()==View.VISIBLE){
            bottomShowCategoryMenu(false,mLayoutMenuCategory);
        }else{
            finish();
        }
    }

    /**************************** 分类相关 **************************************/
    /**
     * 初始化分类选择底部菜单。
     */
    private void initCategoryMenu(){
        // The menu container starts hidden and is slid in by bottomShowCategoryMenu; the item
        // parent holds the generated rows.
        mLayoutMenuCategory=(LinearLayout) findViewById(R.id.layout_seclect_bookgroup_edit_category);
        mLayoutMenuItemParent =(LinearLayout) findViewById(R.id.layout_bookgroup_edit_category);
        findViewById(R.id.img_bookgroupgroup_edit_categorymenucancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomShowCategoryMenu(false,mLayoutMenuCategory);
            }
        });

        drawCateGoryMenuItems();
    }
    
    /**
     * 生成分类菜单项目，没有分类数据时显示点击重试的项目
     */
    private void drawCateGoryMenuItems(){
        // Clears the previous cells so a redraw after a retry does not stack rows.
        mLayoutMenuItemParent.removeAllViews();
        
        //对网络错误处置
        if(mTypes==null||mTypes.typearray==null||mTypes.typearray.size()<=0){
            // No category data yet, so a single grey cell is shown that retries with a loading
            // dialog and error toast.
            TextView textvalue=new TextView(BookGroupDetailEditInfoActivity.this);
            textvalue.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            textvalue.setPadding(0, (int) getResources().getDimension(R.dimen.width_10),0,(int)getResources().getDimension(R.dimen.width_10));
            textvalue.setTextColor(0xff999999);
            textvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
            textvalue.setGravity(Gravity.CENTER);
            textvalue.setText(R.string.bookgroup_category_getfailedretry);
            textvalue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshTypes(true);
                }
            });
            mLayoutMenuItemParent.addView(textvalue);
        }else{
            // Four cells per row across the screen width less a margin; for example, a 1080 px
            // screen and a 40 px margin give (1080 - 40) / 4 = 260 px per cell.
            int width= (DisplayUtils.getScreenWidth()-(int)getResources().getDimension(R.dimen.width_20))/4;

            getResources().getDimension(R.dimen.width_40);

            for(BookGroupTypeListItem bean:mTypes.typearray){
                // A group without children gets an empty list so the parent can still be inserted
                // below.
                if(bean.sonarray==null)
                    bean.sonarray=new ArrayList<>();
                // Puts the parent category in front of its children, so it fills the first cell of
                // the group's first row and can be selected like a child.
                bean.sonarray.add(0, new BookGroupTypeListItemSonListItem(bean.parentid,bean.parentname));
                // Each parent group starts a new row, so groups never share a row.
                LinearLayout layoutRow= null;

                for (int i=0;i<bean.sonarray.size();i++){
                    final BookGroupTypeListItemSonListItem sonItem=bean.sonarray.get(i);
                    // Every fourth cell starts a new row. For six items (parent plus five
                    // children), i = 0 opens row one, i = 4 adds row one and opens row two, and i
                    // = 5, the last item, adds row two.
                    if(i%4==0){//新的一排
                        //加入上排
                        if(layoutRow!=null){
                            // A row is attached when its successor is created. Cells added to a
                            // row after it is attached still show, because the row is the same
                            // object.
                            mLayoutMenuItemParent.addView(layoutRow);
                            L.e(initTag(), "i=" + i + "    name=" + bean.sonarray.get(i).son_name + "   add row1");
                        }

                        layoutRow=new LinearLayout(BookGroupDetailEditInfoActivity.this);
                        layoutRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        layoutRow.setOrientation(LinearLayout.HORIZONTAL);

                        //不能把下边的遗漏
                        if(i==bean.sonarray.size()-1){
                            // A new row whose first cell is also the group's last item is attached
                            // here, since no later iteration will do it; a lone parent with no
                            // children takes this path.
                            mLayoutMenuItemParent.addView(layoutRow);
                        }

                    }else{//新的一排完成
                        // Attaches the final, partly or fully filled row when its last cell is
                        // reached.
                        if(i==bean.sonarray.size()-1){
                            mLayoutMenuItemParent.addView(layoutRow);
                        }
                    }

                    // The parent cell uses light text and the "main" backgrounds; child cells use
                    // grey text and the plain backgrounds. Otherwise the two branches build the
                    // same cell.
                    if(i==0){//第一排主分类
                        final RelativeLayout layout=new RelativeLayout(BookGroupDetailEditInfoActivity.this);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView textvalue=new TextView(BookGroupDetailEditInfoActivity.this);
                        textvalue.setLayoutParams(new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
                        textvalue.setPadding(0, (int) getResources().getDimension(R.dimen.width_10),0,(int)getResources().getDimension(R.dimen.width_10));
                        textvalue.setTextColor(0xffEEEEEE);
                        textvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
                        textvalue.setGravity(Gravity.CENTER);
                        textvalue.setText(sonItem.son_name);

                        ImageView imgSelected=new ImageView(BookGroupDetailEditInfoActivity.this);
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.width_18),
                                (int)getResources().getDimension(R.dimen.width_18));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        imgSelected.setLayoutParams(params);
                        imgSelected.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgSelected.setImageResource(R.drawable.ic_bookgroup_style_checked);

                        layout.addView(textvalue);
                        layout.addView(imgSelected);

                        // The check mark is child 1 of the cell (the text is child 0); the click
                        // handlers rely on that index.
                        if(isCategorySelected(sonItem))
                            imgSelected.setVisibility(View.VISIBLE);
                        else
                            imgSelected.setVisibility(View.GONE);

                        layout.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg);

                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles selection. Removing always succeeds; adding is refused
                                // with a toast when three are already chosen. Each change redraws
                                // the summary row, which also re-checks the send state.
                                if(isCategorySelected(sonItem)){
                                    mCategroyList.remove(sonItem);
                                    ((RelativeLayout)view).getChildAt(1).setVisibility(View.GONE);
                                    refreshCategoryShow();
                                    view.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg);
                                }else{
                                    // Two of three selected allows a third; at three, the toast is
                                    // shown and the cell is left unchanged.
                                    if(mCategroyList.size()<MAX_SELECTED_COUNT_OF_CATEGORY){
                                        mCategroyList.add(sonItem);
                                        ((RelativeLayout)view).getChildAt(1).setVisibility(View.VISIBLE);
                                        view.setBackgroundResource(R.drawable.selector_bookgroup_category_main_bg_checked);
                                        refreshCategoryShow();
                                    }else{
                                        ToastUtil.showToast(R.string.bookgroup_create_maxcount_tip);
                                    }
                                }
                            }
                        });

                        layoutRow.addView(layout);
                    }else{//第一排子分类与第二排分类
                        // Child cell: same toggle logic as the parent cell, but the background is
                        // reset to the plain category drawables.
                        final RelativeLayout layout=new RelativeLayout(BookGroupDetailEditInfoActivity.this);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView textvalue=new TextView(BookGroupDetailEditInfoActivity.this);
                        textvalue.setLayoutParams(new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
                        textvalue.setPadding(0, (int) getResources().getDimension(R.dimen.width_10),0,(int)getResources().getDimension(R.dimen.width_10));
                        textvalue.setTextColor(0xff999999);
                        textvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
                        textvalue.setGravity(Gravity.CENTER);
                        textvalue.setText(sonItem.son_name);

                        ImageView imgSelected=new ImageView(BookGroupDetailEditInfoActivity.this);
                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.width_18),
                                (int)getResources().getDimension(R.dimen.width_18));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        imgSelected.setLayoutParams(params);
                        imgSelected.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgSelected.setImageResource(R.drawable.ic_bookgroup_style_checked);

                        layout.addView(textvalue);
                        layout.addView(imgSelected);

                        if(isCategorySelected(sonItem))
                            imgSelected.setVisibility(View.VISIBLE);
                        else
                            imgSelected.setVisibility(View.GONE);

                        layout.setBackgroundResource(R.drawable.selector_bookgroup_category_bg);

                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isCategorySelected(sonItem)){
                                    mCategroyList.remove(sonItem);
                                    ((RelativeLayout)view).getChildAt(1).setVisibility(View.GONE);
                                    refreshCategoryShow();
                                    view.setBackgroundResource(R.drawable.selector_bookgroup_category_bg);
                                }else{
                                    if(mCategroyList.size()<MAX_SELECTED_COUNT_OF_CATEGORY){
                                        mCategroyList.add(sonItem);
                                        ((RelativeLayout)view).getChildAt(1).setVisibility(View.VISIBLE);
                                        view.setBackgroundResource(R.drawable.selector_bookgroup_category_bg_checked);
                                        refreshCategoryShow();
                                    }else{
                                        ToastUtil.showToast(R.string.bookgroup_create_maxcount_tip);
                                    }
                                }
                            }
                        });

                        layoutRow.addView(layout);
                    }//end i==0
                }//end 第二个for循环
            }//end 第一个for循环
        }//end有数据的分支
    }//end drawCategoryMenuItems()

    /**
     * 刷新分类显示区域
     */
    private void refreshCategoryShow(){
        // Rebuilds the summary of chosen categories from mCategroyList in selection order.
        mLayoutGroupCategories.removeAllViews();

        if(mCategroyList.size()>0){
            for(BookGroupTypeListItemSonListItem bean: mCategroyList){
                final TextView textvalue=new TextView(BookGroupDetailEditInfoActivity.this);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,(int)getResources().getDimension(R.dimen.width_5),0);
                textvalue.setLayoutParams(params);
                textvalue.setTextColor(0xff999999);
                textvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.size_16));
                textvalue.setText(bean.son_name);

                textvalue.setBackgroundResource(R.drawable.selector_bookgroup_category_show_bg);
                mLayoutGroupCategories.addView(textvalue);
            }
        }

        // Called after every selection change so the send state follows the category count.
        refreshSendBtnState();
    }

    /**
     * 当前分类是否已经被选中
     */
    private boolean isCategorySelected(BookGroupTypeListItemSonListItem child){
        // Membership uses contains, that is, the item class's equals. Items built in initData from
        // the extras count as selected only if equals matches them against the menu's items.
        return mCategroyList !=null&& mCategroyList.contains(child);
    }

    /**
     * 底部菜单动画显示/隐藏
     * @param isShow 是否是用于显示过程，否则用于隐藏
     */
    private void bottomShowCategoryMenu(final boolean isShow, final LinearLayout menu){
        // Drops any request that arrives mid-animation, so rapid taps cannot start overlapping
        // slides.
        if(mIsBottomMenuAniming)
            return;

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
               // The flag is set in onAnimationStart, not when the animation is started.
               mIsBottomMenuAniming=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsBottomMenuAniming=false;
                // Hiding only sets GONE once the slide-out ends, so the menu stays visible while
                // it moves away.
                if(!isShow){
                    menu.setVisibility(View.GONE);
                    AppLog.logError("","gone");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        if(isShow){
            // Showing is skipped if the menu is already visible. It is made visible first, then
            // slid up from one screen height below to its resting place in 200 ms.
            if(menu.getVisibility()==View.GONE){
                menu.setVisibility(View.VISIBLE);
                AppLog.logError("","visitable");
                TranslateAnimation animation = new TranslateAnimation(0f,0f,DisplayUtils.getScreenHeight(),0f);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                menu.startAnimation(animation);
            }
        }else{
            if(menu.getVisibility()==View.VISIBLE){
                // Slides from the resting place down by one screen height; the listener above then
                // hides it.
                TranslateAnimation animation = new TranslateAnimation(0f,0f,0f,DisplayUtils.getScreenHeight());
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(listener);
                menu.startAnimation(animation);
            }
        }
    }

    /******************************** 打开相册相关 ***************************************/
    /**
     * 打开相册
     */
    private void jumpGallery(){
        // The crop output lives in a fixed temporary path; its folder is created if needed so the
        // crop activity can write there.
        File photo_cut=new File(StoragePaths.TEMP_PHOTO_CUT_FILE);
        if(!photo_cut.getParentFile().exists()){
            photo_cut.getParentFile().mkdirs();
        }

        // imageUri is remembered so startCut can pass it as the output and onActivityResult can
        // confirm a crop was set up.
        imageUri=Uri.fromFile(photo_cut);

        // Opens the system picker for any image type; the chosen Uri comes back under
        // REQUEST_CODE_PHOTO_GALLERY.
        Intent intent=new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);

    }
    /**
     * 裁剪相册图片
     */
    private void startCut(Uri dataForUri) {
        // Asks the system crop activity for a 1:1 crop, scaled to 640 x 640, written as JPEG to
        // imageUri rather than returned in the Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(dataForUri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", false);

        intent.putExtra("scale", true);//是否保持比例
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the result is read only from this file, in resetBgShowingViews
        // and doEditBookgroup.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        //Bitmap格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    /**
     * 设置背景显示的时候必须显示最新的图片，不使用缓存
     * @param imgPath 新的图片，null时直接返回
     */
    private void resetBgShowingViews(String imgPath){
        // Shows the newly cropped file with caching off so the old cover is not shown again, and
        // marks the cover as changed so sending uses the local file.
        if(imgPath==null)
            return;

        QsHelper.getImageHelper().createRequest().noMemoryCache().noDiskCache().load(new File(imgPath))
                .into(mImgGroupPic);
        mIsPicChanged=true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop does nothing, so the previous cover and mIsPicChanged stay as
        // they were.
        if(resultCode==RESULT_CANCELED)
            return;

        switch (requestCode){
            case REQUEST_CODE_PHOTO_GALLERY:
                // The gallery result must carry the picked Uri; without it there is nothing to
                // crop.
                if(data==null){
                    ToastUtil.showToast(R.string.str_writing_getpic_fail);
                    return;
                }

                AppLog.logError("", "on activity result gallery  data=" + data.getDataString());
                // The picked image goes straight to cropping; the picked image itself is never
                // shown.
                startCut(data.getData());
                break;
            case REQUEST_CODE_PHOTO_CUT:
                AppLog.logError("","on activity result REQUEST_CODE_PHOTO_CUT");
                // The cropped image is read from the fixed temp path, not from the result Intent.
                if(imageUri!=null){
                    resetBgShowingViews(StoragePaths.TEMP_PHOTO_CUT_FILE);
                }else{
                    L.e(initTag(), "imageUri=" + imageUri);
                }
                break;
        }
    }

    /*********************************** 接口请求相关 **********************************/
    private void refreshTypes(final boolean isShowLoadingAndError){
        // Only a retry tap shows the loading dialog; the first fetch from initData is silent.
        if(isShowLoadingAndError){
            LoadingDialog.getInstance(BookGroupDetailEditInfoActivity.this).show("",true,false, null,null);
        }
        
        BookGroupApi.getInstance().getCategoryList(new BookGroupCallback(){
            @Override
            public void onCategoryListResult(final boolean isSuccessed, final BookGroupTypeList type) {
                super.onCategoryListResult(isSuccessed, type);

                // The result may arrive after the screen has closed; in that case it is dropped.
                if(!ActivityStackUtils.isActivityInStack(BookGroupDetailEditInfoActivity.this))
                    return;

                // The callback's thread is not assumed, so view work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(BookGroupDetailEditInfoActivity.this).dismiss();
                        // A successful result replaces the cached tree and redraws the menu. A
                        // failure keeps the old menu, and a toast appears only for retries.
                        if(isSuccessed&&type!=null){
                            mTypes=type;
                            BookGroupDetailEditInfoActivity.this.drawCateGoryMenuItems();
                        }else{
                            if(isShowLoadingAndError)
                                ToastUtil.showToast(R.string.bookgroup_category_geterror);
                        }
                    }
                });
            }
        });
    }

    private void doEditBookgroup(){
        // Without a network connection, sending stops without a request.
        if(!DeviceUtils.isNetworkConnected(FontApplication.getInstance())){
            LoadingDialog.getInstance(BookGroupDetailEditInfoActivity.this).dismiss();
            return;
        }

        // A non-cancelable loading dialog covers the whole send and is dismissed on every result
        // path below.
        LoadingDialog.getInstance(this).show("",false, false,null,null);

        // Loading and encoding the cover runs on a worker thread. Any exception there ends in one
        // "edit failed" toast.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Bitmap bitmap;
                    // A new crop is read from the temp file at 640 x 640. Otherwise the current
                    // cover is fetched from its URL, so the API always receives an image.
                    if(mIsPicChanged){//自行裁剪的使用本地临时文件
                        AppLog.logError("","\u5df2\u4fee\u6539pic");
                        bitmap= BitmapUtils.loadScaledBitmap(StoragePaths.TEMP_PHOTO_CUT_FILE,640,640);
                    }else{//没修改使用网络图片
                        AppLog.logError("","\u672a\u4fee\u6539pic");
                        bitmap=QsHelper.getImageHelper().createRequest().getBitmap(mImgUrl);
                    }

                    // The bitmap is compressed at quality 90 and then Base64 encoded to travel as
                    // a string field.
                    final String picBase64 = Base64Utils.encode(BitmapUtils.compress(bitmap, 90));
                    // The category list is read and the API called on the UI thread, the same
                    // thread where the click handlers change the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Joins the selected ids with commas and trims the last one; for ids 3
                            // and 7 this gives "3,7," and then "3,7". The list is never empty here
                            // because mCanEdit requires at least one category.
                            String cid="";
                            Iterator<BookGroupTypeListItemSonListItem> iterator= mCategroyList.iterator();
                            while(iterator.hasNext()){
                                cid+=iterator.next().son_id+",";
                            }
                            cid=cid.substring(0,cid.length()-1);
                            AppLog.logError("","cid="+ cid);

                            // Sends the id, current user, name, filtered description, category ids
                            // and Base64 cover in one edit request.
                            BookGroupApi.getInstance().editFontSet(mId, DraftManager.getInstance().getUserIdNumberOrZero(),
                                    mName, mInfo, cid, picBase64, new BookGroupCallback(){
                                        @Override
                                        public void onAddFontSetResult(final boolean isSuccessed, final BookGroupAddResutl bookGroupAddResutl) {
                                            super.onAddFontSetResult(isSuccessed, bookGroupAddResutl);

                                            // Drops the reply if this screen has already left the
                                            // activity stack.
                                            if(!ActivityStackUtils.isActivityInStack(BookGroupDetailEditInfoActivity.this))
                                                return;

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingDialog.getInstance(BookGroupDetailEditInfoActivity.this).dismiss();
                                                    // Success needs a successful call, a result object,
                                                    // a non-empty set_id and the result's own success
                                                    // flag; any other outcome shows the same failure
                                                    // toast.
                                                    if(isSuccessed&&bookGroupAddResutl!=null&&bookGroupAddResutl.set_id!=null&&
                                                    !bookGroupAddResutl.set_id.equals("")){
                                                        if(bookGroupAddResutl.isSuccessed()){
                                                            // Closes any open detail screens and opens a new one
                                                            // for this id, so the edited data is loaded fresh,
                                                            // then finishes the edit screen.
                                                            ActivityStackUtils.finishActivities(BookGroupDetailActivity.class);
                                                            Intent intent=new Intent(BookGroupDetailEditInfoActivity.this,BookGroupDetailActivity.class);
                                                            intent.putExtra("book_group_id",String.valueOf(mId));
                                                            BookGroupDetailEditInfoActivity.this.startActivity(intent);
                                                            BookGroupDetailEditInfoActivity.this.finish();
                                                        }else{
                                                            ToastUtil.showToast(R.string.bookgroup_edit_failed);
                                                        }
                                                    }else{
                                                        ToastUtil.showToast(R.string.bookgroup_edit_failed);
                                                    }
                                                }
                                            });

                                        }
                                    });
                        }
                    });

                }catch (Exception e){
                    // Covers failures on the worker thread, such as loading or compressing the
                    // cover; the dialog is dismissed on the UI thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance(BookGroupDetailEditInfoActivity.this).dismiss();
                            ToastUtil.showToast(R.string.bookgroup_edit_failed);
                        }
                    });
                }
            }
        });

    }

}
