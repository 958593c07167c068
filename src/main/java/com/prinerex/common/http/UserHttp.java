/*
 * Declares the user account calls. These cover profile reads, four login variants, registration,
 * password changes, SMS code handling, the user's likes, copies, book sets, follows and fans,
 * emblems, activity and works lists, and the Validate info calls. getUserInfoJava alone carries
 * RequestStyle("javaHost"). Lists page either by pageIndex or by min and max cursor strings, with
 * user_id or get_user_id choosing whose data is read. Logins return ModelUserLogin except the
 * one-key login, which returns ModelUserOneKeyLogin. Registration returns ModelSetPassword.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.req.ModelAchievementFabulousListReq;
import com.prinerex.common.http.model.resp.ModelAchievementCopyList;
import com.prinerex.common.http.model.resp.ModelAchievementFabulousList;
import com.prinerex.common.http.model.resp.ModelAchievementFollow;
import com.prinerex.common.http.model.resp.ModelBookGroupList;
import com.prinerex.common.http.model.resp.ModelBookList;
import com.prinerex.common.http.model.resp.ModelEmblemsAchieve;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.http.model.resp.ModelMomentInfoList;
import com.prinerex.common.http.model.resp.ModelMyDynamicList;
import com.prinerex.common.http.model.resp.ModelSetPassword;
import com.prinerex.common.http.model.resp.ModelSirCertificationInfo;
import com.prinerex.common.http.model.resp.ModelSirInfo;
import com.prinerex.common.http.model.resp.ModelUserBookList;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.http.model.resp.ModelUserInfoDiamonds;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.common.http.model.resp.ModelUserOneKeyLogin;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.Query;
import com.garletix.qsbase.common.aspect.RequestStyle;

/**
 * Resetting a password by code takes three calls that each carry the phone. requestVerifyCode asks
 * for a code, checkVerifyCode sends phone and code, and changePwdByVerifyCode sends phone, code
 * and the new pwd. changePasswordByOldpwd instead sends login_name with the new user_pwd and the
 * old user_pwd_old. requestThirdLogin sends its others_id parameter under the key other_user_id.
 * requestMyBookSetLaunchList returns the nested ModelBookGroupList.BookGroupListInfo, not the
 * outer model that HomeHttp.requestBookSetData returns. The follow and fans lists take the same
 * get_user_id, date and target_id triple. requestUserBookList pages by book_id_min alone.
 */
public interface UserHttp {

    /**
     * 查询个人信息
     * <p>
     * java 接口  获取svip等新字段
     * <p>
     */
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/user/getUserInfo")
    ModelUserInfoDiamonds getUserInfoJava();

    /**
     * 查询用户个人信息
     */
    @GET("/mobile.php?m=Users&a=guserdetail")
    ModelUserInfo requestUserInfo(@Query("get_user_id") String id);

    //登录
    @POST("/mobile.php?m=Users&a=login_v2")
    ModelUserLogin requestLogin(@FormParam("login_name") String name, @FormParam("user_pwd") String password);

    //一键登录
    @POST("/mobile.php?m=Users&a=fast_login")
    ModelUserOneKeyLogin loginByOneKeyLoginInfo(@FormParam("appId") String appId, @FormParam("accessToken") String accessToken);

    //验证码登录
    @POST("/mobile.php?m=Users&a=sms_login")
    ModelUserLogin loginByVerifyCode(@FormParam("phone") String phone, @FormParam("code") String code);

    //第三方登录 unionid 微信登录(others_id) 是否存在
    @POST("/mobile.php?m=Users&a=thirdlogin_v2")
    ModelUserLogin requestThirdLogin(@FormParam("other_type") String loginType, @FormParam("unionid") String unionid, @FormParam("other_user_id") String others_id, @FormParam("user_name") String name,
                                     @FormParam("user_img_url") String url);

    //注册
    @POST("/mobile.php?m=Users&a=reg_v2")
    ModelSetPassword requestRegister(@FormParam("login_name") String name, @FormParam("user_pwd") String password);

    //修改密码  根据原密码修改新密码
    @POST("/mobile.php?m=Users&a=set_pwd_v2")
    BaseModel changePasswordByOldpwd(@FormParam("login_name") String name, @FormParam("user_pwd") String pwd, @FormParam("user_pwd_old") String pwd_old);

