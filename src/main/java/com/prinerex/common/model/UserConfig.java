/*
 * Per-user profile and counters, stored under a name derived from the login id in AppConfig, with
 * one shared instance that getInstance swaps whenever that id changes. Login runs through
 * updateUserInfo, which saves the id in AppConfig first so the next getInstance call opens that
 * user's store, then copies server fields and commits. Logout clears the id and drops this
 * instance and the challenge config, so the following getInstance opens "UserConfig_NoLogin".
 * Callers should fetch the instance through getInstance each time rather than holding one, since a
 * held reference may belong to a previous user.
 */
package com.prinerex.common.model;

import android.text.TextUtils;

import com.prinerex.R;
import com.prinerex.common.event.user.UserEvent.UserAvatarChangedEvent;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.push.PushHelper;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.AvatarUtils;
import com.garletix.qsbase.common.config.QsProperties;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

public class UserConfig extends QsProperties {
    private static volatile UserConfig USER_CONFIG;
    /**
     * Package-private; empty or "0" means not logged in, and getInstance compares it with
     * AppConfig.loginUserId to detect a user switch.
     */
    String userId;     // 登录用户ID(0->标记用户未登录)

    public String nikeName;     // 用户昵称
    public String trueName;     // 用户真实姓名
    public String accountName;     // 用户登录名
    public String userSign;     // 用户签名
    public String userPhone;    // 用户手机号
    public String userPhotoUrl; // 用户头像URL
    public int    isSetPassword;    // 用户是否设置登录密码
    public String registerDate;      // 注册/创建日期
    public String userSkinPicUrl;    // 用户皮肤Url
    public boolean isShowPWSettingView;//用户是否已显示过密码设置弹框 用到一次后置true

    public boolean isShowCertifyDialog;  //认证弹框是否已显示，  用到一次后置true

    public boolean fontBookWritingTipShown; //字帖书写提示是否已显示，  用到一次后置true

    public boolean             fontBookDownloadTipShow;   // 下载字帖提示展示
    public boolean             isNotFirstCamera;//记录是否是第一次进入相机界面，使用后置true

    public String selectedMusicId;  //选中的音乐id
    public String bookGroupFollowInfo;
    public int practiceHeaderIndex;
    public int userType;         // 用户类型
    //persist data
    public int beCopiedCount;//被复制数量
    public int bookBeCollectedCount;//书被收藏数量
    public int momentBeCollectedCount;//动态被收藏数量
    public int copyBeCollectedCount;//单帖被收藏数量
    public int copyCount;//发布的贴子数量
    public int copyCollectedCount;//收藏的贴子数量
    public int bookCount; //抄写的字帖数量
    public int bookCollectCount;//收藏的字帖数量
    public int followCount;  //关注数量
    public int fansCount;    //粉丝数量
    public int friendNews;   //好友新消息数量
    public int copyNews;   //贴子新消息数量
    public int messageNews;   //私信新消息数量
    public int noticeNews;   //通知新消息数量
    public int collectionNews;   //收藏新消息数量

    public String lastFriendNewsId;
    public String lastCopyNewsId; //贴子新消息id
    public String lastMessageNewsId;
    public String lastCollectionNewsDate;
    public String lastNoticeDate;

    public long firstStartTimeMills;//第一次打开时间

    public String lastShowIndexADDay;//首页最后展示广告的日期


    private UserConfig(String tag) {
        super(tag);
    }

