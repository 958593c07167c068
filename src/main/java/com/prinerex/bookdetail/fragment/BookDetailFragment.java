/*
 * Drives the detail page for one written work. The header shows author, event, series and copy
 * rankings, two tabs list comments and likes, and the top area either shows the work's picture or
 * replays its strokes from a downloaded data package. initData sets up the tabs and asks the
 * presenter for the detail. refreshInfoShow fills the header from each result and, on the first
 * one, checks or downloads the package. onBookZipDownloaded then runs initBook on a worker thread,
 * which runs initViews on the main thread, and mReplayListener steps through the characters in a
 * loop. Methods marked with ThreadPoint are routed through ThreadAspect to the main or worker
 * executor. They share mBookInfo, mCurrentPlayPosition, mIsOutputingVideo and the static
 * DemoPath.Replay_Speed.
 */
package com.prinerex.bookdetail.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.FontInfoLocal;
import com.prinerex.bean.RequestResponse;
import com.prinerex.bookcopydetail.BookCopyDetailActivity;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.bookdetail.presenter.BookDetailFragmentPresenter;
import com.prinerex.bookdetail.utils.ReplayDrawUtil;
import com.prinerex.bookgroup.BookGroupDetailActivity;
import com.prinerex.common.base.fragment.BasePullHeaderViewpagerFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.CommonProgressDialogNoDimAmout;
import com.prinerex.common.dialog.SdCardFullTipsDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.dialog.VideoGenerateProgressDialog;
import com.prinerex.common.dialog.VideoShareTipsDialog;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.PairEvents;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.common.utils.PackageUtils;
import com.prinerex.common.widget.AudioPlayButton;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.commonlogic.BrushConfig;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.function.copybook.CopyListActivity;
import com.prinerex.function.events.EventInfoActivity;
import com.prinerex.function.personal.PersonalCallback;
import com.prinerex.function.personal.PersonalManager;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AvatarUtils;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.CommonUtils;
import com.prinerex.util.DateUtils;
import com.prinerex.util.DeviceUtils;
import com.prinerex.util.InitUtil;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.util.TouchSupportHelper;
import com.prinerex.view.DemoPath;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 描述：碑帖详情主页
 */

@Presenter(BookDetailFragmentPresenter.class)
public class BookDetailFragment extends BasePullHeaderViewpagerFragment<BookDetailFragmentPresenter> {
    /**
     * Static join-point descriptors, one for each method routed through ThreadAspect; each is
     * filled once by ajc$preClinit and passed to Factory.makeJP whenever that method is called.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;

    static {
        // Runs when the class is initialised, so every descriptor exists before any instance can
        // call a routed method.
        ajc$preClinit();
    }

    /**
     * Builds each descriptor from the method's modifiers, name, declaring type, parameter types
     * and names, and return type, all given as strings to the AspectJ Factory for this class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BookDetailFragment.java", BookDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cannotReplay", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 630);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshInfoShow", "com.prinerex.bookdetail.fragment.BookDetailFragment", "com.prinerex.common.http.model.resp.ModelBookInfo", "info", "", "void"), 381);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showPreview", "com.prinerex.bookdetail.fragment.BookDetailFragment", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "fontImgUrl:userName:userPhotoUrl:brushColor", "", "void"), 702);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "savePic", "com.prinerex.bookdetail.fragment.BookDetailFragment", "android.graphics.Bitmap", "pic", "", "void"), 719);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onBookZipDownloaded", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 767);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initBook", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 780);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initViews", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 875);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkMusic", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 929);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onProgressShow", "com.prinerex.bookdetail.fragment.BookDetailFragment", "int", "progress", "", "void"), 1146);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onVideoFinished", "com.prinerex.bookdetail.fragment.BookDetailFragment", "java.io.File:int:long:long:int", "videoFile:picCounts:timeAll:timeOutputPics:rate", "", "void"), 1153);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onVideoFailed", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 1176);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterVideoOutput", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 1232);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateTopState", "com.prinerex.bookdetail.fragment.BookDetailFragment", "int:boolean", "state:autoHideBtns", "", "void"), 1342);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateMusicState", "com.prinerex.bookdetail.fragment.BookDetailFragment", "", "", "", "void"), 1484);
    }

    /**
     * Read from the "book_id" argument; it keys the detail request, the local package files, the
     * copy list and the match in BookCopyDeleteEvent.
     */
    String                mBookId;
    /**
     * Null until the first non-deleted detail arrives; click handlers, music methods and lifecycle
     * callbacks test it before reading author, music or picture fields.
     */
    private ModelBookInfo mBookInfo;
    /**
     * Posts the delayed HideUpDownBtns message that auto-hides the top buttons; stays null until
     * refreshInfoShow handles its first usable result.
     */
    private FragmentHandler mHandler;
    /**
     * Last header scroll offset seen by the scroll listener; near the top (at or below
     * Min_Scroll_Distance) the buttons may auto-hide, further down they stay shown.
     */
    private int mHeaderScrollY;
    /**
     * Pixel threshold read from a dimension resource through the application's resources when the
     * fragment is constructed, so it exists before any view is inflated.
     */
    private final int      Min_Scroll_Distance = (int) QsHelper.getApplication().getResources().getDimension(R.dimen.width_10);

    ImageView      img_bookdetail_bookpic;
    LinearLayout   layout_bookdetail_bookgroup;
    TextView       text_bookdetail_bookgroupname;
    LinearLayout   layout_bookdetail_joinevent;
    TextView       text_bookdetail_joineventname;
    RelativeLayout layout_bookdetail_copyshow;
    LinearLayout   layout_bookdetail_copyshow_content;
    TextView       text_bookdetail_copycount;
    LinearLayout   layout_bookdetail_copy_headers;
    TextView       text_bookdetail_pressdevname;     //设备和按压模式

    /**
     * Values passed to updateTopState: the first four set what the top area shows (loading,
     * replay, picture, picture without replay), the last two hide or show the row of buttons.
     */
    public static final int State_BookZipLoading = 1;//作品数据包下载中
    public static final int State_Replay         = 2;//该作品可以回放
    public static final int State_Pic            = 3;//仅有图片
    public static final int State_OnlyPic        = 4;//无法回放
    public static final int State_BtnsHide       = 5;//三个按钮全隐藏
    public static final int State_BtnsShow       = 6;//三个按钮全显示

    RelativeLayout layout_top_replay; //三个功能按钮和音乐按钮的容器
    RelativeLayout layout_top_pic;    //顶部放大显示图片的容器
    ProgressBar    progress_loading_zip;

    RelativeLayout        layout_bookdetail_replay;  //回放区域容器
    ImageView             img_bookdetail_header;    //作者头像
    /**
     * Indexed by pager position, so createModelPager accepts only 0 (comments) and 1 (likes); any
     * other position goes past the array.
     */
    private String[] tabNames = new String[]{"评论", "点赞"};
    TextView text_bookdetail_headername;
    TextView text_bookdeatail_headertime;
    TextView text_bookdetail_headerfavour;
    TextView textview_bookdetail_tab_comment,textview_bookdetail_tab_favour;//假的TAB
    TextView text_bookdetail_info;
    ImageView img_replay_bg;    //回放背景图片

    AudioPlayButton btn_replay_music;

    /**
     * One stroke view per entry of mCharacters, in the same order, so mCurrentPlayPosition indexes
     * both lists together.
     */
    private ArrayList<DemoPath> mCharactersDemoPath;

    /**
     * Loaded in initBook for new-format books; gives each character's values and the offset, scale
     * and angle that initViews applies to the whole replay area.
     */
    private Template mFontXmlInfo;//新字帖xml文件
    private ArrayList<FontCharacterInfo> mCharacters;
    /**
     * Index of the character being replayed; mReplayListener advances it and resets it to 0 after
     * the fade that follows the last character.
     */
    private int  mCurrentPlayPosition        = 0;   //当前回放第几个汉字
    /**
     * True from the moment a video export starts until onVideoFinished or onVideoFailed; while
     * true, the end-of-loop fade does not restart the on-screen replay.
     */
    private boolean mIsOutputingVideo;

    /**
     * Set by shareVideo from the chosen channel; it selects the output file path and is handed to
     * ReplayDrawUtil when frames are drawn.
     */
    private ReplayDrawUtil.VideoType mVideoType = ReplayDrawUtil.VideoType.Time_None;  //记录要生成时长的视频
    private VideoGenerateProgressDialog mDialogProgress;
    private VideoShareTipsDialog mDialogShareTip;
    /**
     * Holds the stroke word map loaded in initBook; doReplay and the replay listener treat null as
     * "no replay data" and stop.
     */
    private StorageManager mLogicVideo; //新字帖回放数据类

