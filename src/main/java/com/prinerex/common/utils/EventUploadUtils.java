/*
 * Sends usage analytics to Umeng through static helpers, covering click events, manual page
 * tracking, game-level progress and account sign-in and sign-off. Each UI action is an EventType
 * constant that carries an Umeng event id, and its Java name becomes the reported value. Every
 * call that reaches the SDK first checks isAnalyticsEnabled, which is true only while QsHelper
 * reports logging closed. Page tracking is manual, so callers must pair onFragmentResume with
 * onFragmentPause for the same page name. The game helpers wrap UMGameAgent, and initGameAgent is
 * there to run before the resume and pause calls.
 */
package com.prinerex.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

/**
 * Description :友盟事件统计工具类
 */
public class EventUploadUtils {

    /**
     * Each constant pairs a Java name, which is sent as the readable click value, with the event
     * id that Umeng groups events by; the names are also the labels a maintainer sees in the
     * reported data.
     */
    public enum EventType {

        /**
         * Event ids need not be unique. Both 立即登录 and 登录_手机 send login, so Umeng counts them under
         * one event, and only the onClick value (the constant name) tells them apart.
         */
        练字_添加字帖("practiceAddFontBook"),
        练字_添加字帖_详情("practiceAddFontBookDetail"),
        练字_我的字帖("practiceMyFontBook"),
        练字_我的字帖_查看全部("practiceMyFontBookAll"),
        练字_我的字帖_查看全部_详情("practiceMyFontBookDetail"),
        练字_推荐内容("practiceRecommend"),
        练字_推荐内容_查看全部("practiceRecommendAll"),
        练字_推荐内容_查看全部_详情("practiceRecommendAllDetail"),

        练字_字帖详情_练字排行("practiceFontBookDetailRanking"),

        练字_字帖详情("practiceFontBookDetail"),
        练字_字帖详情_开始练习("practiceFontBookDetailStart"),
        练字_字帖详情_继续练习("practiceFontBookDetailGoon"),

        练字_字帖详情_开始练习_上一个("practiceFontBookDetailStartPre"),
        练字_字帖详情_开始练习_下一个("practiceFontBookDetailStartNex"),
        练字_字帖详情_开始练习_撤销("practiceFontBookDetailStartCancel"),
        练字_字帖详情_开始练习_重写("practiceFontBookDetailStartReset"),

        练字_字帖详情_开始练习_设置("practiceFontBookDetailStartSetting"),
        练字_字帖详情_开始练习_设置_笔头("practiceFontBookDetailStartPaint"),
        练字_字帖详情_开始练习_设置_笔头_圆头("practiceFontBookDetailStartYuan"),
        练字_字帖详情_开始练习_设置_笔头_秀丽("practiceFontBookDetailStartXiu"),
        练字_字帖详情_开始练习_设置_笔头_狼毫("practiceFontBookDetailStartLang"),
        练字_字帖详情_开始练习_设置_笔头_羊毫("practiceFontBookDetailStartYang"),
        练字_字帖详情_开始练习_设置_笔头_钢笔("practiceFontBookDetailStartGang"),
        练字_字帖详情_开始练习_设置_笔头_铅笔("practiceFontBookDetailStartQian"),
        练字_字帖详情_开始练习_设置_笔头_蜡笔("practiceFontBookDetailStartLa"),
        练字_字帖详情_开始练习_设置_粗细("practiceFontBookDetailStartSettingCX"),
        练字_字帖详情_开始练习_设置_模式("practiceFontBookDetailStartSettingMode"),
        练字_字帖详情_开始练习_设置_模式_压感速度("practiceFontBookDetailStartSettingYS"),
        练字_字帖详情_开始练习_设置_模式_压感("practiceFontBookDetailStartSettingY"),
        练字_字帖详情_开始练习_设置_模式_速度("practiceFontBookDetailStartSettingS"),
        练字_字帖详情_开始练习_设置_辅助线("practiceFontBookDetailStartSettingFZX"),
        练字_字帖详情_开始练习_设置_辅助线_轮廓("practiceFontBookDetailStartSettingFZXL"),
        练字_字帖详情_开始练习_设置_辅助线_方格("practiceFontBookDetailStartSettingFZXF"),
        练字_字帖详情_开始练习_设置_辅助线_田格("practiceFontBookDetailStartSettingFZXT"),
        练字_字帖详情_开始练习_设置_辅助线_米格("practiceFontBookDetailStartSettingFZXM"),
        练字_字帖详情_开始练习_提交("practiceFontBookDetailStartUpload"),

