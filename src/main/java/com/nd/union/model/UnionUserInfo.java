package com.nd.union.model;

import java.io.Serializable;

/**
 * 登录用户信息
 */
@SuppressWarnings("serial")
public class UnionUserInfo implements Serializable {

    /** 账号ID **/
    public String accountId;

    /** 登录凭证 **/
    public String token;

    /** 渠道平台ID **/
    public int platform;

    /** 渠道额外信息 **/
    public String extra;
}