    /**
     * Also used as the pause before the final fade and as the retry interval while the side title
     * menu is open.
     */
    public static final int Auto_Hide_Time_Delay = 2000;//自动收起上下2组按钮的时间
    ImageView iv_replay_speed;
    ImageView iv_pic_download;
    /**
     * Created lazily in checkMusic only when the book has a music id other than "0", so every use
     * checks it for null.
     */
    private MusicPlayerHelper mMusicHelper;
    public boolean mBookDetailNotShow = false;//判断是否跳转了其他页面，true表示跳转了。。。

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Replay_Speed is a static field on DemoPath, so this reset to the Four speed applies to
        // every stroke view each time this page starts.
        DemoPath.Replay_Speed = DemoPath.Replay_Speed_Four;
        closePullRefreshing();
        Bundle arg = getArguments();
        // Without arguments there is no book id, and the tabs, detail request and scroll listener
        // are all skipped.
        if (arg == null) return;

        mBookId = arg.getString("book_id");
        QsModelPager mPagerComment = createModelPager(0);  //评论
        mPagerComment.fragment = new BookDetailCommentListFragment();
        // Both tab fragments receive the same argument bundle, so each sees the same book_id.
        mPagerComment.fragment.setArguments(arg);

        QsModelPager mPagerFavour = createModelPager(1);   //点赞
        mPagerFavour.fragment = new BookDetailFavourListFragment();
        mPagerFavour.fragment.setArguments(arg);

        // The order here makes position 0 the comment list and 1 the like list, which
        // refreshCommentList and refreshFavoursList rely on when they index the adapter data.
        initViewPager(new QsModelPager[]{mPagerComment,mPagerFavour}, 2);

