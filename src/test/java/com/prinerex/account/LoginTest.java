/*
 * Drives the app's account screens under Robolectric and checks the outcome in UserConfig, the
 * started intents, the toasts and the server's own answers. Each test builds a screen, fills
 * fields with type, taps a view, then calls settle so the request and its callbacks finish before
 * anything is asserted. Robolectric only records a started intent and never opens it, so
 * assertStarted takes that intent and the test builds the next screen from it. Static singletons
 * carry over between tests, so freshProcess resets them, and system properties set for a test are
 * cleared in finally.
 */
package com.prinerex.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.AppTest;
import com.prinerex.R;
import com.prinerex.account.old.ForgetPasswordActivity;
import com.prinerex.account.old.RegisterActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.OneKeyLoginFailedActivity;
import com.prinerex.old.WelcomeActivity;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-key, third-party, password and SMS-code login, registration and password reset. */
public class LoginTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with no pending code countdown and no recent
        // tap.
        freshProcess();
    }

    /** A new process: no code was requested yet, no tap was made a moment ago. */
    static void freshProcess() throws Exception {
        // The helper's singleton is swapped for a new instance through reflection, which drops any
        // countdown or code request a previous test started.
        Field f = SMSVerifyHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, new SMSVerifyHelper());
        // Zeroing lastClickTime keeps a tap made soon after an earlier test from being ignored as
        // a repeat.
        f = DisplayUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    /** One-key login is not available on this device, so the phone login screen opens. */
    @Test
    public void oneKeyLoginFallsBackToPhoneLogin() {
        WelcomeActivity welcome = welcome();
        assertTrue(welcome.findViewById(R.id.tv_onekey_login).performClick());
        // The clock has to move on before the fallback screen is started, so the assertion only
        // follows advance(600).
        advance(600);
        assertStarted(AccountActivity.class);
        // The welcome screen stays open beneath the phone login screen, unlike the successful
        // one-key path, which finishes it.
        assertFalse(welcome.isFinishing());

        // the failure screen's "try again" asks the carrier once more, through the welcome screen
        OneKeyLoginFailedActivity failed = Robolectric.buildActivity(OneKeyLoginFailedActivity.class).setup().get();
        assertTrue(failed.findViewById(R.id.tv_try_again).performClick());
        // A longer wait than the first attempt, since the retry goes through the welcome screen
        // again.
        advance(1100);
        assertTrue(failed.isFinishing());
        assertStarted(AccountActivity.class);
    }

    /** With the SIM's number known (shanyan.phone), one-key login opens Home as that number's user, the same user each time. */
    @Test
    public void oneKeyLoginOpensHomeAsThePhonesUser() throws Exception {
        String phone = newPhone();
        // The property supplies the number the one-key login reports, and finally clears it so
        // later tests see none.
        System.setProperty("shanyan.phone", phone);
        try {
            String[] ids = new String[2];
            for (int i = 0; i < 2; i++) {
                // The second round logs out first, so its login is a new one and not a resumed
                // session.
                if (i > 0) UserConfig.getInstance().logout();
                AppConfig.getInstance().isShowPrivacyPolicy = true;
                ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
                advance(4000);
                assertTrue(welcome.get().findViewById(R.id.tv_onekey_login).performClick());
                settle();
                assertStarted(HomeActivity.class);
                assertTrue(welcome.get().isFinishing());
                assertEquals(phone, UserConfig.getInstance().getUserPhoneNum());
                ids[i] = UserConfig.getInstance().getUserId();
                // The screen is taken through its whole lifecycle and the singletons are reset, so
                // round two behaves like a second app start.
                welcome.pause().stop().destroy();
                freshProcess();
            }
            // Equal ids mean the second login found the account the first one created and did not
            // make another.
            assertEquals(ids[0], ids[1]);
        } finally {
            System.clearProperty("shanyan.phone");
        }
    }

    /** WeChat sign-in makes a WeChat user on the server and opens Home. */
    @Test
    public void weChatLoginOpensHome() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under this name makes the package manager report the app as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // A random id gives each run a new third-party user on the server.
        String id = "wx" + ThreadLocalRandom.current().nextInt(1_000_000);
        System.setProperty("sharesdk.userId", id);
        System.setProperty("sharesdk.userName", "微信" + id);
        try {
            WelcomeActivity welcome = welcome();
            assertTrue(welcome.findViewById(R.id.tv_login_wx).performClick());
            settle();
            assertStarted(HomeActivity.class);
            assertTrue(welcome.isFinishing());
            assertEquals("微信" + id, UserConfig.getInstance().nikeName);
            assertEquals(5, UserConfig.getInstance().getUserType());
        } finally {
            System.clearProperty("sharesdk.userId");
            System.clearProperty("sharesdk.userName");
        }
    }

    /** A cancelled sign-in leaves the user on the login panel. */
    @Test
    public void cancelledThirdLoginStays() {
        WelcomeActivity welcome = welcome();
        assertTrue(welcome.findViewById(R.id.tv_login_wb).performClick());
        settle();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started at all after the cancel.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(welcome.isFinishing() || UserConfig.getInstance().isLogin());
    }

    /** Account + password log in; Home opens and the login screens close. */
    @Test
    public void passwordLoginOpensHome() {
        String phone = userWithPassword("abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        passwordLogin(account, phone, "abc123");
        assertStarted(HomeActivity.class);
        assertTrue(account.isFinishing());
        assertEquals(phone, UserConfig.getInstance().getUserAccountName());
    }

    /** The login outlives the process: the next start finds the user logged in, with the profile. */
    @Test
    public void passwordLoginIsKeptForTheNextStart() throws Exception {
        String phone = userWithPassword("abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        passwordLogin(account, phone, "abc123");
        assertStarted(HomeActivity.class);
        String id = UserConfig.getInstance().getUserId();
        // Clearing the static field makes the next getInstance build a fresh object, so the three
        // assertions below hold only if the login was written to storage.
        Field f = UserConfig.class.getDeclaredField("USER_CONFIG"); // a new process reads the stored settings
        f.setAccessible(true);
        f.set(null, null);
        assertTrue(UserConfig.getInstance().isLogin());
        assertEquals(id, UserConfig.getInstance().getUserId());
        assertEquals(phone, UserConfig.getInstance().getUserAccountName());
    }

    /** The password login's refusals: a wrong password stays with the server's message; an unknown number offers registration. */
    @Test
    public void passwordLoginRefusals() {
        String phone = userWithPassword("abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        passwordLogin(account, phone, "abc124");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The account screen stays open, so the second attempt below reuses the same screen and
        // fields.
        assertFalse(account.isFinishing() || UserConfig.getInstance().isLogin());

        String unknown = newPhone();
        passwordLogin(account, unknown, "abc123");
        // Accepting the dialog's offer is what starts the registration screen.
        clickDialog(account, R.id.tv_positive);
        Intent register = assertStarted(RegisterActivity.class);
        assertEquals(unknown, register.getStringExtra("phone"));
    }

    /** A request under a session key the server no longer knows is refused (400): the app drops the key, and the next try logs in under a new one. */
    @Test
    public void expiredKeyIsRenewedOnTheNextTry() throws Exception {
        String phone = userWithPassword("abc123");
        Field keyId = AesUtil.class.getDeclaredField("keyId");
        keyId.setAccessible(true);
        // The session key id is replaced with one the server never issued, so the first request is
        // refused and the app discards the key.
        keyId.set(null, "expired");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        passwordLogin(account, phone, "abc123");
        // The first try fails and the screen stays open, so the same fields can be submitted
        // again.
        assertFalse(account.isFinishing() || UserConfig.getInstance().isLogin());
        passwordLogin(account, phone, "abc123");
        assertStarted(HomeActivity.class);
        assertTrue(UserConfig.getInstance().isLogin());
    }

    /** Phone + SMS code from the login screen's link. */
    @Test
    public void smsCodeLoginOpensHome() {
        LoginByVerifyCodeActivity screen = smsLoginScreen();
        String phone = newPhone();
        sendCode(screen, R.id.et_phone, phone);
        // The code is read back from the test server, because no real SMS arrives here.
        type(screen, R.id.edit_code, server().smsCode(phone));
        assertTrue(screen.findViewById(R.id.tv_phone_login).performClick());
        settle();
        assertStarted(HomeActivity.class);
        assertEquals(phone, UserConfig.getInstance().getUserPhoneNum());
    }

    /** A wrong code, and a code already spent, are refused. */
    @Test
    public void wrongOrSpentCodeRefused() {
        LoginByVerifyCodeActivity screen = smsLoginScreen();
        String phone = newPhone();
        sendCode(screen, R.id.et_phone, phone);
        String code = server().smsCode(phone);
        // This picks a six-digit code that surely differs from the real one: if the real code is
        // 000000 it types 000001, otherwise 000000.
        type(screen, R.id.edit_code, code.equals("000000") ? "000001" : "000000");
        assertTrue(screen.findViewById(R.id.tv_phone_login).performClick());
        settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(UserConfig.getInstance().isLogin());

        // Logging in through the API with the real code spends it, and "0" is the success result
        // used throughout; the same code typed into the screen next must then fail.
        assertEquals("0", http().loginByVerifyCode(phone, code).result);
        type(screen, R.id.edit_code, code);
        assertTrue(screen.findViewById(R.id.tv_phone_login).performClick());
        settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** One code a minute: a refused send ends the countdown at once; a second request while it runs is refused. */
    @Test
    public void codeCooldown() {
        LoginByVerifyCodeActivity screen = smsLoginScreen();
        TextView send = screen.findViewById(R.id.text_sendcode);
        // "123" fails the number check before any request, and the button keeping its idle label
        // shows no countdown was left running.
        sendCode(screen, R.id.et_phone, "123");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", send.getText().toString());

        String phone = newPhone();
        sendCode(screen, R.id.et_phone, phone);
        String code = server().smsCode(phone);
        assertTrue(send.getText().toString().startsWith("倒计时("));
        assertTrue(send.performClick());
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请等待"));
        // The server still holds the first code, so the tap during the countdown sent no new one.
        assertEquals(code, server().smsCode(phone));
    }

    /** A closed SMS login screen no longer follows the shared countdown. */
    @Test
    public void closedSmsScreenLeavesTheCountdown() {
        ActivityController<LoginByVerifyCodeActivity> closed = Robolectric.buildActivity(LoginByVerifyCodeActivity.class).setup();
        TextView oldSend = closed.get().findViewById(R.id.text_sendcode);
        // The first screen is destroyed before a code is requested, so its button must not pick up
        // the countdown that the new screen starts.
        closed.pause().stop().destroy();
        LoginByVerifyCodeActivity screen = smsLoginScreen();
        sendCode(screen, R.id.et_phone, newPhone());
        assertTrue(((TextView) screen.findViewById(R.id.text_sendcode)).getText().toString().startsWith("倒计时("));
        assertEquals("获取验证码", oldSend.getText().toString());
    }

    /** Register from the login screen's action, verify the number, set a password, land on Home. */
    @Test
    public void registerThenSetPasswordOpensHome() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(account.findViewById(R.id.tv_actionbar_right).performClick());
        // The intent the account screen recorded is used to build the registration screen, so any
        // extras it carries reach the new screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, assertStarted(RegisterActivity.class)).setup().get();
        String phone = newPhone();
        verifyOnRegister(register, phone);
        Intent next = assertStarted(RegisterSetPasswordActivity.class);
        assertEquals(phone, next.getStringExtra("bundle_key_phone"));

        RegisterSetPasswordActivity setPwd = Robolectric.buildActivity(RegisterSetPasswordActivity.class, next).setup().get();
        // Five characters are refused with a toast and no request is made, which is why no settle
        // follows the tap.
        type(setPwd, R.id.et_pwd, "abc12");
        assertTrue(setPwd.findViewById(R.id.text_sure).performClick());
        assertEquals("密码位数不符", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.et_pwd, "abc123");
        assertTrue(setPwd.findViewById(R.id.text_sure).performClick());
        settle();
        assertStarted(HomeActivity.class);
        assertTrue(register.isFinishing() && setPwd.isFinishing());
        assertEquals(phone, UserConfig.getInstance().getUserPhoneNum());
        // Logging in through the API with the chosen password proves the server stored it and not
        // just the app.
        assertEquals("0", http().requestLogin(phone, SignUtil.encodePassword("abc123")).result);
    }

    /** A registration the server refuses (the number was registered meanwhile) shows its message and closes the loading view. */
    @Test
    public void refusedRegistrationClosesTheLoadingView() {
        String phone = userWithPassword("abc123");
        Intent intent = new Intent(app, RegisterSetPasswordActivity.class).putExtra("bundle_key_phone", phone);
        // The screen is opened straight on a number userWithPassword already registered, as if it
        // were registered while the user typed.
        RegisterSetPasswordActivity setPwd = Robolectric.buildActivity(RegisterSetPasswordActivity.class, intent).setup().get();
        type(setPwd, R.id.et_pwd, "abc123");
        assertTrue(setPwd.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Every fragment is checked, because the loading view is a dialog fragment that may still
        // be attached after the refusal.
        for (Fragment f : setPwd.getSupportFragmentManager().getFragments()) {
            assertFalse("loading view still shown", f instanceof QsProgressDialog && ((QsProgressDialog) f).isShowing());
        }
        assertFalse(setPwd.isFinishing() || UserConfig.getInstance().isLogin());
    }

    /** A number already registered goes back to the login screen, which fills in the number. */
    @Test
    public void registeringKnownNumberReturnsItToLogin() {
        String phone = userWithPassword("abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(account.findViewById(R.id.tv_actionbar_right).performClick());
        Intent started = assertStarted(RegisterActivity.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        verifyOnRegister(register, phone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is a framework AlertDialog, not a CommonDialog, so clickDialog cannot reach it.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertTrue(register.isFinishing());
        // Robolectric does not return results between separately built screens, so the
        // registration screen's result code and intent are handed to the account screen by hand.
        shadowOf(account).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        settle();
        assertEquals(phone, ((EditText) account.findViewById(R.id.et_account)).getText().toString());
    }

    /** The password is reset by SMS code; the old one stops working. */
    @Test
    public void forgotPasswordResetsIt() {
        String phone = userWithPassword("abc123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(account.findViewById(R.id.tv_forget_password).performClick());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, assertStarted(ForgetPasswordActivity.class)).setup().get();
        sendCode(forget, R.id.edit_phonenum, phone);
        type(forget, R.id.edit_code, server().smsCode(phone));
        type(forget, R.id.et_pwd, "xyz789");
        assertTrue(forget.findViewById(R.id.text_sure).performClick());
        settle();
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The new password logs in and the old one no longer does, so the reset replaced the
        // password rather than adding a second one.
        assertEquals("0", http().requestLogin(phone, SignUtil.encodePassword("xyz789")).result);
        assertNotEquals("0", http().requestLogin(phone, SignUtil.encodePassword("abc123")).result);
    }

    private static WelcomeActivity welcome() {
        // The flag is set before setup, as in the one-key test that builds its own screen; moving
        // the clock 4 seconds lets whatever the screen schedules early on run before the test
        // taps.
        AppConfig.getInstance().isShowPrivacyPolicy = true;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        advance(4000);
        return welcome;
    }

    private LoginByVerifyCodeActivity smsLoginScreen() {
        // The SMS screen is reached through the account screen's link, so that link's intent is
        // checked as well.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(account.findViewById(R.id.tv_login_by_phone).performClick());
        return Robolectric.buildActivity(LoginByVerifyCodeActivity.class, assertStarted(LoginByVerifyCodeActivity.class)).setup().get();
    }

    /**
     * The name may be any account string; every caller passes a phone number.
     */
    private static void passwordLogin(AccountActivity account, String name, String pwd) {
        type(account, R.id.et_account, name);
        type(account, R.id.et_pwd, pwd);
        assertTrue(account.findViewById(R.id.tv_phone_login).performClick());
        // After settle the outcome can be read: a started Home screen, a toast or a dialog.
        settle();
    }

    private static void verifyOnRegister(RegisterActivity register, String phone) {
        sendCode(register, R.id.edit_phonenum, phone);
        type(register, R.id.edit_code, server().smsCode(phone));
        assertTrue(register.findViewById(R.id.text_sure).performClick());
        settle();
    }

    /**
     * The number field's id differs between screens, while the send button has the same id on
     * every screen that uses this helper.
     */
    static void sendCode(Activity screen, int phoneField, String phone) {
        type(screen, phoneField, phone);
        assertTrue(screen.findViewById(R.id.text_sendcode).performClick());
        settle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each call removes one intent from the app's queue of started activities, so calls must
     * follow the order in which the screens were started.
     */
    static Intent assertStarted(Class<?> screen) {
        Intent next = shadowOf(QsHelper.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Only the first CommonDialog fragment found is tapped; if no fragment is one, the test fails
     * with "no dialog".
     */
    static void clickDialog(FragmentActivity host, int button) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                assertTrue(f.getView().findViewById(button).performClick());
                settle();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    static UserHttp http() {
        // The client is built with the same encryption marker, so helper requests pass through the
        // app's own request signing path.
        return QsHelper.getHttpHelper().create(UserHttp.class, EncryptionParams.createMarker());
    }

    static String newPhone() {
        // The random number is padded to eight digits, so the result always has eleven: 42 gives
        // "13800000042". Two calls can still collide, though rarely.
        return "138" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /** A registered number with a password, as the register screens leave it (not logged in here). */
    static String userWithPassword(String pwd) {
        String phone = newPhone();
        http().requestVerifyCode(phone);
        assertEquals("0", http().checkVerifyCode(phone, server().smsCode(phone)).result);
        assertEquals("0", http().requestRegister(phone, SignUtil.encrypt(pwd)).result);
        return phone;
    }
}
