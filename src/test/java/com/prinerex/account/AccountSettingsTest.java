/*
 * Exercises the account screens of a logged-in user and checks each outcome against the server's
 * own answers through http() calls. Every test starts from freshProcess(), logs a user in, opens
 * the screens from the intents their callers start, and types input and sends codes with
 * LoginTest's helpers. Success is judged by toasts and finishing screens, and above all by a fresh
 * login over http, where a result of "0" marks an accepted login. logInWeChatUser and logIn create
 * a third-party user and store its server-side info in UserConfig.
 */
package com.prinerex.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.account.old.ActivitySettingsBind;
import com.prinerex.account.old.ActivitySettingsChangeBind;
import com.prinerex.account.old.PhoneAccountApi;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.http.model.resp.ModelUserLogin;
import com.prinerex.common.model.UserConfig;
import com.prinerex.function.personal.UserInfoActivity;
import com.prinerex.function.settings.SettingsActivity;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.openplatform.PlatformLogic;
import com.prinerex.util.SignUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadLocalRandom;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.prinerex.account.LoginTest.assertStarted;
import static com.prinerex.account.LoginTest.clickDialog;
import static com.prinerex.account.LoginTest.freshProcess;
import static com.prinerex.account.LoginTest.http;
import static com.prinerex.account.LoginTest.newPhone;
import static com.prinerex.account.LoginTest.sendCode;
import static com.prinerex.account.LoginTest.type;
import static com.prinerex.account.LoginTest.userWithPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Passwords, phone binding, platform binding and logout of a logged-in user. */
public class AccountSettingsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs only after LoginTest.freshProcess(), so none of them depends on an
        // earlier test's login.
        freshProcess();
    }

    /** The password is changed with the old one; a wrong old password is refused. */
    @Test
    public void changePasswordWithOldPassword() {
        // The returned phone serves as the account name, and its password is "abc123".
        String phone = userWithPassword("abc123");
        logIn(http().requestLogin(phone, SignUtil.encodePassword("abc123")));
        Intent intent = new Intent(app, SetPasswordByOldPwdActivity.class).putExtra("bundle_key_account", phone);
        SetPasswordByOldPwdActivity screen = Robolectric.buildActivity(SetPasswordByOldPwdActivity.class, intent).setup().get();
        // "abc124" differs from the real password by one character, so the server must refuse it,
        // and the screen stays open with the wrong-old-password toast.
        type(screen, R.id.et_pwd_pre, "abc124");
        type(screen, R.id.et_pwd, "xyz789");
        assertTrue(screen.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Only the old-password field is retyped; et_pwd still holds "xyz789" from the refused
        // attempt.
        type(screen, R.id.et_pwd_pre, "abc123");
        assertTrue(screen.findViewById(R.id.text_sure).performClick());
        settle();
        assertTrue(screen.isFinishing());
        // A "0" login with "xyz789" proves the server now holds the new password.
        assertEquals("0", http().requestLogin(phone, SignUtil.encodePassword("xyz789")).result);
    }

    /** A phone user sets a password from Settings with an SMS code. */
    @Test
    public void setPasswordByPhoneCodeFromSettings() {
        ModelUserInfo user = loginNewUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.layout_settings_setting_pwd).performClick());
        // The Settings click must start the phone screen with the user's phone and set
        // isShowPWSettingView.
        Intent next = assertStarted(SetPasswordByPhoneActivity.class);
        assertEquals(user.user_phone, next.getStringExtra("bundle_key_phone"));
        assertTrue(UserConfig.getInstance().isShowPWSettingView);

        SetPasswordByPhoneActivity screen = Robolectric.buildActivity(SetPasswordByPhoneActivity.class, next).setup().get();
        assertTrue(screen.findViewById(R.id.text_sendcode).performClick());
        settle();
        // The code is read from the server only after settle() follows the send click, so the
        // request has been made by then.
        type(screen, R.id.edit_code, server().smsCode(user.user_phone));
        type(screen, R.id.et_pwd, "abc123");
        assertTrue(screen.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("0", http().requestLogin(user.user_phone, SignUtil.encodePassword("abc123")).result);
    }

    /** A WeChat user binds a phone from the profile page; it becomes the account's phone. */
    @Test
    public void bindPhoneFromProfile() {
        ModelUserInfo user = logInWeChatUser();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        assertTrue(profile.findViewById(R.id.layout_persional_change_tel).performClick());
        // Building the bind screen from the intent Profile started keeps Profile's extras.
        ActivitySettingsBind bind = Robolectric.buildActivity(ActivitySettingsBind.class, assertStarted(ActivitySettingsBind.class)).setup().get();
        String phone = newPhone();
        sendCode(bind, R.id.edit_phonenum, phone);
        type(bind, R.id.edit_code, server().smsCode(phone));
        type(bind, R.id.et_pwd, "abc123");
        assertTrue(bind.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The bound phone goes back to the caller in the result intent's "newlabel" extra.
        assertEquals(phone, shadowOf(bind).getResultIntent().getStringExtra("newlabel"));
        assertEquals(phone, http().requestUserInfo(user.user_id).user_phone);
        // Logging in with the new phone and "abc123" shows that binding also set the password
        // typed on the screen.
        assertEquals("0", http().requestLogin(phone, SignUtil.encodePassword("abc123")).result);
    }

    /** The forced phone bind: from the third day a WeChat user without phone is sent to bind one; Back logs out. */
    @Test
    public void forcedBindCannotBeLeftLoggedIn() {
        logInWeChatUser();
        // 3 × 86,400,000 ms puts the first start 259,200,000 ms back, i.e. three days; it is
        // committed before Home is built so Home sees it.
        UserConfig.getInstance().firstStartTimeMills = System.currentTimeMillis() - 3 * 86_400_000L;
        UserConfig.getInstance().commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // In this test it is opening tab 2 that must start the forced bind screen.
        assertTrue(home.getTabs().getTabView(2).performClick());
        settle();
        Intent forced = assertStarted(ActivitySettingsBind.class);
        // The forced bind is marked by the "cannot_exit" extra "1".
        assertEquals("1", forced.getStringExtra("cannot_exit"));

        ActivitySettingsBind bind = Robolectric.buildActivity(ActivitySettingsBind.class, forced).setup().get();
        // Pressing Back on the forced screen must log the user out and start Welcome with hideAnim
        // true.
        bind.onBackPressed();
        settle();
        assertFalse(UserConfig.getInstance().isLogin());
        Intent welcome = assertStarted(WelcomeActivity.class);
        assertTrue(welcome.getBooleanExtra("hideAnim", false));
    }

    /**
     * A WeChat user's bound phone is changed from the profile page; the same number is refused before any code is
     * sent; then the new number logs in and the old one no longer does.
     */
    @Test
    public void changeBoundPhoneFromProfile() {
        ModelUserInfo user = logInWeChatUser();
        String old = newPhone();
        // The old phone is bound over http and PhoneAccountApi, skipping the bind screen, so this
        // test starts from a phone that is already bound.
        http().requestVerifyCode(old);
        assertEquals("0", http().checkVerifyCode(old, server().smsCode(old)).result);
        PhoneAccountApi.getInstance().bindOrChangePhone(user.user_id, old, "0", SignUtil.encode("abc123"), null); // bound as bindPhoneFromProfile binds it
        settle();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        assertTrue(profile.findViewById(R.id.layout_persional_change_tel).performClick());
        Intent next = assertStarted(ActivitySettingsChangeBind.class);
        assertEquals(old, next.getStringExtra("phone"));
        ActivitySettingsChangeBind change = Robolectric.buildActivity(ActivitySettingsChangeBind.class, next).setup().get();
        // Sending a code for the number already bound is refused with a toast before any code goes
        // out.
        sendCode(change, R.id.edit_phonenum, old);
        assertEquals("与当前绑定的手机号一致，无需更改", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        sendCode(change, R.id.edit_phonenum, phone);
        type(change, R.id.edit_code, server().smsCode(phone));
        assertTrue(change.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(phone, http().requestUserInfo(user.user_id).user_phone);
        assertEquals("0", http().requestLogin(phone, SignUtil.encodePassword("abc123")).result);
        // The password follows the phone: the new number logs in with "abc123", and the old number
        // no longer returns "0".
        assertNotEquals("0", http().requestLogin(old, SignUtil.encodePassword("abc123")).result);
    }

    /** WeChat is bound and unbound from Settings; the button follows. */
    @Test
    public void bindAndUnbindWeChat() {
        loginNewUser();
        // removeAccount(true) drops any WeChat account ShareSDK still holds, and a random id goes
        // into the property that is cleared in finally.
        ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
        System.setProperty("sharesdk.userId", "wx" + ThreadLocalRandom.current().nextInt(1_000_000));
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            Button button = settings.findViewById(R.id.btn_settings_wechat_bind);
            assertTrue(button.performClick());
            settle();
            assertTrue(PlatformLogic.getInstance().isBind(Wechat.NAME));
            // After binding, the button's text switches to the cancel-bind string.
            assertEquals(settings.getString(R.string.str_settings_cancel_bind), button.getText().toString());

            assertTrue(button.performClick());
            // The second click opens a confirmation first, and only its positive button unbinds.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
            settle();
            assertFalse(PlatformLogic.getInstance().isBind(Wechat.NAME));
            assertEquals(settings.getString(R.string.str_settings_bind), button.getText().toString());
        } finally {
            System.clearProperty("sharesdk.userId");
        }
    }

    /** Logging out from Settings after confirming; Welcome opens without its animation. */
    @Test
    public void logoutReturnsToWelcome() {
        ModelUserInfo user = loginNewUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.btn_settings_logout).performClick());
        settle();
        // Logout happens only after the confirm dialog's tv_positive is clicked; the login flag
        // clears and the stored user id changes.
        clickDialog(settings, R.id.tv_positive);
        assertFalse(UserConfig.getInstance().isLogin());
        assertNotEquals(user.user_id, UserConfig.getInstance().getUserId());
        assertTrue(settings.isFinishing());
        assertTrue(assertStarted(WelcomeActivity.class).getBooleanExtra("hideAnim", false));
    }

    /**
     * A random "wx" id below 1,000,000 gives each call its own third-party account and display
     * name.
     */
    private static ModelUserInfo logInWeChatUser() {
        String id = "wx" + ThreadLocalRandom.current().nextInt(1_000_000);
        return logIn(http().requestThirdLogin("2", id, id, "微信" + id, ""));
    }

    private static ModelUserInfo logIn(ModelUserLogin login) {
        // The login answer gives only the id, so the full info is fetched and must be accepted by
        // updateUserInfo before it is returned for the tests to compare.
        ModelUserInfo user = http().requestUserInfo(login.info.user_id);
        assertTrue(UserConfig.getInstance().updateUserInfo(user));
        return user;
    }
}