        练字_字帖详情_分享("practiceFontBookDetailShare"),
        练字_字帖详情_分享_微信好友("practiceFontBookDetailShareWX"),
        练字_字帖详情_分享_微信朋友圈("practiceFontBookDetailShareWXCircle"),
        练字_字帖详情_分享_QQ("practiceFontBookDetailShareQQ"),
        练字_字帖详情_分享_QQ空间("practiceFontBookDetailShareQQSpace"),
        练字_字帖详情_分享_微博("practiceFontBookDetailShareWB"),

        练字_字帖详情_回顾("practiceFontBookDetailHG"),
        练字_字帖详情_回顾_分享("practiceFontBookDetailHGShare"),
        练字_字帖详情_回顾_分享_微信好友("practiceFontBookDetailHGShareWX"),
        练字_字帖详情_回顾_分享_微信朋友圈("practiceFontBookDetailHGShareWXCircle"),
        练字_字帖详情_回顾_分享_QQ("practiceFontBookDetailHGShareQQ"),
        练字_字帖详情_回顾_分享_QQ空间("practiceFontBookDetailHGShareQQSPace"),
        练字_字帖详情_回顾_分享_微博("practiceFontBookDetailHGShareWB"),
        练字_字帖详情_回顾_平均成绩_单字点击("practiceFontBookDetailHGAverageClick"),

        结果分享_弹出("resultSharePop"),
        结果分享_微信好友("resultShareWX"),
        结果分享_朋友圈("resultShareWXCircle"),
        结果分享_QQ("resultShareWXCircleQQ"),
        结果分享_QQ空间("resultShareWXCircleQQSpace"),
        结果分享_微博("resultShareWXCircleWB"),

        /**
         * Renaming a constant changes the onClick value already seen in reports, while changing
         * the string changes the event id events are grouped under.
         */
        立即登录("login"),
        注册("loginRegister"),
        忘记密码("loginForgetPassword"),
        登录_手机("login"),
        登录_QQ("loginQQ"),
        登录_微信("loginWX"),
        登录_微博("loginWB"),

        轮播图点击("homeBannerClick"),
        搜索("homeSearch"),

        关注("homeFollow"),
        关注_原创("homeFollowOriginal"),
        关注_作品集("homeBookSet"),
        关注_动态("homeDynamic"),

        最新("homeNewest"),
        新建作品("homeAddBook"),

        排行榜("homeRanking"),
        排行榜_本周最热("homeRankingWeek"),
        排行榜_月度榜单("homeRankingMonth"),
        排行榜_历史总榜("homeRankingAll"),
        排行榜_名家名帖("homeSuperBook"),

        每日签到("homeMark"),
        每日签到_添加作品("homeMarkAddBook"),
        每日签到_关注("homeMarkFollow"),
        每日签到_最热("homeMarkHot"),
        每日签到_最新("homeMarkNewest"),
        每日签到_邀请("homeMarkInvitation"),
        每日签到_分享("homeMarkShare"),

        作品集("bookSet"),
        作品集_全部("bookSetAll"),
        作品集_发起("bookSetLaunch"),
        作品集_发起_发布("bookSetRelease"),
        作品集_最新("bookSetNewest"),

        练习本("practiceBook"),
        练习本_好文推荐("practiceBookGoodWriting"),
        练习本_字体("practiceBookTypeface"),
        练习本_字体_字体库("practiceBookTypefaceFactory"),
        练习本_开始("practiceBookStart"),

        字体库("typefaceFactory"),
        字体库_下载("typefaceFactoryDownload"),
        字体库_下载_使用("typefaceFactoryUse"),

