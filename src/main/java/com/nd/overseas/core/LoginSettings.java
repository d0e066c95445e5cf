package com.nd.overseas.core;

import com.nd.overseas.thirdparty.config.LoginConfigItem;

import java.util.List;

/**
 * The login settings the account server gives: the third-party logins it accepts for the app.
 * Null until fetched.
 */
public class LoginSettings {

    /**
     * Check for null before use; an empty list means no third-party login is accepted.
     */
    public List<LoginConfigItem> thirdLoginConfigs;
}
