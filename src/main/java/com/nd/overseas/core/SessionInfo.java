/*
 * Public-field holder for a login session: token, expiry, user identity and flags, linked
 * accounts, signature and device details; it has no methods.
 */
package com.nd.overseas.core;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public class SessionInfo {

    public int errorCode;

    public String sessionToken;

    public int expireTime;

    public String userId;

    public String nickname;

    public boolean guest;

    public boolean bindable;

    public boolean lite;

    public String email;

    public byte[] signature;

    public List<ExtendPlatform> accounts;

    public int resolutionW;

    public int resolutionH;

    public String imeiCode;
}