        我的_个人信息("mineMessage"),
        我的_关注("mineFollow"),
        我的_粉丝("mineFans"),
        我的_成就("mineAchievement"),
        我的_成就_赞("mineAchievementGood"),
        我的_作品("mineBook"),
        我的_作品集("mineBookSet"),
        我的_动态("mineDynamic"),
        我的_草稿("mineDraft"),
        我的_本地字帖("mineLocalBook"),
        我的_设置("mineSetting"),

        作品_分享("bookShare"),
        作品_分享_微信好友("bookShareWX"),
        作品_分享_微信朋友圈("bookShareWXCircle"),
        作品_分享_QQ好友("bookShareQQ"),
        作品_分享_QQ空间("bookShareQQSpace"),
        作品_分享_新浪微博("bookShareSina"),
        作品_分享_举报("bookShareJB"),
        作品_分享_下载("bookShareDownload"),
        作品_分享_删除("bookShareDelete"),

        作品_点赞("bookGood"),
        作品_临摹("bookCopy"),
        作品_临摹列表("bookCopyList"),
        作品_发布评论("bookReleaseComment"),
        作品_发布评论_发表("bookReleaseCommentRelease"),
        作品_评论_回复("bookCommentCallback"),
        作品_评论_举报("bookCommentJB"),
        作品_评论_删除("bookCommentDelete"),
        作品_作者详细资料("bookAuthorDetail"),
        作品_作者详细资料_私信("bookAuthorPrivateMessage"),

        练字_字帖详情_纸笔_下载字帖("practiceFontBookDetailDownloadZB"),
        练字_字帖详情_纸笔_练字排行("practiceFontBookDetailTopZB"),
        练字_字帖详情_纸笔_扫描上传("practiceFontBookDetailStartZB"),
        练字_字帖详情_纸笔_扫描上传_展示页("practiceFontBookCamera"),
        练字_字帖详情_纸笔_扫描上传_展示页_继续("practiceFontBookCameraContinue"),
        练字_字帖详情_纸笔_扫描上传_展示页_返回("practiceFontBookCameraBack"),
        练字_字帖详情_纸笔_扫描上传_扫描失败("practiceFontBookCameraScanFailed"),
        练字_字帖详情_纸笔_扫描上传_扫描错误("practiceFontBookCameraScanError"),

        /**
         * This constant and 练字_字帖详情_纸笔_回顾_分享 share the id practiceFontBookDetailHGShareZB, so
         * their counts merge under one event and are split only by the value.
         */
        练字_字帖详情_纸笔_回顾("practiceFontBookDetailHGShareZB"),
        练字_字帖详情_纸笔_回顾_分享("practiceFontBookDetailHGShareZB"),
        练字_字帖详情_纸笔_回顾_分享_微信好友("practiceFontBookDetailHGShareWXZB"),
        练字_字帖详情_纸笔_回顾_分享_微信朋友圈("practiceFontBookDetailHGShareWXCircleZB"),
        练字_字帖详情_纸笔_回顾_分享_QQ("practiceFontBookDetailHGShareQQZB"),
        练字_字帖详情_纸笔_回顾_分享_QQ空间("practiceFontBookDetailHGShareQQSPaceZB"),
        练字_字帖详情_纸笔_回顾_分享_微博("practiceFontBookDetailHGShareWBZB"),
        练字_字帖详情_纸笔_回顾_平均成绩_单字点击("practiceFontBookDetailHGSingleClick"),
        练字_字帖详情_纸笔_回顾_平均成绩_单字点击_扫描上传("practiceFontBookDetailHGSingleClickCamera"),

        //From File and From asset failed
        华为系统_APP换字_FromFile失败("huawei_app_createfromfile_failed"),
        华为系统_APP换字_FromAssert失败("huawei_app_createfromassert_failed"),

        作品详情_全图回放("bookDetailReplayWhole"),
        我的_练字("mineFontBookPractice"),
        消息_通知("messageNotification"),
        消息_消息("messageMessage"),
        消息_私信("messageAliMessage"),

        推送_接收("pushRecieved"),
        字帖详情_开始练习_内容("practiceFontBookCharsContent"),
        字帖详情_开始练习_五维图("practiceFontBookCharChart"),

