/*
 * Login start screen whose decisions live in AccountLoginPresenter. This class wires the buttons
 * and implements LoginView, so the presenter can switch between the auto-login view, the account
 * panel and the expandable list of saved accounts. The constructor sets every click handler and
 * the close button before it calls startLogin, because the presenter may log in or change panels
 * at once. The presenter supplies the accounts and handles selection, deletion and the other-login
 * path.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.overseas.account.guest.AccountLoginPresenter;
import com.nd.overseas.core.SdkController;
import com.nd.overseas.history.LoginAccount;
import com.nd.overseas.mvp.view.contract.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.List;

/**
 * The start of a login: logs in the last account (or a default guest) at once, else offers the
 * saved accounts, else opens the config's main login screen. withGuest lets it log in guests.
 */
public class FastLoginListDialog extends BaseDialog implements LoginView {

    /**
     * Built in the constructor with this view and the game's listener; every click on this screen
     * is passed to it.
     */
    private final AccountLoginPresenter presenter;

    public FastLoginListDialog(Activity activity, boolean withGuest, NdCallbackListener<NdUserInfo> listener) {
        super(activity, Res.layout.nd_dialog_fast_login_list);
        presenter = new AccountLoginPresenter(this, listener);
        setClick(Res.id.nd_tv_account, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current account's name expands the saved-account list below it.
                showLoginList();
            }
        });
        setClick(Res.id.nd_btn_login, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginSelected();
            }
        });
        setClick(Res.id.nd_btn_other, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginWithAccount(null);
            }
        });
        setCloseButton(SdkController.getInstance().getAppInfo().isShowLoginCloseIcon(), listener);
        // Called last, so any panel change or immediate login the presenter makes finds the views
        // and handlers already in place.
        presenter.startLogin(withGuest);
    }

    @Override
    public void hideAutoLoginView() {
        findViewById(Res.id.nd_auto_login).setVisibility(View.GONE);
    }

    @Override
    public void showAutoLoginView() {
        findViewById(Res.id.nd_auto_login).setVisibility(View.VISIBLE);
        // The auto-login view and the account panel take turns: this shows the first and hides the
        // second, and initView does the reverse and also collapses the list.
        findViewById(Res.id.nd_account_panel).setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        findViewById(Res.id.nd_account_panel).setVisibility(View.VISIBLE);
        findViewById(Res.id.nd_account_list).setVisibility(View.GONE);
    }

    @Override
    public void showSelectAccount(LoginAccount account) {
        ((TextView) findViewById(Res.id.nd_tv_account)).setText(account.getName());
        // Picking an account collapses the list again.
        findViewById(Res.id.nd_account_list).setVisibility(View.GONE);
    }

    /**
     * One row a saved account: its name selects it, the button next to it deletes it.
     */
    @Override
    public void showLoginList() {
        LinearLayout list = findViewById(Res.id.nd_account_list);
        // Each call clears the old rows first, so repeated taps rebuild the list and do not add
        // duplicate rows.
        list.removeAllViews();
        List<LoginAccount> accounts = presenter.getAccountList();
        for (int i = 0; i < accounts.size(); i++) {
            // position is the index in the presenter's list at build time, so onAccountSelected
            // relies on that list keeping the same order until the rows are rebuilt.
            final int position = i;
            final LoginAccount account = accounts.get(i);
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(account.getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onAccountSelected(position);
                }
            });
            Button delete = new Button(getContext());
            delete.setText(Res.string.nd_btn_tip_confirm_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete hands over the account object itself, not its index.
                    presenter.onItemDeleteClick(account);
                }
            });
            // Width 0 with weight 1 gives the name all the spare width of the row, and the delete
            // button keeps its own size.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(delete);
            list.addView(row);
        }
        list.setVisibility(View.VISIBLE);
    }
}