    //获取验证码
    @GET("/mobile.php?m=Users&a=verifycode")
    BaseModel requestVerifyCode(@Query("phone") String phone);


    //验证验证码的正确性
    @POST("/mobile.php?m=Users&a=check_verifycode")
    BaseModel checkVerifyCode(@FormParam("phone") String phone, @FormParam("code") String code);

    // 用验证码修改密码
    @POST("/mobile.php?m=Users&a=change_pwd_v2")
    BaseModel changePwdByVerifyCode(@FormParam("phone") String phone, @FormParam("code") String code, @FormParam("pwd") String password);


    //获取我的"赞"-列表
    @POST("/mobile.php?m=Collectes&a=g_my_collected_all")
    ModelAchievementFabulousList requestAchievementFabulousList(@FormBody ModelAchievementFabulousListReq req);

    //获取字帖被临摹数据
    @GET("/mobile.php?m=Copybook&a=g_be_copied")
    ModelAchievementCopyList requestAchievementCopyList(@Query("copy_id_min") String copy_id_min, @Query("copy_id_max") String copy_id_max, @Query("user_id") String user_id);

    //获取我的字集(新建的字集)
    @GET("/mobile.php?m=FontSet&a=g_mysets")
    ModelBookGroupList.BookGroupListInfo requestMyBookSetLaunchList(@Query("info_id_min") String info_id_min, @Query("info_id_max") String info_id_max, @Query("user_id") String user_id);

    // 我参与的书单
    @GET("/mobile.php?m=FontSet&a=g_joinfonts")
    ModelBookList requestMyBookSetPartakeList(@Query("info_id_min") String info_id_min, @Query("info_id_max") String info_id_max, @Query("user_id") String user_id);

    //   现在是获取我的"关注"-列表
    @GET("/mobile.php?m=Friendships&a=get_friendlist")
    ModelAchievementFollow requestAchievementFollowList(@Query("get_user_id") String id, @Query("date") String date, @Query("target_id") String target_id);

    //  现在是获取我的"粉丝"-列表
    @GET("/mobile.php?m=Friendships&a=get_fensilist")
    ModelAchievementFollow requestAchievementFansList(@Query("get_user_id") String id, @Query("date") String date, @Query("target_id") String target_id);

    //根据emblem_type更换用户勋章等级
    @POST("/mobile.php?m=Users&a=change_show_emblem")
    BaseModel showEmblems(@FormParam("emblem_type") String emblem_type);

    //获取用户达成的勋章类型
    @GET("/mobile.php?m=Users&a=achievement_v2")
    ModelEmblemsAchieve getUserAchievement();

    //获取所有勋章名字及类型
    @GET("/mobile.php?m=Users&a=all_emblems")
    ModelEmblemsAll getAllEmblems(@Query("pageIndex") int pageIndex);

    /**
     * 获取用户动态数据
     */
    @GET("/mobile.php?m=Users&a=g_my_opts")
    ModelMyDynamicList requestMyDynamicList(@Query("info_id_min") String info_id_min, @Query("info_id_max") String info_id_max, @Query("user_id") String user_id);


    //获取用户作品信息list
    @GET("/mobile.php?m=Copybook&a=g_user_copybook")
    ModelUserBookList requestUserBookList(@Query("get_user_id") String id, @Query("book_id_min") String book_id_min);

    //get userHome collecting moments log
    @POST("/mobile.php/Users/g_userdyanmic")
    ModelMomentInfoList requestUserMomentList(@FormBody BaseModelReq baseModelReq);


    //获取验证信息列表
    @POST("/mobile.php/Validate/g_validateinfo")
    ModelSirInfo requestSirInfo(@FormBody BaseModelReq req);

    //获取验证状态
    @POST("/mobile.php/Validate/g_validatestate")
    ModelSirCertificationInfo requestSirCertificationInfo(@FormBody BaseModelReq req);

    //上传验证信息
    @POST("/mobile.php/Validate/s_addinfo")
    BaseModel uploadSirInfo(@FormBody BaseModelReq req);


}