        首页_本地字帖("homeLocalBooks"),
        首页_本地字帖_字帖列表点击("homeLocalBooksList"),
        首页_本地字帖_字帖列表临摹("homeLocalBooksListCopy"),
        首页_最近练习("homeRencentBooks"),
        首页_最近练习_字帖列表点击("homeRencentBooksList"),
        首页_最近练习_字帖列表临摹("homeRencentBooksListCopy"),
        首页_最近练习_字帖列表清空("homeRencentBooksListClear"),
        首页_推荐位_点击("homeRecomend"),
        首页_推荐位_换一换("homeRecomendChange"),


        发现_banner点击("findBanner"),
        发现_排行榜("findTops"),
        发现_每日签到("findSignIn"),
        发现_字帖集("findBookSet"),
        发现_推荐位("findRecomend"),
        发现_下拉刷新("findPullRefresh"),
        发现_智能字帖("findAIBook"),
        发现_智能字帖_进入专栏("findAIBookIn"),
        发现_本周热门字帖点击("findWeekHotBook"),

        社区_热门("communityHot"),
        社区_关注("communityFavour"),

        /**
         * 我的_消息 reuses mineMessage, the id of 我的_个人信息, so the two actions fall under the same
         * Umeng event.
         */
        我的_消息("mineMessage"),
        我的_消息_通知("mineMessageNotify"),
        我的_消息_通知_私信("mineMessageNotifyTalk"),

        加号_创建字帖("creationCreateBook"),
        加号_发布动态("creationMoment"),
        加号_申请认证("creationApplyCertification"),
        加号_草稿箱("creationDraft"),
        加号_申请认证_放弃("creationApplyCertificateGiveUP"),
        加号_申请认证_我同意("creationApplyCertificateAgree"),
        加号_申请认证_我同意_提交申请("creationApplyCertificateAgreeUpload"),
        加号_申请认证_我同意_提交申请_完成("creationApplyCertificateAgreeUploadComplete"),
        加号_发布动态_发布("creationMomentUpload"),
        加号_发布动态_取消("creationMomentCancel"),
        动态详情("creationMomentDetail"),

        新建字体作品("createSourceBook"),
        首页_当前挑战("mainStartChallenge"),
        首页_开始临摹吧("mainStartCopy"),
        首页_我的公开课_添加("openClassAdd"),
        发现_公开课("clickOpenClassInFindView"),
        绑定手机号_立即绑定("bindPhoneNow"),
        反馈("feedback"),
        反馈_提交("feedback_upload"),
        首页_我的数据("my_copy_data"),
        首页_广告_点击("mainADClicked"),
        首页_广告_关闭("mainADClosed"),

        听课("openClassReplay"),
        作业("openClassHomework"),
        提问("openClassAsk"),

        社区_Banner("communityBanner"),
        社区_排行("communityRank"),
        社区_字帖集("communityBookGroup"),
        社区_字帖集_更多("communityBookGroupMore"),

        手机登录_使用短信验证码登录("loginUserPhoneCode"),
        我的_设置_密码设置("settingsPwd"),
        我的_设置_密码设置_设置完成("settingsPwdFinish"),

        公开课详情("openClassDetail"),
        视频课程详情_订阅("openClassVideoBuy"),
        视频课程详情_咨询("openClassVideoAsk"),
        视频课程支付成功("openClassVideoPaySuccess"),

