/*
 * Checks each way NdOverseasSdk logs a user in, logs out and switches account, through the screens
 * it opens on the activity from OverseasHost. Tests create accounts on the server's account API
 * and click through the login, register, third-party and saved-account dialogs. They then compare
 * the callback's code and user with the server's accounts and sessions and with what AccountStore
 * saved. Several tests change appInfo flags after init but before a login starts, to skip or reach
 * the guest screenshot and bind-mail prompts.
 */
package com.nd.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.overseas.core.SdkController;
import com.nd.overseas.history.AccountStore;
import com.nd.overseas.history.LoginAccount;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.standin.PlatformSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.AccountApi;

/** Jobs 9 (each way of logging in), 10 (logout) and 11 (switch account), from NdOverseasSdk. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OverseasHost {

    @Test
    public void accountAndPassword() throws Exception {
        // The user has to match the server's uin, be the SDK's current user, hold a live server
        // session and be saved as the last account.
        AccountApi.Account account = server.accountApi.create("alice", "secret1", false);
        NdUserInfo user = logIn("alice", "secret1");
        assertEquals(account.uin, user.getUin());
        assertEquals(account.uin, NdOverseasSdk.getUserInfo().getUin());
        assertTrue(server.accountApi.sessions.containsKey(user.getSessionId()));
        assertEquals("alice", AccountStore.getLastAccount(activity).getName());
    }

    @Test
    public void threeWrongPasswordsLeadToTheOtherLoginsAndGuest() throws Exception {
        server.accountApi.create("bob", "right", false);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        // Each wrong attempt ends in a confirm and one callback with WRONG_PASSWORD, so after
        // attempt i the listener has been called exactly i times. The copy into calls lets the
        // lambda use the loop count.
        for (int i = 1; i <= 3; i++) {
            awaitTop(LoginDialog.class);
            type(Res.id.nd_et_account, "bob");
            type(Res.id.nd_et_password, "wrong");
            click(Res.id.nd_btn_login);
            awaitTop(ConfirmDialog.class);
            click(Res.id.nd_btn_confirm);
            int calls = i;
            assertTrue(await(() -> result.calls == calls));
            assertEquals(AccountApi.WRONG_PASSWORD, result.code);
        }
        // After the third failure the confirm suggests guest login instead. Confirming leads to
        // the third-party screen, whose guest button gives the fourth callback, with code 0.
        assertEquals(activity.getString(Res.string.nd_geuest_login_fail_result), text(Res.id.nd_content));
        click(Res.id.nd_btn_confirm);
        awaitTop(ThirdLoginDialog.class);
        // Both prompts are switched off before the guest button is clicked, so the guest login
        // answers without further dialogs.
        appInfo.setShowGuestScreenshot(false);
        appInfo.setShowBindEmailAlert(false);
        click(Res.id.nd_btn_guest);
        assertTrue(await(() -> result.calls == 4));
        assertEquals(0, result.code);
        assertTrue(NdOverseasSdk.getUserInfo().isGuest());
    }

    @Test
    public void registerLogsInTheNewAccount() throws Exception {
        appInfo.setMainLoginType(MainLoginType.REGISTER);
        // A one-element array lets the listener lambda count register events, since it cannot
        // change a local int.
        int[] registered = {0};
        NdOverseasSdk.setRegisterListener(() -> registered[0]++);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        awaitTop(RegisterDialog.class);
        type(Res.id.nd_et_account, "carol");
        type(Res.id.nd_et_password, "pw123");
        click(Res.id.nd_btn_register);
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertEquals(server.accountApi.accounts.get("carol").uin, result.data.getUin());
        // Exactly one register event for one registration.
        assertEquals(1, registered[0]);
    }

    @Test
    public void guestLoginSavesItsAccountAndPromptsToBind() throws Exception {
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.guestLogin(activity, result);
        // Both prompts are on here: first the save-to-album alert, then the bind-mail confirm.
        // Cancelling the latter still completes the login.
        awaitTop(AlertDialog.class);
        assertEquals(activity.getString(Res.string.nd_account_password_save_to_album), text(Res.id.nd_content));
        click(Res.id.nd_btn_confirm);
        awaitTop(ConfirmDialog.class);
        assertEquals(activity.getString(Res.string.nd_alert_bind_mail_content), text(Res.id.nd_content));
        click(Res.id.nd_btn_cancel);
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertTrue(result.data.isGuest());
        LoginAccount saved = AccountStore.getLastAccount(activity);
        // Type 0 marks the saved guest. Its saved password equals the server's, so it can log in
        // again later.
        assertEquals(0, saved.getType());
        assertEquals(server.accountApi.accounts.get(saved.getName()).password, saved.getPassword());
    }

    @Test
    public void guestWhoClosesTheScreenshotPromptIsStillLoggedIn() throws Exception {
        appInfo.setShowBindEmailAlert(false);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.guestLogin(activity, result);
        // Leaving the screenshot alert with back still reports a logged-in guest.
        awaitTop(AlertDialog.class).onBackPressed();
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertTrue(result.data.isGuest());
    }

    @Test
    public void guestWhosePasswordChangedGetsMinus39OrANewGuest() throws Exception {
        NdUserInfo first = logInGuest();
        String firstUin = first.getUin();
        // With the server password changed, the saved guest's credentials fail. The prompt then
        // offers two ways: confirm gives -39 and leaves no user, while cancel creates a new guest
        // with another uin.
        server.accountApi.accounts.get(first.getUserName()).password = "changed";
        NdOverseasSdk.logout(activity);

        Result<NdUserInfo> refused = new Result<>();
        NdOverseasSdk.guestLogin(activity, refused);
        awaitTop(ConfirmDialog.class);
        click(Res.id.nd_btn_confirm);
        assertTrue(await(() -> refused.calls == 1));
        assertEquals(-39, refused.code);
        assertNull(NdOverseasSdk.getUserInfo());

        Result<NdUserInfo> renewed = new Result<>();
        NdOverseasSdk.guestLogin(activity, renewed);
        awaitTop(ConfirmDialog.class);
        click(Res.id.nd_btn_cancel);
        assertTrue(await(() -> renewed.calls == 1));
        assertEquals(0, renewed.code);
        assertTrue(renewed.data.isGuest());
        assertNotEquals(firstUin, renewed.data.getUin());
    }

    @Test
    public void defaultGuestLoginAtTheFirstLogin() throws Exception {
        appInfo.setShowGuestScreenshot(false);
        appInfo.setShowBindEmailAlert(false);
        // SET_DEFAULT_GUEST_LOGIN answers 0. With it on, this first login becomes a guest without
        // any dialog.
        assertEquals(0, action(new Intent("SET_DEFAULT_GUEST_LOGIN").putExtra("defaultGuestLogin", true)).code);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertTrue(result.data.isGuest());
    }

    @Test
    public void initEndsItsThread() throws Exception {
        // Threads named init[SDK] are noted before a second init. Once it answers, every such
        // thread still alive must be one seen before, so the new init thread has ended.
        Supplier<Set<Thread>> initThreads = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("init[SDK]")).collect(Collectors.toSet());
        Set<Thread> before = initThreads.get();
        Result<Void> init = new Result<>();
        NdOverseasSdk.init(activity, appInfo, init);
        assertTrue(await(() -> init.calls == 1));
        assertTrue(await(() -> before.containsAll(initThreads.get())));
    }

    @Test
    public void defaultThirdLoginListsBeforeInitAreIgnored() {
        // Clearing the controller's static instance returns the SDK to its state before init. The
        // three list setters must then change nothing, leaving a fresh controller without app
        // info.
        ReflectionHelpers.setStaticField(SdkController.class, "instance", null);
        NdOverseasSdk.setAllDefaultThirdLoginList(activity);
        NdOverseasSdk.setDefaultThirdLoginList(activity, Collections.singletonList(Platform.GOOGLE));
        NdOverseasSdk.addDefaultThirdLoginList(activity, Platform.FACEBOOK);
        assertNull(SdkController.getInstance().getAppInfo());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        // A Facebook login makes a new user, isNewUser 1. Afterwards the SDK reports Facebook and
        // open id fb-42 as the third platform.
        appInfo.setMainLoginType(MainLoginType.THIRD_LOGIN);
        PlatformSdk.addAccount(Platform.FACEBOOK.getCode(), "fb-42");
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        awaitTop(ThirdLoginDialog.class);
        clickText(Res.id.nd_platforms, "Log in with Facebook");
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertEquals(1, result.data.getIsNewUser());
        assertEquals(Platform.FACEBOOK, NdOverseasSdk.getThirdPlatform());
        assertEquals("fb-42", NdOverseasSdk.getThirdPlatformOpenId());
    }

    @Test
    public void logoutClearsTheUserAndTheNextLoginTakesTheSavedAccount() throws Exception {
        AccountApi.Account account = server.accountApi.create("dave", "pw", false);
        String session = logIn("dave", "pw").getSessionId();
        // Logout clears the current user at once, but the server session goes away later, hence
        // the await.
        NdOverseasSdk.logout(activity);
        assertNull(NdOverseasSdk.getUserInfo());
        assertTrue(await(() -> !server.accountApi.sessions.containsKey(session)));

        Result<NdUserInfo> again = new Result<>();
        // With a saved account, login answers without any dialog by logging that account in again.
        NdOverseasSdk.login(activity, again);
        assertTrue(await(() -> again.calls == 1));
        assertEquals(0, again.code);
        assertEquals(account.uin, again.data.getUin());

        // When the saved account no longer logs in, the login screen opens with its name.
        NdOverseasSdk.logout(activity);
        // The password changes after logout, so the saved account fails and login falls back to
        // the login screen with its name filled in.
        account.password = "changed";
        NdOverseasSdk.login(activity, new Result<>());
        awaitTop(LoginDialog.class);
        assertEquals("dave", text(Res.id.nd_et_account));
    }

    @Test
    public void switchAccountFromTheSavedListReportsTheNewUser() throws Exception {
        AccountApi.Account frank = server.accountApi.create("frank", "pw2", false);
        server.accountApi.create("erin", "pw1", false);
        logIn("erin", "pw1");
        // The last values, 1000 and 1000 plus 30 days in milliseconds (2,592,001,000), put gina
        // ahead of frank in the newest-first order. erin is saved by the real login.
        AccountStore.saveAccount(activity, new LoginAccount("frank", "pw2", 1, 1000));
        AccountStore.saveAccount(activity, new LoginAccount("gina", "pw3", 1, 1000 + 30 * 86400000L));
        // The fast login list makes switchAccount open the saved-account list.
        appInfo.setShowFastLoginList(true);

        Result<NdUserInfo> switched = new Result<>();
        NdOverseasSdk.switchAccount(activity, switched);
        awaitTop(FastLoginListDialog.class);
        // The current account, erin, starts out selected.
        assertEquals("erin", text(Res.id.nd_tv_account));
        // The selected account leads, the others follow newest first, however far apart.
        click(Res.id.nd_tv_account);
        // After erin is chosen and the list reopened, erin sits in row 0 and gina, the newer of
        // the others, in row 1.
        clickText(Res.id.nd_account_list, "erin");
        click(Res.id.nd_tv_account);
        ViewGroup rows = top().findViewById(Res.id.nd_account_list);
        assertEquals("gina", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getText().toString());
        // Picking frank fills the account field and closes the list.
        clickText(Res.id.nd_account_list, "frank");
        assertEquals("frank", text(Res.id.nd_tv_account));
        assertFalse(top().findViewById(Res.id.nd_account_list).getVisibility() == View.VISIBLE);
        // Logging in from the list reports frank both to the callback and as the current user.
        click(Res.id.nd_btn_login);
        assertTrue(await(() -> switched.calls == 1));
        assertEquals(0, switched.code);
        assertEquals(frank.uin, switched.data.getUin());
        assertEquals(frank.uin, NdOverseasSdk.getUserInfo().getUin());
    }
}
