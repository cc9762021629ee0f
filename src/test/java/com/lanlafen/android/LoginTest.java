/*
 * Tests for signing in, binding a phone, choosing sex and audience group, the settings screen,
 * feedback, logout, and staying signed in after a restart, all run against the base class's
 * server. The helpers shorten common steps: userTab opens the user tab and runs the main looper,
 * toast waits for a given toast text, and code requests a verification code, reads back the code
 * the server made for that phone and types it in. Signed-in state lives in
 * Global.currentAccountModel and in DBHelper's stored account, and the tests check both. The
 * server's accounts decide the flow: one number already has a profile, while the others register
 * as new.
 */
package com.lanlafen.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.google.gson.reflect.TypeToken;
import com.lanlafen.android.activity.AgeGroupActivity;
import com.lanlafen.android.activity.BindPhoneActivity;
import com.lanlafen.android.activity.LoadUrlActivity;
import com.lanlafen.android.activity.LoginActivity;
import com.lanlafen.android.activity.LoginPhoneActivity;
import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.SetActivity;
import com.lanlafen.android.activity.UserFeedBackActivity;
import com.lanlafen.android.activity.UserSexActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in by phone or WeChat, bind phone, sex, audience group, settings and logout, feedback. */
public class LoginTest extends AppTest {