        公开课列表("openClassList"),
        公开课列表_进入("openClassListShow"),
        社区_搜索("communitySearch"),
        新手引导_完成("noviceGuideFinish"),
        新手引导_进入("noviceGuideStart"),
        挑战成功_继续("challengeSuccessGoon"),
        挑战成功_下一关("challengeSuccessNext"),
        挑战成功_提交失败("challengeSuccessNetworkError"),
        补充墨点_金币("inkPointAddCoin"),
        补充墨点_金币_失败("inkPointAddCoinFail"),
        补充墨点_金币_成功("inkPointAddCoinSuccess"),
        补充墨点_免费("inkPointAddFree"),
        补充墨点_免费_失败("inkPointAddFreeFail"),
        补充墨点_免费_成功("inkPointAddFreeSuccess"),
        开屏广告("IndexAdShow"),
        开屏广告点击("IndexAdClicked"),
        开屏广告关闭("IndexAdClose"),
        首页公开课点击("OpenClassIndex"),
        我的公开课点击("OpenClassMine"),
        一键登录("LoginOneKey"),
        查看成就("HomeAchievement"),
        查看成就_某个徽章_展示("HomeAchievementEmblemShow"),
        一键登录_手机号登录("LoginOneKeyLogin"),
        一键登录_切换账号("LoginOneKeyCancel"),
        一键登录_失败_更换账号("LoginOneKeyFailChangeAccount"),
        一键登录_失败_重试("LoginOneKeyFailTryAgain"),
        社区_退出("ExitCommunity"),
        挑战失败("ChallengeContinueFight"),
        宝箱_打开("ChallengeOpenTreasureBox"),
        宝箱_放弃("ChallengeTreasureBoxGiveUp"),
        宝箱_去领取("ChallengeTreasureBoxGet");


        /**
         * Fixed per constant at construction and read through getEventId when an event is sent.
         */
        private final String mEventId;

        EventType(String eventId) {
            mEventId = eventId;
        }

        /**
         * Passed to sendEvent as the Umeng event id; an empty id makes sendEvent skip the upload.
         */
        public String getEventId() {
            return mEventId;
        }

        /**
         * Returns the constant's Java name, e.g. 搜索 for the homeSearch event, which becomes the
         * onClick value in the map.
         */
        public String getValue() {
            return name();
        }
    }

    /**
     * Manual page mode means Umeng only records pages passed to onPageStart and onPageEnd, which
     * is what onFragmentResume and onFragmentPause do. Crash capture is switched on only when
     * analytics is enabled, i.e. when logging is closed.
     */
    public static void initAnalytics() {
        //两种模式  Auto (SDK自动采集Activity页面) 和Manual(手动API)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //开启统计自动捕获错误日志功能
        MobclickAgent.setCatchUncaughtExceptions(isAnalyticsEnabled());
    }

    /**
     * The reported value is just the constant name, e.g. uploadEvent(排行榜) sends id homeRanking
     * with onClick 排行榜.
     */
    public static void uploadEvent(EventType type) {
        sendEvent(type.getEventId(), type.getValue());
    }

    /**
     * The detail is appended after a full-width colon. For example, uploadEventWithValue(搜索,
     * "abc") sends id homeSearch with onClick "搜索：abc". A null v becomes "null" through string
     * concatenation, so the value is never empty here.
     */
    public static void uploadEventWithValue(EventType type, String v) {
        sendEvent(type.getEventId(), type.getValue() + "：" + v);
    }

    /**
     * Shared path for both upload methods: it logs first, then uploads only when analytics is on
     * and both strings are non-empty.
     */
    private static void sendEvent(String eventId, String value) {
        // The log line is written whenever L is enabled, even when the upload below is skipped.
        if (L.isEnable()) L.i("EventUploadUtils", "uploadEvent.....eventId(" + eventId + "), key(" + "onClick" + "), value(" + value + ")");
        // TextUtils.isEmpty treats null and "" alike, so an event with either a missing id or a
        // missing value is dropped silently.
        if (isAnalyticsEnabled() && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(value)) {
            HashMap<String, String> map = new HashMap<>();
            // Every event uses the single attribute key onClick, so all detail lives in the value
            // string.
            map.put("onClick", value); //点击的位置
            // The screen helper's current activity serves as the context, and the count passed is
            // 1, so each call records one occurrence with its attribute map.
            MobclickAgent.onEventValue(QsHelper.getScreenHelper().currentActivity(), eventId, map, 1);
        }
    }

    /**
     * UMGameAgent is only initialised when analytics is enabled, the same condition the other game
     * helpers check before calling it.
     */
    public static void initGameAgent(Activity context) {
        if (isAnalyticsEnabled()) UMGameAgent.init(context);
    }