        doRefreshDetail(); //刷新详情区域
        headerViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int y) {
                //上滚到刚开始，恢复显示上下按钮
                if (mHeaderScrollY > Min_Scroll_Distance && y <= Min_Scroll_Distance) {
                    mHeaderScrollY = y;
                    ((BookDetailActivity) getActivity()).setTopBarBgAlpha(0F);
                    updateTopState(State_BtnsShow, true);
                } else if (y > Min_Scroll_Distance) {
                    mHeaderScrollY = y;
                    // Alpha grows from 0 over one third of the screen height past the threshold:
                    // with a 20 px threshold and a 1920 px screen, y=340 gives (340-20)/640 = 0.5.
                    float alpha = (float) (y - Min_Scroll_Distance) / (DisplayUtils.getScreenHeight() / 3);
                    ((BookDetailActivity) getActivity()).setTopBarBgAlpha(alpha);
                    // While the header is scrolled away any pending hide message is dropped and
                    // the buttons are shown without a new timer, so they stay visible.
                    mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
                    updateTopState(State_BtnsShow, false);
                }
            }
        });
    }

    /**
     * Pairs a pager slot with its tab title; the position also indexes tabNames.
     */
    private QsModelPager createModelPager(int position) {//创建vp data
        QsModelPager qmp = new QsModelPager();
        qmp.position = position;
        qmp.title = tabNames[position];
        return qmp;
    }

    @Override
    public QsProgressDialog getLoadingDialog() {
        // Uses a progress dialog variant without background dimming for this page's loading calls.
        return new CommonProgressDialogNoDimAmout();
    }

    @Override
    public boolean isOpenEventBus() {
        // Registers the fragment on the event bus so the @Subscribe methods at the end receive
        // refresh, copy, follow and music events.
        return true;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_bookdetail_header:
            case R.id.layout_bookdetail_header_userinfo:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_作者详细资料);
                // Both the avatar and the user-info row lead to the author's home page, which
                // needs a network connection and a loaded detail for the author's user id.
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }

                if (mBookInfo == null) {
                    QsToast.show(R.string.viewbookinfo_cannot_check);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mBookInfo.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
            case R.id.layout_bookdetail_bookgroup:
                // mBookInfo may still be null here; any exception, including that one, is caught
                // and reported with a toast instead of opening the series page.
                try {
                    Intent mIntent = new Intent(getActivity(), BookGroupDetailActivity.class);
                    mIntent.putExtra("book_group_id", mBookInfo.set_id);
                    if(getActivity()!=null) getActivity().startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show(R.string.viewbookinfo_bookgroupdetail_checkerror);
                }
                break;
            case R.id.layout_bookdetail_joinevent:
                try {
                    // A non-numeric acty_id goes to DisplayUtils.parseInt; any exception while
                    // building or starting the intent ends in the error toast.
                    int eventId = DisplayUtils.parseInt(mBookInfo.acty_id);
                    Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                    intent.putExtra("eventId", eventId);
                    if (getActivity() != null) getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show(R.string.viewbookinfo_eventdetail_checkerror);
                }
                break;
            case R.id.layout_bookdetail_copyshow:
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_临摹列表);
                if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
                    QsToast.show(R.string.network_bad);
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("id", mBookId);
                // Opens the copy list for this book, with list_type "1" passed alongside the book
                // id.
                mBundle.putString("list_type", "1");
                QsHelper.intent2Activity(CopyListActivity.class, mBundle);
                break;
            case R.id.textview_bookdetail_tab_favour:
                getViewPager().setCurrentItem(1);
                break;
            case R.id.textview_bookdetail_tab_comment:
                getViewPager().setCurrentItem(0);
                break;
            case R.id.layout_bookdetail_bookpic:
                // Before the first detail result there is no handler, so tapping the picture does
                // nothing.
                if(mHandler == null) return;
                // Buttons are re-shown with auto-hide only when the header is near the top;
                // further down they are already kept visible by the scroll listener.
                if(mHeaderScrollY <= Min_Scroll_Distance) updateTopState(State_BtnsShow,true);
                break;
            case R.id.text_bookdetail_headerfavour:
                // Logged-in users follow or unfollow at once; otherwise goLoginViewAutoFavour is
                // called, which only writes a log line here.
                if(UserConfig.getInstance().isLogin()){
                    favour();
                }else{
                    goLoginViewAutoFavour();
                }
                break;
            case R.id.btn_replay_music:
                // The button's own playing flag is flipped first and then the helper follows it;
                // updateMusicState reads the same flag on resume, so the choice survives leaving
                // the page.
                if(btn_replay_music.isPlaying()){
                    btn_replay_music.setPlaying(false);
                    mMusicHelper.pause();
                }else {
                    btn_replay_music.setPlaying(true);
                    mMusicHelper.resume();
                }
                break;
            case R.id.iv_replay_speed:
                // A click moves to the next speed in the cycle and restarts the auto-hide timer.
                updateReplaySpeed(true);
                break;
            case R.id.iv_pic_download:
                // The picture needs a URL; composing the preview then runs on a worker thread
                // through showPreview, otherwise a toast reports the failure.
                if(mBookInfo!=null && !TextUtils.isEmpty(mBookInfo.pic_url)){
                    if(!TextUtils.isEmpty(mBookInfo.font_version) && NumberFormatUtils.compareVersion(mBookInfo.font_version,"2.0.7")>=0){
                        //新版本，显示用户信息图
                        showPreview(mBookInfo.pic_url, mBookInfo.user_name, mBookInfo.user_img_url,mBookInfo.brush_color);
                    }else{
                        showPreview(mBookInfo.pic_url,mBookInfo.user_name,mBookInfo.user_img_url,mBookInfo.brush_color);
                    }
                }else{
                    QsToast.show(R.string.viewbookinfo_show_pic_error);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the detail and only the list on the visible tab; the other tab
        // keeps its data.
        doRefreshDetail();
        if (getViewPager().getCurrentItem() == 0) {   //刷新评论
            refreshCommentList();
        } else {  //刷新点赞
            refreshFavoursList();
        }
    }

    /**
     * 刷新详情
     */
    public void doRefreshDetail() {
        getPresenter().getBookDetail(mBookId, UserConfig.getInstance().getUserId());
    }

    /**
     * 刷新评论列表
     */
    public void refreshCommentList() {
        // The cast depends on pager 0 holding the comment fragment, as set up in initData.
        BookDetailCommentListFragment mFragmentComment = (BookDetailCommentListFragment) getViewPagerAdapter().getAllData()[0].fragment;
        mFragmentComment.doRefresh();
    }

    /**
     * 刷新点赞列表
     */
    public void refreshFavoursList() {
        // The cast depends on pager 1 holding the like fragment, as set up in initData.
        BookDetailFavourListFragment mFragmentFavour = (BookDetailFavourListFragment) getViewPagerAdapter().getAllData()[1].fragment;
        mFragmentFavour.doRefresh();
    }

    //刷新作品详情信息及下部评论和点赞页面tab
    static final void refreshInfoShow_aroundBody2(BookDetailFragment fragment, ModelBookInfo info, JoinPoint joinPoint) {
        // A null result ends the page: a toast, then the activity finishes with a fade transition.
        if (info == null) {
            QsToast.show("字帖详情获取失败");
            fragment.activityFinish();
            if (fragment.getActivity() != null)
                fragment.getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            return;
        }
        // A deleted work shows one of two messages (book_state 3 gets the report message, any
        // other state the author-deleted one), hands the state to the activity and leaves the
        // header unfilled.
        if (info.is_delete) {
            if (("" + info.book_state).equals("3")) {
                QsToast.show(R.string.bookdetail_deleted_report);
            } else {
                QsToast.show(R.string.bookdetail_deleted_byauther);
            }
            if (fragment.getActivity() != null)
                ((BookDetailActivity) fragment.getActivity()).onFontDeletedEvent(info.book_state);
            return;
        }

        fragment.showContentView();    //上下滑动view内容显示
        fragment.mBookInfo = info;
        // Any is_review other than "1", including null, switches the top area to picture-only
        // through cannotReplay.
        if (!"1".equals(fragment.mBookInfo.is_review)) {   //该作品不可以回放
            fragment.cannotReplay();
        }

        if(fragment.getActivity()!=null){
            ((BookDetailActivity)fragment.getActivity()).showHeadOpera(fragment.mBookInfo);
        }

        // These static flags are set elsewhere before a login; each is cleared before acting, so a
        // later refresh of this or another detail page does not repeat the action.
        if (BookDetailActivity.Auto_Do_AfterLogin_FavourAuthor) {  //登录完自动调用：关注作者
            BookDetailActivity.Auto_Do_AfterLogin_FavourAuthor = false;
            try {
                // Follows only when not yet following, so the automatic step after login never
                // unfollows.
                if (!fragment.mBookInfo.is_friend) {  //没有关注，则关注
                    fragment.favour();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (BookDetailActivity.Auto_Do_AfterLogin_FavourBook) {//登录完自动调用：点赞作品
            BookDetailActivity.Auto_Do_AfterLogin_FavourBook = false;
            try {
                ((BookDetailActivity) fragment.getActivity()).checkFavourCondition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        QsHelper.getImageHelper().createRequest().load(fragment.mBookInfo.user_img_url).circleCrop().into(fragment.img_bookdetail_header);

        // On the user's own work the follow button is hidden; otherwise its look follows
        // is_friend.
        if(UserConfig.getInstance().getUserId().equals(info.user_id)){ //自己,隐藏关注按钮
            fragment.text_bookdetail_headerfavour.setVisibility(View.GONE);
        }else{
            fragment.refreshFavourUI(info.is_friend);
        }

        fragment.text_bookdetail_headername.setText(info.user_name);
        try {
            // date is parsed as a long for DateUtils.getTimeAgo; if parsing fails the time text is
            // left as it was.
            fragment.text_bookdeatail_headertime.setText(DateUtils.getTimeAgo(Long.parseLong(info.date)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event row needs both an id and a label; with either empty the row is hidden.
        if (TextUtils.isEmpty(info.acty_id) || TextUtils.isEmpty(info.acty_mark)){ //没有活动
            fragment.layout_bookdetail_joinevent.setVisibility(View.GONE);
        } else {
            fragment.layout_bookdetail_joinevent.setVisibility(View.VISIBLE);
            fragment.text_bookdetail_joineventname.setText(info.acty_mark);
        }

        // The series row needs both an id and a name, as with the event row above.
        if (TextUtils.isEmpty(info.set_id) || TextUtils.isEmpty(info.set_name)) { //没有系列
            fragment.layout_bookdetail_bookgroup.setVisibility(View.GONE);
        } else {
            fragment.layout_bookdetail_bookgroup.setVisibility(View.VISIBLE);
            fragment.text_bookdetail_bookgroupname.setText(info.set_name);
        }

        // The press row appears only when use_3d_touch is 1; any other value hides it.
        if (info.use_3d_touch != 0 && info.use_3d_touch == 1) {//使用了3D Touch
            fragment.text_bookdetail_pressdevname.setVisibility(View.VISIBLE);
            // Text is "<from label> <ptype>" followed by the press-mode label, the parts joined by
            // spaces.
            String suffix = QsHelper.getString(R.string.str_from) + " " + info.ptype + "    " + QsHelper.getString(R.string.persinalfont_fontcreate_press_mode);
            fragment.text_bookdetail_pressdevname.setText(suffix);
        }else{
            fragment.text_bookdetail_pressdevname.setVisibility(View.GONE);
        }

        fragment.text_bookdetail_info.setText(info.book_text);

        //加载作品zip
        // mHandler doubles as a "first load done" marker. The zip check and download run only on
        // the first non-deleted detail response, so later refreshes (pull, events, follow changes)
        // never reload replay data.
        if (fragment.mHandler == null) {
            fragment.mHandler = new FragmentHandler(fragment);
            // A package already on disk goes straight to setup; otherwise the picture is shown
            // while the package downloads in the background.
            if (BookDownloadUtil.isBookZipDownloaded(fragment.mBookId, "-3")) {//数据包已下载，直接初始化
                fragment.onBookZipDownloaded();
            } else {//未下载数据包，先显示图片，并开始下载作品数据包
                QsHelper.getImageHelper().createRequest().load(fragment.mBookInfo.pic_url).into(fragment.img_bookdetail_bookpic);
                fragment.downloadZipBackground();
            }
        }

        // An empty or "0" copy count hides the ranking block, so no rows are built.
        if (TextUtils.isEmpty(info.copy_count) || "0".equals(info.copy_count)) {//copy show
            fragment.layout_bookdetail_copyshow_content.setVisibility(View.GONE);
        } else {
            fragment.layout_bookdetail_copyshow_content.setVisibility(View.VISIBLE);
            fragment.text_bookdetail_copycount.setText(String.format(QsHelper.getString(R.string.bookdetail_copycount), NumberFormatUtils.formatNumber(info.copy_count)));

            try {//生成copy show控件
                // Rows are rebuilt from scratch on every refresh; without clearing, each refresh
                // would append a second set.
                fragment.layout_bookdetail_copy_headers.removeAllViews();

                // Each row is a RelativeLayout holding a left group (rank, avatar, name) and a
                // right-aligned score.
                for (int i = 0; i < info.copy_users.size(); i++) {//每一行用户临摹信息：一个相对布局，一个线性布局，一个头像
                    RelativeLayout.LayoutParams mLayoutParamsCopyRule = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) fragment.getResources().getDimension(R.dimen.width_65));
                    RelativeLayout layoutCopy = new RelativeLayout(fragment.getContext());
                    layoutCopy.setLayoutParams(mLayoutParamsCopyRule);
                    layoutCopy.setPadding((int) fragment.getResources().getDimension(R.dimen.width_30),0,(int) fragment.getResources().getDimension(R.dimen.width_30),0);
                    //第一行数字+头像+名字
                    RelativeLayout.LayoutParams mLayoutParamsMaster = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mLayoutParamsMaster.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The right margin keeps the name group clear of the right-aligned score text.
                    mLayoutParamsMaster.setMargins(0, 0, (int) fragment.getResources().getDimension(R.dimen.width_120), 0);
                    LinearLayout layoutRowMaster = new LinearLayout(fragment.getContext());
                    layoutRowMaster.setLayoutParams(mLayoutParamsMaster);
                    layoutRowMaster.setGravity(Gravity.CENTER_VERTICAL);

                    LinearLayout.LayoutParams mLayoutParamsNumber = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textNumber = new TextView(fragment.getContext());
                    textNumber.setLayoutParams(mLayoutParamsNumber);
                    textNumber.setTextColor(0xFFDC4335);
                    textNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fragment.getResources().getDimension(R.dimen.size_14));
                    // Ranks are shown with two digits: i=0 gives "01", i=9 gives "10", i=10 gives
                    // "11".
                    textNumber.setText((i + 1) < 10 ? "0" + (i + 1) : "" + (i + 1));

                    LinearLayout.LayoutParams mLayoutParamsImg = new LinearLayout.LayoutParams((int) fragment.getResources().getDimension(R.dimen.width_40), (int) fragment.getResources().getDimension(R.dimen.width_40));
                    ImageView img = new ImageView(fragment.getContext());
                    mLayoutParamsImg.setMargins((int) fragment.getResources().getDimension(R.dimen.width_10), 0, 0, 0);
                    img.setLayoutParams(mLayoutParamsImg);
                    QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(info.copy_users.get(i).user_img_url).into(img);

                    LinearLayout.LayoutParams mLayoutParamsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textHead = new TextView(fragment.getContext());
                    mLayoutParamsName.setMargins((int) fragment.getResources().getDimension(R.dimen.width_10), 0, 0, 0);
                    textHead.setLayoutParams(mLayoutParamsName);
                    textHead.setTextColor(0xFF333333);
                    textHead.setSingleLine(true);
                    textHead.setEllipsize(TextUtils.TruncateAt.END);
                    textHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fragment.getResources().getDimension(R.dimen.size_16));
                    textHead.setText(TextUtils.isEmpty(info.copy_users.get(i).user_name) ? "" : info.copy_users.get(i).user_name);
                    layoutRowMaster.addView(textNumber);
                    layoutRowMaster.addView(img);
                    layoutRowMaster.addView(textHead);

                    // Captured as final so the avatar's click handler opens that copier's home
                    // page.
                    final String id = info.copy_users.get(i).id;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("bundle_key_user_id", id);
                            QsHelper.intent2Activity(UserHomeActivity.class, mBundle);
                        }
                    });

                    //第二行：得分
                    RelativeLayout.LayoutParams mLayoutParamsScore = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParamsScore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mLayoutParamsScore.addRule(RelativeLayout.CENTER_VERTICAL);
                    TextView tx = new TextView(fragment.getContext());
                    tx.setLayoutParams(mLayoutParamsScore);
                    tx.setTextColor(0xFF333333);
                    tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fragment.getResources().getDimension(R.dimen.size_16));
                    // Copy type 2 with a positive combo shows both values: combo 5 and score 88
                    // give "连击5/88分"; every other case shows only the score, such as "88分".
                    if(info.copy_users.get(i).copy_type==2&&info.copy_users.get(i).combo>0){ //连击
                        tx.setText(String.format("连击%d/%d分",info.copy_users.get(i).combo,info.copy_users.get(i).score));
                    }else{
                        tx.setText(String.format("%d分", info.copy_users.get(i).score));
                    }
                    layoutCopy.addView(layoutRowMaster);
                    layoutCopy.addView(tx);
                    // The row's tag carries copy_id so the shared click handler can read it back
                    // from the clicked view.
                    layoutCopy.setTag(info.copy_users.get(i).copy_id);
                    layoutCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(fragment.getContext(), BookCopyDetailActivity.class);
                            intent.putExtra("book_id", fragment.mBookId);
                            intent.putExtra("copy_id", (String) v.getTag());
                            fragment.startActivity(intent);
                        }
                    });
                    fragment.layout_bookdetail_copy_headers.addView(layoutCopy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The tab labels are plain TextViews in the header, so their counts are written here on
        // every detail result.
        String mcomment = QsHelper.getString(R.string.bookdetail_commentlabel) + NumberFormatUtils.formatNumber(info.comment_count);
        fragment.textview_bookdetail_tab_comment.setText(mcomment);
        String mfavor = QsHelper.getString(R.string.bookdetail_favourlabel) + NumberFormatUtils.formatNumber(info.collected_count);
        fragment.textview_bookdetail_tab_favour.setText(mfavor);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void refreshInfoShow(ModelBookInfo info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, joinPoint};
            aspect.onMainExecutor(new RefreshInfoShowClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 刷新关注状态UI
     * @param flag 是否已关注
     */
    private void refreshFavourUI(boolean flag) {
        // True shows the "cancel follow" look, false the "follow" look; the text, background and
        // color change together.
        if(flag){
            text_bookdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_gray_20radius_stroke);
            text_bookdetail_headerfavour.setText(R.string.str_addFriendsListAdapter_cancel_notice);
            text_bookdetail_headerfavour.setTextColor( QsHelper.getColor(R.color.gray_black));
        }else{
            text_bookdetail_headerfavour.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
            text_bookdetail_headerfavour.setText(R.string.add_follow);
            text_bookdetail_headerfavour.setTextColor(QsHelper.getColor(R.color.font_red));
        }
    }

    //tab切换时回调
    @Override
    public void onPageSelected(View oldPage, View newPage, int oldPosition, int newPosition) {
        super.onPageSelected(oldPage, newPage, oldPosition, newPosition);
        // The host passes the page now selected as the third argument (named oldPosition here).
        switch (oldPosition){
            // Swaps the colors of the two header labels so the selected tab is drawn in the
            // highlight color.
            case 0:// 评论
                textview_bookdetail_tab_comment.setTextColor(0xFFDC4335);
                textview_bookdetail_tab_favour.setTextColor(0xFF333333);
                break;
            case 1:// 点赞
                textview_bookdetail_tab_comment.setTextColor(0xFF333333);
                textview_bookdetail_tab_favour.setTextColor(0xFFDC4335);
                break;
        }
    }

    static final void cannotReplay_aroundBody0(BookDetailFragment fragment, JoinPoint joinPoint) {//该作品不可以回放
        // Picture-only with auto-hide; the picture is loaded by updateTopState.
        fragment.updateTopState(State_OnlyPic,true);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void cannotReplay() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CannotReplayClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected int getTabsSelectedTitleColor() {
        return getResources().getColor(R.color.font_red);
    }
    @Override
    protected int getTabsIndicatorColor() {
        // Zero (transparent) leaves the tab strip without a visible indicator.
        return 0;
    }
    @Override
    protected int getTabsTitleColor() {
        return Color.BLACK;
    }
    @Override
    protected int getTabsTitleSize() {
        return 20;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.header_bookdetail_detailinfo;
    }

    @Override
    public QsModelPager[] getModelPagers() {
        // Null here because initData supplies the pagers itself through initViewPager.
        return null;
    }

    @Override
    public ViewGroup createTabView() {
        ViewGroup tabView = (ViewGroup) View.inflate(getContext(), R.layout.tab_bookdetail, null);
        // The built-in tab strip gets zero height, so the header's own tab labels switch pages
        // through onViewClick.
        tabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
        return tabView;
    }

    /****************************************************以下逻辑是各种回放*********************************************************/

    private PersonalCallback mFriendShipListener = new PersonalCallback() {
        @Override
        public void onFriendShipChanged(boolean success, final String userId, RequestResponse response, final boolean flag, View view) {
            super.onFriendShipChanged(success, userId, response, flag, view);
            // If the activity has left the stack the result is dropped, so no toast or UI change
            // runs on a dead page.
            if (!ActivityStackUtils.isActivityInStack(getActivity())) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the dialog opened by favour before reporting the outcome.
                    loadingClose();
                    // Counts as success only when the call succeeded and the response says so;
                    // then the follow event is posted and the local flag and button updated.
                    final boolean result = success && response != null && response.isSuccess();
                    if (result) {
                        QsHelper.eventPost(new UserEvent.UserFollowEvent(userId, flag));
                        mBookInfo.is_friend = flag;
                        refreshFavourUI(mBookInfo.is_friend);
                    }
                    // Four toasts: follow or unfollow, each with a success and a failure text.
                    QsToast.show(result ? (flag ? R.string.str_view_notice_success : R.string.str_view_cancel_notice_success)
                            : (flag ? R.string.str_view_notice_fail : R.string.str_view_cancel_notice_fail));
                }
            });
        }
    };
    
    static final void showPreview_aroundBody4(BookDetailFragment fragment, final String fontImgUrl, final String userName, final String userPhotoUrl, final String brushColor, JoinPoint joinPoint) {
        // Both the work picture and the author photo must already be image files on disk; if
        // either is absent the method returns without a preview.
        File fontPic = QsHelper.getImageHelper().createRequest().getImageFile(fontImgUrl);
        if(fontPic == null || !fontPic.exists()) return;
        final File photo = QsHelper.getImageHelper().createRequest().getImageFile(userPhotoUrl);
        if (photo == null || !photo.exists()) return;
        Bitmap bp;
        try {
            // The composed bitmap combines picture, name, brush color and a certification mark
            // from the photo URL; any failure is only logged.
            bp = BitmapUtils.composeBitmap(fontPic, photo, userName, brushColor, AvatarUtils.hasSirCertification(userPhotoUrl));
            fragment.savePic(bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void showPreview(final String fontImgUrl, final String userName, final String userPhotoUrl, final String brushColor) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{fontImgUrl, userName, userPhotoUrl, brushColor});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, fontImgUrl, userName, userPhotoUrl, brushColor, joinPoint};
            aspect.onWorkExecutor(new ShowPreviewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void savePic_aroundBody6(BookDetailFragment fragment, Bitmap pic, JoinPoint joinPoint) {
        // The bitmap is recycled right after saving, so no caller may use it again.
        BitmapUtils.saveBitmap(pic, null);
        pic.recycle();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void savePic(Bitmap pic) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, pic);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, pic, joinPoint};
            aspect.onMainExecutor(new SavePicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void favour() {//关注或取消关注作者
        // Without a network no request is sent and no loading dialog is shown.
        if(!DeviceUtils.isNetworkConnected(QsHelper.getApplication())){
            QsToast.show(R.string.network_error);
            return;
        }
        // The dialog opened here is closed by mFriendShipListener when the request ends.
        loading(false);
        // The request sets the opposite of the current is_friend: true unfollows, false follows.
        if (mBookInfo.is_friend) { //取消关注
            PersonalManager.getInstance().changeFriendShip(UserConfig.getInstance().getUserId(), mBookInfo.user_id, false, null, mFriendShipListener);
        } else {//关注
            PersonalManager.getInstance().changeFriendShip(UserConfig.getInstance().getUserId(), mBookInfo.user_id, true, null, mFriendShipListener);
        }
    }

    private void goLoginViewAutoFavour() {
        // Only logs; it starts no login screen here.
        L.e(initTag(), "goLoginViewAutoFavour-----");
    }

    //后台下载作品数据包
    public void downloadZipBackground() {
        // Shows the loading state without auto-hide while the package downloads.
        updateTopState(State_BookZipLoading, false);
        BookDownloadUtil.getInstance().startDownloadBookBackground2(mBookId, new BookDownloadUtil.BookDownloadListener() {
            @Override
            public void downloadSuccess(boolean hasAd, CopyTransformData copyTransformData, CopyData mNewCopyBookData) {
                // A finished download takes the same path as a package already on disk.
                onBookZipDownloaded();
            }

            @Override
            public void downloadFailed() {
                // A failed download falls back to the picture with auto-hide.
                updateTopState(State_OnlyPic,true);
            }

            @Override
            public void downloadStoped() {
            }
        });
    }

    /**
     * 作品数据包下载完成，初始化下载的作品资源
     */
    static final void onBookZipDownloaded_aroundBody8(BookDetailFragment fragment, JoinPoint joinPoint) {
        // A package without replay data goes to picture-only instead of loading characters.
        if (TFontsInfo.hasVideo(fragment.mBookId,false)) {
            fragment.initBook();
        } else {
            fragment.updateTopState(State_OnlyPic,true);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onBookZipDownloaded() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new OnBookZipDownloadedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void initBook_aroundBody10(BookDetailFragment fragment, JoinPoint joinPoint) {
        try {
            // Contour images name the characters; without that list there is nothing to replay.
            ArrayList<File> mContourFiles = CommonUtils.listImageFiles(TFontsInfo.getContourFileDir(fragment.mBookId,false),true,true);
            if (mContourFiles == null) {
                fragment.cannotReplay();
                return;
            }
            ArrayList<String> info = TFontsInfo.getFontLocalInfo(fragment.mBookId);
            // The local info list must reach the expected length and hold brush type, brush color,
            // brush width and layout type, or replay is dropped.
            if (info == null || info.size() < FontInfoLocal.LENGHT_INFO_ARRAY) {
                fragment.cannotReplay();
                return;
            }
            if(info.get(FontInfoLocal.INFO_BRUSH_TYPE) == null
                    || info.get(FontInfoLocal.INFO_BRUSH_COLOR) == null
                    || info.get(FontInfoLocal.INFO_BRUSH_WIDTH) == null
                    || info.get(FontInfoLocal.INFO_LAYOUT_TYPE) == null){
                //缺少必要数据，无法回放
                fragment.cannotReplay();
                return;
            }
            AppLog.logInfo("", "info.get(FontInfoLocal.INFO_BRUSH_TYPE)=" + info.get(FontInfoLocal.INFO_BRUSH_TYPE));

            fragment.mCharacters = new ArrayList<>();
            // Only new-format books replay; the else branch shows the picture only.
            if (TFontsInfo.isNewFont(fragment.mBookId,false)) { //新字帖
                AppLog.logError("", "新字帖");
                fragment.mFontXmlInfo = TemplateFile.loadTemplate(TFontsInfo.getFontModelxmlDir(fragment.mBookId,false));

                for (int i = 0; i < mContourFiles.size(); i++) {
                    // Each contour file name is a 1-based character number: "3.png" gives id 3 and
                    // reads template entry 2. A non-numeric name throws and ends in the catch
                    // below.
                    String name = CommonUtils.getFileNameWithoutExtension(mContourFiles.get(i).getPath());
                    int n_character_id = Integer.valueOf(name);
                    // A number beyond the template's font count stops the loop; characters read
                    // before it are kept.
                    if (n_character_id > fragment.mFontXmlInfo.fontCount) {
                        AppLog.logError("", "无效png");
                        break;
                    }
                    FontCharacterInfo character = new FontCharacterInfo(fragment.mBookId, n_character_id, name);
                    character.brushType = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).color;
                    // A brush type above 6 cancels replay for the whole work, not just this
                    // character.
                    if (character.brushType > 6) {
                        fragment.cannotReplay();
                        return;
                    }
                    character.brushPressMode = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).style;
                    character.brushWidth = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).spacing;
                    character.brushColor = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).text;
                    // initViews uses x and y as the view position, width as the side of a square
                    // view and rotation as its angle.
                    character.x = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).fontId;
                    character.y = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).posX;
                    character.width = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).posY;
                    character.height = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).width;
                    character.rotation = fragment.mFontXmlInfo.fonts.get(n_character_id - 1).fontScale;
                    fragment.mCharacters.add(character);
                }

                // Checked again so that a package without replay data still ends in picture-only.
                if (TFontsInfo.hasVideo(fragment.mBookId,false)) {
                    //字帖数据获取完毕
                    QsHelper.getImageHelper().createRequest().enableHolder(false).noDiskCache().load(new File(TFontsInfo.getPathBg(fragment.mBookId,false))).into(fragment.img_replay_bg);
                    fragment.updateTopState(State_Replay,true);
                    QsHelper.getImageHelper().createRequest().load(fragment.mBookInfo.pic_url).into(fragment.img_bookdetail_bookpic);
                    fragment.checkMusic();
                    //载入回放数据
                    fragment.mLogicVideo = StorageManager.create();
                    fragment.mLogicVideo.loadWordMap(TFontsInfo.getFontVideoFileDir(fragment.mBookId,false));
                    ReplayDrawUtil.clearFileTemp();//加载完数据后，删除图片temp文件夹
                    // Views can only be added on the main thread, so initViews is routed there
                    // after the data is ready.
                    fragment.initViews();
                } else {
                    //没有回放数据
                    fragment.updateTopState(State_OnlyPic,true);
                }
            } else { //旧字帖，不可以回放
                fragment.updateTopState(State_OnlyPic,true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading local data, such as a bad file name or template, falls
            // back to picture-only.
            fragment.cannotReplay();
        }
    }

    @ThreadPoint(ThreadType.WORK)
    private void initBook() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new InitBookClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void initViews_aroundBody12(BookDetailFragment fragment, JoinPoint joinPoint) {
        fragment.mCharactersDemoPath = new ArrayList<DemoPath>();
        // Template coordinates are scaled to the screen width against 640: on a 1080 px wide
        // screen scale is 1.6875, so x=100 gives a left margin of 168 px.
        float scale = DisplayUtils.getScreenWidth() / 640f;
        for (int i = 0; i < fragment.mCharacters.size(); i++) {
            FontCharacterInfo character = fragment.mCharacters.get(i);
            int left = (int) (character.x * scale);
            int top = (int) (character.y * scale);
            int length = (int) (character.width * scale);
            DemoPath path = new DemoPath(fragment.getActivity(), null);
            // Each view is a square with the scaled width as side; height is ignored here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(length, length);
            layoutParams.setMargins(left, top, 0, 0);
            path.setLayoutParams(layoutParams);
            // Rotation is applied negated, and only when not zero.
            if (character.rotation - 0 != 0) {
                path.setRotation(-character.rotation);
            }
            path.setTag( 1);
            fragment.layout_bookdetail_replay.addView(path);
            fragment.mCharactersDemoPath.add(path);
            fragment.setWritingView(path, character);
            L.e(fragment.initTag(), "mCharactersDemoPath  add demopath=" + i + "   brush width=" + character.width + "   color=" + character.brushColor);
        }

        L.e(fragment.initTag(), "scale=" + scale + "    mFontXmlInfo.offsetX=" + fragment.mFontXmlInfo.offsetX + "     mFontXmlInfo.offsetY=" + fragment.mFontXmlInfo.offsetY + "     mFontXmlInfo.scale=" + fragment.mFontXmlInfo.scale);
        // Offsets are scaled like the characters, but the template's scale is applied to the whole
        // area as is and only when not zero.
        fragment.layout_bookdetail_replay.setTranslationX(fragment.mFontXmlInfo.offsetX * scale);
        fragment.layout_bookdetail_replay.setTranslationY(fragment.mFontXmlInfo.offsetY * scale);
        if (fragment.mFontXmlInfo.scale - 0 != 0) {
            fragment.layout_bookdetail_replay.setScaleX(fragment.mFontXmlInfo.scale);
            fragment.layout_bookdetail_replay.setScaleY(fragment.mFontXmlInfo.scale);
        }

        if (fragment.mFontXmlInfo.angle - 0 != 0) {
            fragment.layout_bookdetail_replay.setRotation(-fragment.mFontXmlInfo.angle);
        }

        // The first replay starts one second after the views are added.
        QsHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.doReplay();
            }
        }, 1000);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void initViews() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new InitViewsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 初始化音频信息
     */
    static final void checkMusic_aroundBody14(BookDetailFragment fragment, JoinPoint joinPoint) {
        // An empty music id is normalised to "0", which means the work has no music.
        if(TextUtils.isEmpty(fragment.mBookInfo.music_id)) fragment.mBookInfo.music_id = "0";
        if(!"0".equals(fragment.mBookInfo.music_id)){
            if(fragment.mMusicHelper==null) fragment.mMusicHelper = new MusicPlayerHelper();
            ModelMusic mModelMusic = MusicDaoHelper.getInstance().queryById(fragment.mBookInfo.music_id);
            // A finished download plays at once unless the page is hidden; the button becomes
            // enabled and shows playing either way.
            if(mModelMusic!=null && mModelMusic.getDownloadState()== DownloadState.DOWNLOAD_COMPLETE){
                if(!fragment.mBookDetailNotShow) fragment.mMusicHelper.displayMusicFile(mModelMusic.getUnZipDir());
                fragment.btn_replay_music.setEnabled(true);
                fragment.btn_replay_music.setPlaying(true);
            }else{
                // Id "-1" uses built-in music, copied into place first and then looked up with no
                // download-state check.
                if("-1".equals(fragment.mBookInfo.music_id)){
                    InitUtil.copyBuiltInMusic();
                    mModelMusic = MusicDaoHelper.getInstance().queryById(fragment.mBookInfo.music_id);
                    if(mModelMusic!=null){
                        if(!fragment.mBookDetailNotShow) fragment.mMusicHelper.displayMusicFile(mModelMusic.getUnZipDir());
                        fragment.btn_replay_music.setEnabled(true);
                        fragment.btn_replay_music.setPlaying(true);
                    }
                }else{
                    // Other ids request a download; the button already shows playing, so
                    // updateMusicState starts playback when the MusicDownloadEvent arrives.
                    fragment.btn_replay_music.setPlaying(true);
                    ModelMusic task = new ModelMusic();
                    task.setMusicId(fragment.mBookInfo.music_id);
                    MusicDownloadManager.getInstance().requestDownload(task);
                }
            }
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void checkMusic() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new CheckMusicClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 回放
     */
    final void doReplay() {
        // Requires the word map from initBook; otherwise only a log line is written.
        if (mLogicVideo != null && mLogicVideo.getWordMap() != null) {
            AppLog.logError("", "detail show video " + mCurrentPlayPosition);
            // A position past the last stroke view shows an error toast and stops the loop.
            if(mCurrentPlayPosition>=mCharactersDemoPath.size()){
                QsToast.show("字帖异常，无法回放");
                return;
            }
            DemoPath demoPath = mCharactersDemoPath.get(mCurrentPlayPosition);
            // The character number picks that character's strokes from the word map, and the
            // view's current width sets the drawing size; mReplayListener hears when it ends.
            demoPath.setVideoShow(true, mCurrentPlayPosition, mLogicVideo.getWordMap(), mCharacters.get(mCurrentPlayPosition).n_character_id, demoPath.getWidth(), mReplayListener);
        } else {
            AppLog.logError("", "detail not show video");
        }
    }

    private void setWritingView(DemoPath path, FontCharacterInfo character) {
        // Stroke views are for playback here, so touch writing is turned off during replay.
        path.setCannotWriteWhenShowVideo(true);
        path.setBrushType(character.brushType);
        if(TouchSupportHelper.getInstance().isSupport3DTouch()){
            // Press modes apply only to brush types 2, 3 and 4 on devices with 3D Touch; other
            // types there keep the view's default press type.
            if(character.brushType==2||character.brushType==3||character.brushType==4){
                switch (character.brushPressMode) {
                    case 0:
                        path.setPress_type(DemoPath.press_type_onlySpeed);
                        AppLog.logError("","no press");
                        break;
                    case 1:
                        AppLog.logError("","press_type_onlyPress");
                        path.setPress_type(DemoPath.press_type_onlyPress);
                        break;
                    case 2:
                        AppLog.logError("","press_type_Press_and_Speed");
                        path.setPress_type(DemoPath.press_type_Press_and_Speed);
                        break;
                    default://默认都不带压感，避免出错
                        path.setPress_type(DemoPath.press_type_onlySpeed);
                        break;
                }
            }
        }else{
            path.setPress_type(DemoPath.press_type_onlySpeed);
        }

        try {
            // An unparseable color string falls back to black.
            path.setBrushColor(Color.parseColor(character.brushColor));
        } catch (Exception e) {
            path.setBrushColor(android.graphics.Color.BLACK);
            e.printStackTrace();
        }

        // Thickness comes from BrushConfig for the brush type, with the width truncated to an int.
        path.setBrushThickness(BrushConfig.getBrushSize(character.brushType, (int) character.brushWidth));
    }


    /**
     * 分享视频，开始输出视频帧
     */
    private void startVideoPicsOutput() {
        // An old video of the same length type is deleted so export always writes a fresh file.
        if (ReplayDrawUtil.getVideoFilePath(mBookId, mVideoType).exists()) {
            ReplayDrawUtil.getVideoFilePath(mBookId, mVideoType).delete();
        }
        // Stops the replay on the current view; export begins only in the stop callback, so
        // on-screen drawing and frame output do not overlap.
        mCharactersDemoPath.get(mCurrentPlayPosition).setVideoShow(false, -1, null, -1, 0, new DemoPath.ReplayListener() {

            @Override
            public void onReplayStoped(int pointCounts) {
                // Set before clearing so the end-of-loop fade does not restart the on-screen
                // replay during export.
                mIsOutputingVideo = true;
                mCharactersDemoPath.get(mCurrentPlayPosition).clear();

                mDialogProgress = new VideoGenerateProgressDialog();
                QsHelper.commitDialogFragment(mDialogProgress);
                mDialogProgress.setProgress(0);
                // The progress dialog cannot be cancelled; only onVideoFinished or onVideoFailed
                // closes it.
                mDialogProgress.setCancelable(false);

                // Frames are drawn from the same characters, template and word map used on screen,
                // with the book's music and background.
                ReplayDrawUtil.getInstance().doReplay(mBookId, mBookInfo.music_id, mVideoType, mCharacters, mFontXmlInfo, mLogicVideo, TFontsInfo.getPathBg(mBookId,false), new ReplayDrawUtil.DrawListener() {

                    @Override
                    public void finished(File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate) {
                        onVideoFinished(videoFile, picCounts, timeAll, timeOutputPics, rate);
                    }

                    @Override
                    public void failed() {
                        onVideoFailed();
                    }

                    @Override
                    public void onProgress(int percent) {
                        // Progress above 100 is capped at 100 before it reaches the dialog.
                        if (percent > 100) percent = 100;
                        onProgressShow(percent);
                    }
                });
            }

            @Override
            public void onReplayPoint(int position) {
            }

            @Override
            public void onReplayFinished(int pointCounts) {
            }
        });
    }

    /**
     * Chains the on-screen replay: each finished character starts the next, and the last one
     * starts a fade and a new loop.
     */
    private DemoPath.ReplayListener mReplayListener = new DemoPath.ReplayListener() {

        @Override
        public void onReplayPoint(int position) {
        }

        @Override
        public void onReplayStoped(int position) {
        }

        @Override
        public void onReplayFinished(final int position) {
            // Stops the chain once replay data is released or the fragment is leaving.
            if (mLogicVideo == null || isRemoving() || isDetached()) return;
            // With 5 characters, positions 0 to 3 step to the next; position 4 falls to the end
            // branch.
            if (mCurrentPlayPosition < mCharacters.size() - 1) { //继续下个字
                mCurrentPlayPosition++;
                doReplay();
            } else if (position == mCharacters.size() - 1) {
                if (getView() != null) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
                            mAlphaAnimation.setDuration(800);
                            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Rechecked after the animation since the fragment may have
                                    // gone meanwhile; each view is cleared and the loop restarts
                                    // from 0 unless a video is being exported.
                                    if (mLogicVideo == null || isRemoving() || isDetached()) return;
                                    for (DemoPath path : mCharactersDemoPath) {
                                        path.clear();
                                    }
                                    mCurrentPlayPosition = 0;
                                    if (!mIsOutputingVideo) {
                                        doReplay();
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            // The view may be gone by the time the delayed runnable runs.
                            if (layout_bookdetail_replay != null) {
                                layout_bookdetail_replay.startAnimation(mAlphaAnimation);
                            }
                        }
                    }, Auto_Hide_Time_Delay);
                }
            }
        }
    };

    static final void onProgressShow_aroundBody16(BookDetailFragment fragment, final int progress, JoinPoint joinPoint) {
        // Export progress can arrive after the dialog is gone, so null is tolerated.
        if (fragment.mDialogProgress != null) {
            fragment.mDialogProgress.setProgress(progress);
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onProgressShow(final int progress) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, Conversions.intObject(progress));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(progress), joinPoint};
            aspect.onMainExecutor(new OnProgressShowClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onVideoFinished_aroundBody18(BookDetailFragment fragment, File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate, JoinPoint joinPoint) {
        // The flag is cleared first so the replay restarted here is not blocked.
        fragment.mIsOutputingVideo = false;
        fragment.doReplay();
        if (fragment.mDialogProgress != null) {
            fragment.mDialogProgress.dismissAllowingStateLoss();
        }

        L.e("test", "视频生成成功\r\n总耗时：" + timeAll + "毫秒\r\n采集帧数：" + picCounts + "\r\n帧率：" + rate + "\r\n图片帧生成耗时：" + timeOutputPics + "毫秒");
        try {
            // The media scan broadcast with the file's URI lets other apps see the new video.
            FontApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + videoFile.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share prompt opens only after the video is saved and scanned.
        fragment.afterVideoOutput();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onVideoFinished(File videoFile, int picCounts, long timeAll, long timeOutputPics, int rate) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[]{videoFile, Conversions.intObject(picCounts), Conversions.longObject(timeAll), Conversions.longObject(timeOutputPics), Conversions.intObject(rate)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, videoFile, Conversions.intObject(picCounts), Conversions.longObject(timeAll), Conversions.longObject(timeOutputPics), Conversions.intObject(rate), joinPoint};
            aspect.onMainExecutor(new OnVideoFinishedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onVideoFailed_aroundBody20(BookDetailFragment fragment, JoinPoint joinPoint) {
        // Same cleanup as success: dialog closed, flag cleared, on-screen replay restarted; then a
        // non-cancelable dialog reports the failure.
        if (fragment.mDialogProgress != null) {
            fragment.mDialogProgress.dismissAllowingStateLoss();
        }
        fragment.mIsOutputingVideo = false;
        fragment.doReplay();
        CommonDialog.createBuilder()
                .setTitle("提示")
                .setMessage("视频生成失败，请重试")
                .setPositiveButton(100, "好的")
                .setCancelable(false)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                })
                .show();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void onVideoFailed() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new OnVideoFailedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static and holding only a weak reference, so delayed hide messages do not keep the fragment
     * alive.
     */
    private static class FragmentHandler extends Handler {
        private final static int HideUpDownBtns = 0x111;
        private final WeakReference<BookDetailFragment> fragmentRef;

        public FragmentHandler(BookDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HideUpDownBtns:
                    try {
                        // While the side title menu is open the hide is put off and retried every
                        // 2000 ms; a cleared reference or missing activity ends in the catch.
                        if(!((BookDetailActivity)fragmentRef.get().getActivity()).isTitleMenuShowing()){
                            fragmentRef.get().updateTopState(State_BtnsHide,true);
                        }else{
                            //侧滑导航栏显示中，延时后继续判断
                            fragmentRef.get().mHandler.sendEmptyMessageDelayed(HideUpDownBtns, Auto_Hide_Time_Delay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 视频生成后弹出分享窗
     */
    static final void afterVideoOutput_aroundBody22(BookDetailFragment fragment, JoinPoint joinPoint) {
        // Opens the share prompt; a click launches the client for the channel saved in mShareType,
        // or shows an install toast if it is missing.
        fragment.mDialogShareTip = new VideoShareTipsDialog();
        fragment.mDialogShareTip.setButtonClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (fragment.mShareType) {
                    case TYPE_WEIBO:
                        if (!PackageUtils.isPackageInstalled("com.sina.weibo")) {
                            QsToast.show("请先安装微博客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.sina.weibo");
                        break;
                    case TYPE_WECHAT:
                        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
                            QsToast.show("请先安装微信客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.tencent.mm");
                        break;
                    case TYPE_QQ_SPACE:
                        if (!PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
                            QsToast.show("请先安装QQ客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.tencent.mobileqq");
                        break;
                    case TYPE_QQ_FRIEND:
                        if (!PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
                            QsToast.show("请先安装QQ客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.tencent.mobileqq");
                        break;
                    case TYPE_FRIEND_CIRCLE:
                        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
                            QsToast.show("请先安装微信客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.tencent.mm");
                        break;
                    case TYPE_DOUYIN:
                        if (!PackageUtils.isPackageInstalled("com.ss.android.ugc.aweme")) {
                            QsToast.show("请先安装抖音短视频客户端再分享");
                            return;
                        }
                        PackageUtils.launchApp("com.ss.android.ugc.aweme");
                        break;
                }
            }
        });
        QsHelper.commitDialogFragment(fragment.mDialogShareTip);
    }

    @ThreadPoint(ThreadType.MAIN)
    private void afterVideoOutput() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new AfterVideoOutputClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Saved by shareVideo before export so the share prompt opened later knows which client to
     * launch.
     */
    ShareBuilder.ShareChannel mShareType;//保存当前分享渠道

    /**
     * 分享视频
     */
    public void shareVideo(ShareBuilder.ShareChannel channel) {
        // If the work has music, it must be fully downloaded first, since export includes the
        // music.
        if(!TextUtils.isEmpty(mBookInfo.music_id) && !"0".equals(mBookInfo.music_id)){
            ModelMusic music = MusicDaoHelper.getInstance().queryById(mBookInfo.music_id);
            if(music==null || music.getDownloadState()!=DownloadState.DOWNLOAD_COMPLETE){
                QsToast.show("正在下载背景音乐，请稍候...");
                return;
            }
        }
        long leftSpace = FileUtil.getAvailableStorageMb();
        L.e(initTag(), "leftSpace  = " + leftSpace);
        // Export needs at least 200 units of free space as reported by FileUtil; less shows the
        // storage dialog.
        if (leftSpace < 200) {
            QsHelper.commitDialogFragment(new SdCardFullTipsDialog());
            return;
        }
        try {
            mShareType = channel;//保存当前分享渠道
            switch (channel) {
                case TYPE_WEIBO:
                case TYPE_WECHAT:
                case TYPE_QQ_SPACE:
                case TYPE_QQ_FRIEND:
                    // Length types per channel: four channels use Time_None, one uses Time_10 and
                    // one Time_15.
                    mVideoType = ReplayDrawUtil.VideoType.Time_None;
                    break;
                case TYPE_FRIEND_CIRCLE:
                    mVideoType = ReplayDrawUtil.VideoType.Time_10;
                    break;
                case TYPE_DOUYIN:
                    mVideoType = ReplayDrawUtil.VideoType.Time_15;
                    break;
            }
            startVideoPicsOutput();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while starting export goes through onVideoFailed, which also restarts
            // replay.
            onVideoFailed();
        }
    }

    /**
     * 顶部状态变化
     * @param state 状态
     * @param autoHideBtns 是否延时自动隐藏按钮
     */
    static final void updateTopState_aroundBody24(BookDetailFragment fragment, int state, boolean autoHideBtns, JoinPoint joinPoint) {
        try {
            // The whole switch is inside a try, so an exception ends the current branch and is
            // only logged.
            switch (state){
                case State_BookZipLoading://字帖zip包正在加载
                    // Loading shows the picture container and the spinner together.
                    fragment.layout_top_pic.setVisibility(View.VISIBLE);
                    fragment.progress_loading_zip.setVisibility(View.VISIBLE);
                    break;
                case State_Replay://可以回放
                    fragment.progress_loading_zip.setVisibility(View.GONE);
                    // Auto-hide is queued only when asked for, near the header top and not
                    // loading; an earlier pending hide is dropped first so one timer runs at a
                    // time.
                    if(autoHideBtns && fragment.mHeaderScrollY <= fragment.Min_Scroll_Distance && fragment.progress_loading_zip.getVisibility()==View.GONE){
                        fragment.mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
                        fragment.mHandler.sendEmptyMessageDelayed(FragmentHandler.HideUpDownBtns, Auto_Hide_Time_Delay);
                    }
                    ((BookDetailActivity)fragment.getActivity()).hasReplay();
                    fragment.layout_top_replay.setVisibility(View.VISIBLE);
                    fragment.layout_top_pic.setVisibility(View.GONE);
                    // With no music the music button is hidden; State_BtnsShow uses the same test.
                    if(TextUtils.isEmpty(fragment.mBookInfo.music_id) || "0".equals(fragment.mBookInfo.music_id)){
                        fragment.btn_replay_music.setVisibility(View.GONE);//没有背景音乐，隐藏音乐按钮
                    }
                    ((BookDetailActivity)fragment.getActivity()).onTabSelected(0);
                    break;
                case State_Pic://仅有图片
                    fragment.progress_loading_zip.setVisibility(View.GONE);
                    if(autoHideBtns && fragment.mHeaderScrollY <= fragment.Min_Scroll_Distance && fragment.progress_loading_zip.getVisibility()==View.GONE){
                        fragment.mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
                        fragment.mHandler.sendEmptyMessageDelayed(FragmentHandler.HideUpDownBtns, Auto_Hide_Time_Delay);
                    }
                    fragment.layout_top_replay.setVisibility(View.GONE);
                    fragment.layout_top_pic.setVisibility(View.VISIBLE);
                    ((BookDetailActivity)fragment.getActivity()).onTabSelected(1);
                    break;
                case State_OnlyPic://仅有图片,无法回放
                    // Picture-only reloads the picture but leaves the replay and picture
                    // containers as they were.
                    QsHelper.getImageHelper().createRequest().load(fragment.mBookInfo.pic_url).into(fragment.img_bookdetail_bookpic);
                    fragment.progress_loading_zip.setVisibility(View.GONE);
                    if(autoHideBtns && fragment.mHeaderScrollY <= fragment.Min_Scroll_Distance && fragment.progress_loading_zip.getVisibility()==View.GONE){
                        fragment.mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
                        fragment.mHandler.sendEmptyMessageDelayed(FragmentHandler.HideUpDownBtns, Auto_Hide_Time_Delay);
                    }
                    break;
                case State_BtnsHide://三个按钮隐藏
                    // Hides the speed, music and download buttons and tells the activity, which
                    // hides its own buttons too.
                    fragment.iv_replay_speed.setVisibility(View.GONE);
                    fragment.btn_replay_music.setVisibility(View.GONE);
                    fragment.iv_pic_download.setVisibility(View.GONE);
                    ((BookDetailActivity)fragment.getActivity()).onButtonsShowHide(false);
                    break;
                case State_BtnsShow://显示按钮，并根据条件加上延迟消失的handler
                    if(autoHideBtns && fragment.mHeaderScrollY <= fragment.Min_Scroll_Distance && fragment.progress_loading_zip.getVisibility()==View.GONE){
                        fragment.mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
                        fragment.mHandler.sendEmptyMessageDelayed(FragmentHandler.HideUpDownBtns, Auto_Hide_Time_Delay);
                    }
                    fragment.iv_replay_speed.setVisibility(View.VISIBLE);
                    // The music button is shown only when the work has music, so hiding and
                    // showing does not bring back a button the work does not need.
                    if(!TextUtils.isEmpty(fragment.mBookInfo.music_id) && !"0".equals(fragment.mBookInfo.music_id)){
                        fragment.btn_replay_music.setVisibility(View.VISIBLE);
                    }
                    fragment.iv_pic_download.setVisibility(View.VISIBLE);
                    ((BookDetailActivity)fragment.getActivity()).onButtonsShowHide(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateTopState(int state,boolean autoHideBtns){
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, Conversions.intObject(state), Conversions.booleanObject(autoHideBtns));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] ajc$state = {this, Conversions.intObject(state), Conversions.booleanObject(autoHideBtns), joinPoint};
            aspect.onMainExecutor(new UpdateTopStateClosure(ajc$state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 更新播放速度
     * @param isClick 是否是用户点击改变
     */
    public void updateReplaySpeed(boolean isClick){
       // A click restarts the 2000 ms hide timer and moves the speed on: Four to Eight, Eight to
       // Half, Half to Normal, Normal to OneHalf, OneHalf to Two, Two back to Four.
       if(isClick){//点击速度按钮
           mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
           mHandler.sendEmptyMessageDelayed(FragmentHandler.HideUpDownBtns, Auto_Hide_Time_Delay);
           switch (DemoPath.Replay_Speed){
               case DemoPath.Replay_Speed_Eight:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_Half;
                   break;
               case DemoPath.Replay_Speed_Four:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_Eight;
                   break;
               case DemoPath.Replay_Speed_OneHalf:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_Two;
                   break;
               case DemoPath.Replay_Speed_Half:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_Normal;
                   break;
               case DemoPath.Replay_Speed_Normal:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_OneHalf;
                   break;
               case DemoPath.Replay_Speed_Two:

                   DemoPath.Replay_Speed = DemoPath.Replay_Speed_Four;
                   break;
           }
       }

       // The icon always follows the current speed; a value not listed shows the normal-speed
       // icon.
       switch (DemoPath.Replay_Speed){
           case DemoPath.Replay_Speed_Eight:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_eight);
               break;
           case DemoPath.Replay_Speed_Four:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_four);
               break;
           case DemoPath.Replay_Speed_OneHalf:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_onehalf);
               break;
           case DemoPath.Replay_Speed_Half:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_half);
               break;
           case DemoPath.Replay_Speed_Two:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_two);
               break;
           case DemoPath.Replay_Speed_Normal:
           default:
               iv_replay_speed.setImageResource(R.mipmap.ic_speed_one);
               break;
       }
    }

    /**
     * 根据音乐按钮和页面显示状态播放或暂停背景音乐
     */
    static final void updateMusicState_aroundBody26(BookDetailFragment fragment, JoinPoint joinPoint) {
        // Music plays by id only while the button shows playing, the replay area is visible and
        // the page is shown; in every other case the helper pauses.
        if(fragment.mBookInfo==null) return;
        if(fragment.mMusicHelper != null){
            if(fragment.btn_replay_music.isPlaying() && fragment.layout_top_replay.getVisibility()==View.VISIBLE && !fragment.mBookDetailNotShow){
                fragment.mMusicHelper.displayMusicById(fragment.mBookInfo.music_id);
            }else{
                fragment.mMusicHelper.pause();
            }
        }
    }

    @ThreadPoint(ThreadType.WORK)
    public void updateMusicState(){
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new UpdateMusicStateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 停止背景音乐
     */
    public void stopMusic() {
        if(mBookInfo==null) return;
        // Stops only music that is playing while the replay area is visible.
        if(mMusicHelper != null && mMusicHelper.isPlaying() && layout_top_replay.getVisibility()==View.VISIBLE){
            mMusicHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the music check so updateMusicState sees the page as shown.
        mBookDetailNotShow = false;
        L.i(initTag()," onResume..........");
        // Only syncs the speed icon, since a speed set on another page also changes this static
        // value.
        updateReplaySpeed(false);
        updateMusicState();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(initTag()," onPause.........");
        // Marked hidden before stopping, so checkMusic and updateMusicState do not start music
        // while away.
        mBookDetailNotShow = true;
        if(mBookInfo==null) return;
        if(mMusicHelper != null && mMusicHelper.isPlaying()) {
            mMusicHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mLogicVideo != null) {
                // Clearing mLogicVideo makes the replay listener's guards stop any further replay.
                mLogicVideo = null;
            }
            ReplayDrawUtil.clearFileTemp();//删除图片temp文件夹
            // Each stroke view has its replay stopped with no listener and its resources released.
            for (DemoPath path : mCharactersDemoPath) {
                path.setVideoShow(false, -1, null, -1, 0, null);
                path.recyle();
            }
            if(mMusicHelper!=null && mMusicHelper.isPlaying()) mMusicHelper.stop();
            if (mHandler != null) mHandler.removeMessages(FragmentHandler.HideUpDownBtns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //刷新作品
    @Subscribe
    public void onEvent(CommentEvents.BookRefreshEvent event) {
        doRefreshDetail();
        L.i(initTag(), "onEvent(BookEvent.DoBookRefresh event)......");
    }

    //删除临摹
    @Subscribe
    public void onEvent(PairEvents.BookCopyDeleteEvent event) {
        // Only a deleted copy of this book triggers a detail refresh; the id is compared as a
        // string.
        if((""+event.bookId).equals(mBookId)){
            doRefreshDetail();
            L.i(initTag(), "onEvent(BookCopyEvent.OnBookCopyDeleteEvent event).....bookId:" + event.bookId + "  copyId:" + event.copyId);
        }
    }

    //评论作品
    @Subscribe
    public void onEvent(CommentEvents.BookCommentedEvent event) {
        doRefreshDetail();
        L.i(initTag(), "onEvent(BookEvent.OnBookCommented event).....bookId:" + event.bookId);
    }

    //临摹更新
    @Subscribe
    public void onEvent(PairEvents.BookCopyUpdateEvent event) {
        doRefreshDetail();
        L.i(initTag(), "onEvent(BookCopyEvent.OnBookCopyUpdated event)..");
    }

    //关注作者后
    @Subscribe
    public void onEvent(UserEvent.UserFollowEvent event) {
        try{
            // A follow change for this author refreshes only when it differs from the stored
            // is_friend; a null mBookInfo ends in the catch.
            if (event.userId.equals(mBookInfo.user_id)) {
                if (mBookInfo.is_friend != event.isFollow) {
                    doRefreshDetail();
                    L.i(initTag(), "onEvent(UserEvent.OnFavouredSb event).....favouredWho:" + event.userId);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    //音乐下载成功
    @Subscribe
    public void onEvent(CommentEvents.MusicDownloadEvent event) {
        L.i(initTag(),"onEvent(BookEvent.OnMusicDownloadComplete event)..music id:"+event.musicId+"   mBookDetailNotShow="+mBookDetailNotShow);
        // Music events for other ids, or a detail without music, are ignored.
        if(mBookInfo==null || mBookInfo.music_id==null) return;
        if(mBookInfo.music_id.equals(event.musicId)) updateMusicState();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
