/*
 * Holds the logged-in account as plain fields, plus the platforms it has bound and not bound.
 * Nothing here sets the fields, so a new instance starts empty, and clear() returns one to that
 * state. The list and map getters hand out the live collections, so changes made through them, or
 * by the clean methods, alter this user. toJson gives the game a subset that leaves out the
 * session id, password, new-user flag and bind lists.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the account server describes it.
 */
public class NdUserInfo {

    private String uin;

    private String sessionId;

    private String userName;

    private String pwd;

    private String email;

    private boolean guest;

    /**
     * Kept as an int rather than a boolean; clear() resets it to 0.
     */
    private int isNewUser;

    /** The platform the user logged in with (a Platform code). */
    private int thirdPlatformType;

    private String thirdPlatformOpenId;

    /** The platform bound last. */
    private int bindThirdPlatformType;

    /**
     * Keyed by Platform, so each platform holds at most one account string.
     */
    private HashMap<Platform, String> thirdAccountList = new HashMap<>();

    private List<PlatformBindInfo> hasBindPlatformList = new ArrayList<>();

    private List<PlatformBindInfo> unBindPlatformList = new ArrayList<>();

    public String getUin() {
        return uin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getEmail() {
        return email;
    }

    public boolean isGuest() {
        return guest;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getThirdPlatformType() {
        return thirdPlatformType;
    }

    /**
     * Null when the login platform is not a known Platform.
     */
    public Platform getPlatform() {
        // Code 0 (also the value after clear) maps to Platform.NONE, not null, while a code such
        // as 5 with no enum constant gives null.
        return Platform.getPlatform(thirdPlatformType);
    }

    public String getThirdPlatformOpenId() {
        return thirdPlatformOpenId;
    }

    public int getBindThirdPlatformType() {
        return bindThirdPlatformType;
    }

    /**
     * Returns the map itself, not a copy, so callers share it with this object.
     */
    public HashMap<Platform, String> getThirdAccountList() {
        return thirdAccountList;
    }

    /**
     * The live list; SdkUtil.thirdPlatformListToString reads it to build the bound platforms'
     * JSON.
     */
    public List<PlatformBindInfo> getHasBindPlatformList() {
        return hasBindPlatformList;
    }

    public List<PlatformBindInfo> getUnBindPlatformList() {
        return unBindPlatformList;
    }

    public void cleanHasBindPlatform() {
        hasBindPlatformList.clear();
    }

    public void cleanUnBindPlatform() {
        unBindPlatformList.clear();
    }

    /**
     * The collections are emptied in place rather than replaced, so references obtained earlier
     * from the getters also see them empty.
     */
    public void clear() {
        uin = null;
        sessionId = null;
        userName = null;
        pwd = null;
        email = null;
        guest = false;
        isNewUser = 0;
        thirdPlatformType = 0;
        thirdPlatformOpenId = null;
        bindThirdPlatformType = 0;
        thirdAccountList.clear();
        cleanHasBindPlatform();
        cleanUnBindPlatform();
    }

    /**
     * The user as the game reads it, without session or password; null if it cannot be built.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a cleared user serialises to
            // just {"isGuest":false,"thirdPlatformType":0}.
            json.put("uin", uin);
            json.put("userName", userName);
            json.put("email", email);
            // The field guest goes out under the key isGuest.
            json.put("isGuest", guest);
            json.put("thirdPlatformType", thirdPlatformType);
            json.put("thirdPlatformOpenId", thirdPlatformOpenId);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