    /**
     * Meant to pair with onGamePause from the same activity's lifecycle, so that Umeng measures
     * the time spent in it.
     */
    public static void onGameResume(Activity context) {
        if (isAnalyticsEnabled()) UMGameAgent.onResume(context);
    }

    public static void onGamePause(Activity context) {
        if (isAnalyticsEnabled()) UMGameAgent.onPause(context);
    }

    /**
     * The fragment string is the page name Umeng reports. The same string must reach
     * onFragmentPause, or the page's visit is left unfinished.
     */
    public static void onFragmentResume(String fragment) {
        if (L.isEnable()) L.i("EventUploadUtils", "onFragmentResume.....fragment:" + fragment);
        if (isAnalyticsEnabled()) {
            MobclickAgent.onPageStart(fragment);
        }
    }

    /**
     * Ends the page started by onFragmentResume with the same name; under manual page mode nothing
     * else closes it.
     */
    public static void onFragmentPause(String fragment) {
        if (L.isEnable()) L.i("EventUploadUtils", "onFragmentPause.....fragment:" + fragment);
        if (isAnalyticsEnabled()) {
            MobclickAgent.onPageEnd(fragment);
        }
    }

    /**
     * The level string opens a level in UMGameAgent; finishGameLevel or failGameLevel with the
     * same id are the calls that close it.
     */
    public static void startGameLevel(String level) {
        if (L.isEnable()) L.i("EventUploadUtils", "startLevel.....id=" + level);
        if (isAnalyticsEnabled()) {
            UMGameAgent.startLevel(level);
        }
    }

    /**
     * Reports the level with this id as completed.
     */
    public static void finishGameLevel(String id) {
        if (L.isEnable()) L.i("EventUploadUtils", "levelUp..........id:" + id);
        if (isAnalyticsEnabled()) {
            UMGameAgent.finishLevel(id);
        }
    }

    public static void failGameLevel(String id) {
        if (L.isEnable()) L.i("EventUploadUtils", "levelUp..........id:" + id);
        if (isAnalyticsEnabled()) {
            UMGameAgent.failLevel(id);
        }
    }

    /**
     * Unlike the level helpers, this takes a numeric player level and logs it inside an explicit
     * block before handing it to UMGameAgent.
     */
    public static void setPlayerLevel(int level) {
        if (L.isEnable()) {
            L.i("EventUploadUtils", "levelUp..........level:" + level);
        }

        if (isAnalyticsEnabled()) {
            UMGameAgent.setPlayerLevel(level);
        }
    }

    /**
     * profile sign in
     */
    public static void onProfileSignIn() {
        // The sign-in provider label comes from UserConfig's userType, and the account id is
        // always UserConfig's current user id.
        if (isAnalyticsEnabled()) {
            // user types: 3 = Weibo, 4 = QQ, 5 = WeChat
            switch (UserConfig.getInstance().userType) {
                // For example, userType 4 signs in as ("QQ", userId), while a user type of 3 or 5
                // gives the WB or WX label instead.
                case 3:
                    UMGameAgent.onProfileSignIn("WB", UserConfig.getInstance().getUserId());
                    break;
                case 4:
                    UMGameAgent.onProfileSignIn("QQ", UserConfig.getInstance().getUserId());
                    break;
                case 5:
                    UMGameAgent.onProfileSignIn("WX", UserConfig.getInstance().getUserId());
                    break;
                // Any other user type, such as a phone login, uses the single-argument sign-in,
                // which records no provider label.
                default:
                    UMGameAgent.onProfileSignIn(UserConfig.getInstance().getUserId());
                    break;
            }
        }
    }

    /**
     * profile sign off
     */
    public static void onProfileSignOff() {
        // Ends the account session opened by onProfileSignIn, under the same analytics check.
        if (isAnalyticsEnabled()) UMGameAgent.onProfileSignOff();
    }

    /**
     * Analytics and logging are mutually exclusive: when QsHelper's log switch is open, every
     * Umeng call in this class is skipped and only the L logging runs.
     */
    private static boolean isAnalyticsEnabled() {
        return !QsHelper.isLogOpen();
    }

}