    /** Clicks the user tab of the main shell. */
    private static void userTab(MainActivity main) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // Idling runs the work the tab switch posts, so a login screen it starts or a fragment it
        // adds is there for the caller.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment userCenter(MainActivity main) {
        // The lookup returns null until the user tab has been shown, which is why callers check
        // for null before isVisible.
        return main.getSupportFragmentManager().findFragmentByTag("3");
    }

    private void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the phone, asks for the code, types the code the server made and presses the given button. */
    private void code(Activity screen, String phone, int button) {
        ((EditText) screen.findViewById(R.id.phoneEt)).setText(phone);
        // The toast count is taken before the tap, so the wait knows when the screen has handled
        // the send-code answer.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.sendCodeButton).performClick();
        // the screen has taken the server's answer (its toast) before the button's answer can come
        until(() -> server.smsCode(phone) != null && ShadowToast.shownToastCount() > shown);
        ((EditText) screen.findViewById(R.id.codeEt)).setText(server.smsCode(phone));
        // The button is passed in because the login screen and the bind screen finish with
        // different buttons.
        screen.findViewById(button).performClick();
    }

    @Test
    public void chooserOpensPhoneLoginAndWechatWithoutClientSaysSo() {
        // Nobody is signed in, so the user tab starts the login chooser instead of showing the
        // user centre.
        MainActivity main = start(MainActivity.class, null);
        userTab(main);
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.wechatButton).isShown() && login.findViewById(R.id.phoneButton).isShown());
        login.findViewById(R.id.wechatButton).performClick();
        // The test environment has no WeChat client, so the WeChat button only shows a toast.
        toast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
        login.findViewById(R.id.phoneButton).performClick();
        assertTrue(next(login) instanceof LoginPhoneActivity);
        Toolbar bar = login.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it finishes the
        // chooser.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void newUserSignsInByPhonePicksSexAndGroupAndSeesProfile() {
        MainActivity main = start(MainActivity.class, null);
        userTab(main);
        Activity login = next(main);
        login.findViewById(R.id.phoneButton).performClick();
        Activity phone = next(login);
        code(phone, "13700000009", R.id.loginButton);
        until(() -> Global.currentAccountModel != null);
        // Signing in finishes both the chooser and the phone screen.
        assertTrue(login.isFinishing() && phone.isFinishing());
        // A new account is sent to the sex screen first, then to the group screen.
        Activity sex = next(phone);
        assertTrue(sex instanceof UserSexActivity);
        sex.findViewById(R.id.manTv).performClick();
        until(sex::isFinishing);
        Activity group = next(sex);
        assertTrue(group instanceof AgeGroupActivity);
        GridView grid = group.findViewById(R.id.mGridView);
        // The four groups come from the server, so the adapter is empty until they arrive.
        until(() -> grid.getAdapter().getCount() == 4);
        // The view for position 2, the third group, is built directly, and its checkbox is ticked;
        // the server gives that group the id "103" checked below.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.checkBox).performClick();
        shadowOf(group).clickMenuItem(R.id.completeButton);
        until(group::isFinishing);
        assertEquals("103", Global.currentAccountModel.getLaunchObjectId());
        userTab(main);
        until(() -> userCenter(main) != null && userCenter(main).isVisible());
        // The nickname the server gives a new account ends in the last four digits of its phone
        // number: 0009 here.
        assertEquals("用户0009", text(userCenter(main).getView(), R.id.nickTv));
        ImageView sexIv = userCenter(main).getView().findViewById(R.id.sexIv);
        assertEquals(R.mipmap.my_male, shadowOf(sexIv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingOrWrongCodeAndBadPhoneAreRefusedWithTheServersMessage() {
        LoginPhoneActivity phone = start(LoginPhoneActivity.class, null);
        ((EditText) phone.findViewById(R.id.phoneEt)).setText("13700000009");
        ((EditText) phone.findViewById(R.id.codeEt)).setText("123456");
        // No code has been requested yet, so the login is refused without checking the typed code.
        phone.findViewById(R.id.loginButton).performClick();
        toast("请先获取验证码");
        phone.findViewById(R.id.sendCodeButton).performClick();
        until(() -> server.smsCode("13700000009") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.codeEt)).setText(server.smsCode("13700000009").equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.loginButton).performClick();
        toast("验证码错误");
        ((EditText) phone.findViewById(R.id.phoneEt)).setText("12345");
        phone.findViewById(R.id.sendCodeButton).performClick();
        toast("请输入正确的手机号");
        assertNull(Global.currentAccountModel);
        assertFalse(phone.isFinishing());
    }

    @Test
    public void wechatUserBindsAFreePhone() {
        LoginActivity login = start(LoginActivity.class, null);
        // The WeChat client would hand over the user; the stand-in has none, so the screen's own request is sent.
        login.sendHttpPost("http://api.service.example/api/user/login",
                "{\"channelId\":\"2\",\"openId\":\"wx-openid-1\",\"nickName\":\"微信用户\",\"loginType\":\"1\",\"gender\":\"m\"}",
                new TypeToken<ResponseModel<AccountModel>>() {
                }.getType(), 104);
        until(() -> Global.currentAccountModel != null);
        Activity bind = next(login);
        assertTrue(bind instanceof BindPhoneActivity);
        // This number already belongs to the account signIn uses, so binding it is refused.
        code(bind, "13900000001", R.id.bindButton);
        toast("该手机号已被其他账号绑定");
        code(bind, "13700000008", R.id.bindButton);
        until(bind::isFinishing);
        assertEquals("13700000008", Global.currentAccountModel.getPhone());
        // The bound phone is stored in the database too, not only in memory.
        assertEquals("13700000008", DBHelper.getInstance(login).getRecentAccountModel().getPhone());
        assertTrue(next(bind) instanceof AgeGroupActivity);
    }

    @Test
    public void settingsShowConfigAndCacheAndOpenHelpAboutFeedback() throws Exception {
        // 2048 bytes in the cache directory show as 2048 / 1024 = 2.00 KB on the settings screen.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetActivity set = start(SetActivity.class, null);
        assertEquals("2.00 KB", text(set.getWindow().getDecorView(), R.id.cacheTv));
        // The service phone number comes from the server's config, so the wait polls until it is
        // filled in.
        until(() -> text(set.getWindow().getDecorView(), R.id.telTv).equals("400-800-8808"));
        set.findViewById(R.id.helpLayout).performClick();
        Activity help = next(set);
        assertTrue(help instanceof LoadUrlActivity);
        assertTrue(help.getIntent().getStringExtra("webview_url").endsWith("/h5/help"));
        set.findViewById(R.id.aboutLayout).performClick();
        // The about screen's intent is only taken off the stack and checked, not built into a
        // screen.
        assertTrue(shadowOf(set).getNextStartedActivity().getStringExtra("webview_url").endsWith("/h5/about"));
        set.findViewById(R.id.clearCacheLayout).performClick();
        // Clearing the cache resets the label to 0 KB and deletes the file written above.
        assertEquals("0 KB", text(set.getWindow().getDecorView(), R.id.cacheTv));
        assertFalse(cached.exists());
        set.findViewById(R.id.feedbookLayout).performClick();
        assertTrue(next(set) instanceof UserFeedBackActivity);
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        signIn("13900000001");
        UserFeedBackActivity feedback = start(UserFeedBackActivity.class, null);
        // Submitting with no text is refused with a toast, and the screen stays open.
        shadowOf(feedback).clickMenuItem(R.id.submitButton);
        toast("请输入意见反馈");
        ((EditText) feedback.findViewById(R.id.contentEt)).setText("希望增加夜间模式 & 更多城市");
        shadowOf(feedback).clickMenuItem(R.id.submitButton);
        toast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutReturnsTheShellToSignedOut() {
        signIn("13900000001");
        MainActivity main = start(MainActivity.class, null);
        userTab(main);
        until(() -> userCenter(main) != null && userCenter(main).isVisible());
        assertEquals("张小明", text(userCenter(main).getView(), R.id.nickTv));
        userCenter(main).getView().findViewById(R.id.settingLayout).performClick();
        SetActivity set = (SetActivity) next(main);
        set.findViewById(R.id.exitLayout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logging out clears the account both in memory and in the database.
        assertNull(Global.currentAccountModel);
        assertNull(DBHelper.getInstance(set).getRecentAccountModel());
        assertTrue(next(set) instanceof LoginActivity);
        // The shell goes back to its first tab, and the user tab opens the login chooser again.
        assertEquals(0, ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        userTab(main);
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void signedInUserIsStillSignedInAfterRestart() {
        signIn("13900000001");
        // a new process: nothing in memory but what the application restores
        Global.currentAccountModel = null;
        // onCreate reloads the account stored in the database into Global, and the asserts that
        // follow depend on that.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = start(MainActivity.class, null);
        userTab(main);
        until(() -> userCenter(main) != null && userCenter(main).isVisible());
        assertEquals("张小明", text(userCenter(main).getView(), R.id.nickTv));
        assertEquals("13900000001", Global.currentAccountModel.getPhone());
    }
}
