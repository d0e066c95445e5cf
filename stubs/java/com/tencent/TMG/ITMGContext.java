/*
 * Stand-in for Tencent GME's ITMGContext (outside voice service): keeps the SDK's state (init,
 * room, room type, audio and accompany settings) and queues the events the voice service would
 * send; Poll hands them to the registered delegate. No audio is captured or played, so levels
 * stay 0.
 */
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.av.sig.AuthBuffer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ITMGContext {
    static final int AV_OK = 0;
    static final int AV_ERR_FAILED = 1;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY,
        ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
        ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START,
        ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP
    }

    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext sInstance;

    private final List<Object[]> events = new ArrayList<>();
    private final ITMGRoom room = new ITMGRoom(this);
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ITMGAudioEffectCtrl audioEffectCtrl = new ITMGAudioEffectCtrl(this);
    private ITMGDelegate delegate;
    private String appId;
    private String openId;
    private String roomId;
    private int roomType;
    private boolean paused;

    public static synchronized ITMGContext GetInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ITMGContext();
        }
        return sInstance;
    }

    public int Init(String appId, String openId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(openId)) {
            return AV_ERR_FAILED;
        }
        this.appId = appId;
        this.openId = openId;
        return AV_OK;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        String error = checkAuth(roomId, authBuffer);
        if (error == null) {
            this.roomId = roomId;
            this.roomType = roomType;
        }
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(error));
        return error == null ? AV_OK : AV_ERR_FAILED;
    }

    public int ExitRoom() {
        if (roomId == null) {
            return AV_ERR_FAILED;
        }
        roomId = null;
        room.sharingRoomId = null;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(null));
        return AV_OK;
    }

    public boolean IsRoomEntered() {
        return roomId != null;
    }

    public int Pause() {
        paused = true;
        return AV_OK;
    }

    public int Resume() {
        paused = false;
        return AV_OK;
    }

    public int Uninit() {
        appId = null;
        openId = null;
        roomId = null;
        delegate = null;
        synchronized (events) {
            events.clear();
        }
        return AV_OK;
    }

    /** Hands the queued events to the delegate, in order. */
    public void Poll() {
        List<Object[]> pending;
        synchronized (events) {
            pending = new ArrayList<>(events);
            events.clear();
        }
        for (Object[] event : pending) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
        return audioEffectCtrl;
    }

    /** Null when the buffer was made for this app, user and room; else why not. */
    String checkAuth(String roomId, byte[] authBuffer) {
        if (appId == null) {
            return "not initialized";
        }
        String signed = AuthBuffer.signedPart(Integer.parseInt(appId), roomId, openId);
        // Only the app, room and user text at the front is compared, and the HMAC after it is
        // never checked. GME's service rejects a buffer that the app key did not sign.
        return authBuffer != null && new String(authBuffer, StandardCharsets.UTF_8).startsWith(signed)
                ? null : "auth buffer does not match";
    }

    String getRoomId() {
        return roomId;
    }

    void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    int getRoomType() {
        return roomType;
    }

    void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    static Intent result(String error) {
        Intent intent = new Intent();
        intent.putExtra("result", error == null ? AV_OK : AV_ERR_FAILED);
        intent.putExtra("error_info", error == null ? "" : error);
        return intent;
    }

    void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        synchronized (events) {
            events.add(new Object[]{type, data});
        }
    }
}
