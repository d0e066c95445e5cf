package com.nd.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.overseas.history.AccountStore;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.r.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountApi;

/** Job 9 (each way of logging in), 10 (logout) and 11 (switch account), from NdOverseasSdk. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OverseasHost {

    @Test
    public void accountAndPassword() throws Exception {
        AccountApi.Account account = server.accountApi.create("alice", "secret1", false);
        Result<NdUserInfo> result = new Result<>();
        NdOverseasSdk.login(activity, result);
        awaitTop(LoginDialog.class);
        type(Res.id.nd_et_account, "alice");
        type(Res.id.nd_et_password, "secret1");
        click(Res.id.nd_btn_login);
        awaitTop(ConfirmDialog.class);
        click(Res.id.nd_btn_confirm);
        assertTrue(await(() -> result.calls == 1));
        assertEquals(0, result.code);
        assertEquals(account.uin, result.data.getUin());
        assertEquals(account.uin, NdOverseasSdk.getUserInfo().getUin());
        assertEquals("alice", AccountStore.getLastAccount(activity).getName());
    }
}