    /**
     * The first call picks the store from AppConfig.loginUserId. Later calls recreate the instance
     * when that id is non-empty and differs from this userId, or when it is empty while this
     * userId is not; e.g. after login id "42" replaces "7" the store becomes "UserConfig_42". The
     * fast path reads without a lock, and each switch rechecks inside it.
     */
    public static UserConfig getInstance() {
        if (USER_CONFIG == null) {
            synchronized (UserConfig.class) {
                if (USER_CONFIG == null) {
                    String userId = AppConfig.getInstance().loginUserId;
                    if (!TextUtils.isEmpty(userId)) {
                        // 用户已登录
                        USER_CONFIG = new UserConfig("UserConfig_" + userId);
                        L.i("UserConfig", "用户已登录, 缓存文件名：UserConfig_" + userId + "  userId：" + USER_CONFIG.userId);
                    } else {
                        // 用户未登录
                        USER_CONFIG = new UserConfig("UserConfig_NoLogin");
                        L.e("UserConfig", "用户尚未登录，缓存文件名：UserConfig_NoLogin");
                    }
                }
            }
        } else {
            String userId = AppConfig.getInstance().loginUserId;
            if (!TextUtils.isEmpty(userId)) {
                if (!userId.equals(USER_CONFIG.userId)) {
                    synchronized (UserConfig.class) {
                        if (!userId.equals(USER_CONFIG.userId)) {
                            L.i("UserConfig", "检测到AppConfig里的userId(" + userId + ")和当前已创建的UserConfig对象里的userId(" + USER_CONFIG.userId + ")不一致，重新创建UserConfig对象, 缓存文件名：UserConfig_" + userId);
                            USER_CONFIG = new UserConfig("UserConfig_" + userId);
                            L.i("UserConfig", "从缓存读取用户信息... userId:" + USER_CONFIG.userId);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(USER_CONFIG.userId)) {
                // 用户已登出
                synchronized (UserConfig.class) {
                    // Rechecked under the lock so two threads noticing logout build only one
                    // replacement.
                    if (!TextUtils.isEmpty(USER_CONFIG.userId)) {
                        USER_CONFIG = new UserConfig("UserConfig_NoLogin");
                        L.e("UserConfig", "检测到AppConfig里的userId为空，说明用户已登出，缓存文件名：UserConfig_NoLogin");
                    }
                }
            }
        }
        return USER_CONFIG;
    }

    /**
     * Treats an empty id and "0" alike as not logged in.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }


    /**
     * Returns the drawable resource id R.mipmap.ic_sir_cetification_tag.
     */
    public static int getHeaderFrame() {
        return R.mipmap.ic_sir_cetification_tag;
    }

    /**
     * update necessary user info when login
     */
    public boolean updateUserInfo(ModelUserInfo info) {
        // Returns false and changes nothing when info is null or its user_id is empty or "0".
        L.i(initTag(), "updateUserInfo:" + (info == null ? "null" : info.toString()));
        if (info != null && !TextUtils.isEmpty(info.user_id) && !"0".equals(info.user_id)) {
            //登录成功后存储确定用户
            AppConfig.getInstance().loginUserId = info.user_id;
            AppConfig.getInstance().commit();
            UserConfig.getInstance().userId = info.user_id;
            // Text fields change only when the server value is non-empty, so empty values keep the
            // cached ones.
            if (!TextUtils.isEmpty(info.user_name)) UserConfig.getInstance().nikeName = info.user_name;
            if (!TextUtils.isEmpty(info.true_name)) UserConfig.getInstance().trueName = info.true_name;
            if (!TextUtils.isEmpty(info.login_name)) UserConfig.getInstance().accountName = info.login_name;
            if (!TextUtils.isEmpty(info.user_sign)) UserConfig.getInstance().userSign = info.user_sign;
            if (!TextUtils.isEmpty(info.user_img_url)) {
                // An avatar event is posted only when the URL differs from the cached one.
                if (!info.user_img_url.equals(UserConfig.getInstance().userPhotoUrl)) {
                    QsHelper.eventPost(new UserAvatarChangedEvent(info.user_img_url));
                }
                UserConfig.getInstance().userPhotoUrl = info.user_img_url;
            }
            if (!TextUtils.isEmpty(info.bg_pic)) UserConfig.getInstance().userSkinPicUrl = info.bg_pic;
            if (!TextUtils.isEmpty(info.user_phone)) UserConfig.getInstance().userPhone = info.user_phone;
            if (!TextUtils.isEmpty(info.register_date))
                UserConfig.getInstance().registerDate = info.register_date;
            // is_set_pwd is copied only when non-zero, while utype is always copied.
            if (0 != info.is_set_pwd) UserConfig.getInstance().isSetPassword = info.is_set_pwd;
            UserConfig.getInstance().userType = info.utype;
            // Counts are copied only when zero or more, so a negative value keeps the cached
            // count.
            if (info.friends_count >= 0) UserConfig.getInstance().followCount = info.friends_count;
            if (info.followers_count >= 0) UserConfig.getInstance().fansCount = info.followers_count;
            if (info.be_copied_count >= 0) UserConfig.getInstance().beCopiedCount = info.be_copied_count;
            if (info.be_collected_count >= 0)
                UserConfig.getInstance().bookBeCollectedCount = info.be_collected_count;
            if (info.copy_be_collected_count >= 0)
                UserConfig.getInstance().copyBeCollectedCount = info.copy_be_collected_count;
            if (info.dynamic_collected_count >= 0)
                UserConfig.getInstance().momentBeCollectedCount = info.dynamic_collected_count;
            if (info.copies_count >= 0) UserConfig.getInstance().copyCount = info.copies_count;
            if (info.collect_count >= 0) UserConfig.getInstance().bookCollectCount = info.collect_count;
            if (info.collected_copy_count >= 0)
                UserConfig.getInstance().copyCollectedCount = info.collected_copy_count;
            if (info.books_count >= 0) UserConfig.getInstance().bookCount = info.books_count;

            // User type 3 forces the password setting prompt flag on.
            if (info.utype == 3) {
                UserConfig.getInstance().isShowPWSettingView = true;
            }
            long time = System.currentTimeMillis();

            // One commit saves all fields; the elapsed time is logged.
            UserConfig.getInstance().commit();
            L.i(initTag(), "commit complete... use time:" + (System.currentTimeMillis() - time) + "ms");
            return true;
        } else {
            L.e(initTag(), "login failure!! userId is empty ........");
            return false;
        }
    }

    /**
     * call this when user logout
     */
    public void logout() {
        //注销推送
        PushHelper.unRegisterPush();
        // Null removes the login id key, so AppConfig and the next getInstance both see the user
        // as logged out.
        AppConfig.getInstance().loginUserId = null;
        AppConfig.getInstance().commit();
        // Dropping the instance makes the next getInstance build "UserConfig_NoLogin" from
        // scratch; the challenge config is cleared for the same reason.
        USER_CONFIG = null;
        UserChallengeConfig.release();
        L.i(initTag(), "logout........");
        EventUploadUtils.onProfileSignOff();
    }

    /**
     * @return if userId is empty, will return "0", otherwise return original userId .
     */
    public String getUserId() {
        // Never returns null or empty; callers building keys from it get "0" for a logged-out
        // user.
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserPhoneNum() {
        return userPhone;
    }

    public String getUserAccountName() {
        return accountName;
    }



    /**
     * 用户信息配置文件的存储路径: users/{uid / 1024}/{uid % 1024}/info/conf.ini
     */
    public String getUserOssInfoFilePath() {
        // Splits users into folders of 1024; e.g. uid 2050 gives "users/2/2/info/conf.ini" since
        // 2050/1024 is 2 and 2050%1024 is 2.
        int uid = DisplayUtils.parseInt(getUserId());
        return "users/" + uid / 1024 + "/" + uid % 1024 + "/info/conf.ini";
    }

    public boolean hasSirCertification() {
        return AvatarUtils.hasSirCertification(userPhotoUrl);
    }

    @Override
    public String toString() {
        // Includes identity and contact fields only, not counters or flags.
        return "UserConfig{" +
                "userId='" + userId + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", userSign='" + userSign + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userPhotoUrl='" + userPhotoUrl + '\'' +
                '}';
    }
}
