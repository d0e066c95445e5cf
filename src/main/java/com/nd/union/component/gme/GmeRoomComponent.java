/*
 * Bridges string actions to the Tencent GME voice SDK: joining, switching, leaving and sharing
 * rooms, microphone and speaker control, and accompaniment playback. sendMessage maps each action
 * to a wrapper method that calls the ITMGContext singleton. SDK events arrive through
 * TMGDispatcherBase delegates registered with TMGCallbackDispatcher, and query results come back
 * from sendMessage; both become an event code (110–139) plus a JSON string passed to onExtraData.
 * enterRoom must run first, since it stores the static callback, initialises the SDK once and
 * registers the delegates. onDestroy reverses all of that, so the next enterRoom starts from
 * scratch.
 */
package com.nd.union.component.gme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.tencent.TMG.ITMGContext;
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.tencent.av.sig.AuthBuffer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯gme语音房间组件
 */
public class GmeRoomComponent implements IComponent{

    /**
     * Tag used by every Log call in this class.
     */
    final String TAG = "GmeRoomComponent";
    /**
     * Set by enterRoom and cleared by onDestroy; onFinishAccompanyEvent reads it to decide whether
     * the component is still live.
     */
    private Context mContext;
    /**
     * Static, so it is shared by all instances: the latest enterRoom call's callback receives
     * every event and query result, whichever instance produced them.
     */
    static UnionCallback<String> mCallback;

    /**
     * Static guard for the one-time Init and delegate registration; enterRoom sets it only after
     * Init returns 0, and onDestroy clears it after Uninit.
     */
    static boolean isSDkInit = false;

    /**
     * Credentials and room kept from the last enterRoom so switchRoom can build a new auth buffer;
     * they start as "" so switchRoom refuses to run before any enterRoom.
     */
    private String appId = "";
    private String appKey = "";
    private String openId = "";
    private String roomId = "";

    /**
     * Event codes passed as the first argument of the shared callback; each SDK event or query
     * result has its own code in the range 110 to 139, so callers tell replies apart by code
     * alone.
     */
    final int ITMG_MAIN_EVENT_TYPE_ENTER_ROOM  = 110;
    final int ITMG_MAIN_EVENT_TYPE_EXIT_ROOM  = 111;
    final int ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM  = 112;
    final int ITMG_MAIN_EVENT_TYPE_SHARING_ROOM  = 113;
    final int ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM  = 114;
    final int MSG_ON_ITMG_EVENT_ID_USER_HAS_AUDIO  = 115;
    final int MSG_ON_ITMG_EVENT_ID_USER_NO_AUDIO  = 116;
    final int MSG_ON_ITMG_EVENT_ID_USER_ENTER  = 117;
    final int MSG_ON_ITMG_EVENT_ID_USER_EXIT  = 118;
    final int ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT  = 119;
    final int MSG_ON_ITMG_EVENT_ID_ROOM_QUALITY_CHANGE  = 120;
    final int MSG_ON_ITMG_EVENT_ID_ROOM_TYPE_CHANGE  = 121;
    final int MSG_ON_ITMG_EVENT_ID_GET_ROOM_TYPE  = 122;
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_LEVEL  = 123;
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_STATE  = 124;
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_VOLUME  = 125;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_CAPTURE_ENABLED  = 126;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_SEND_ENABLED  = 127;
    final int MSG_ON_ITMG_EVENT_ID_GET_SEND_STREAM_LEVEL  = 128;
    final int MSG_ON_ITMG_EVENT_ID_IS_ENABLE_AUDIO_RECV  = 129;
    final int MSG_ON_ITMG_EVENT_ID_GET_RECV_STREAM_LEVEL  = 130;
    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_STATE  = 131;
    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_VOLUME  = 132;
    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_LEVEL  = 133;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_PLAY_DEVICE_ENABLED  = 134;
    final int MSG_ON_ITMG_EVENT_ID_ADD_BLACK_LIST  = 135;
    final int MSG_ON_ITMG_EVENT_ID_REMOVE_BLACK_LIST  = 136;
    final int MSG_ON_ITMG_EVENT_ID_FINISH_ACCOMPANY  = 137;
    final int MSG_ON_ITMG_EVENT_ID_ACCOMPANY_VOLUME  = 138;
    final int MSG_ON_ITMG_EVENT_ID_ACCOMPANY_IS_PLAY_END  = 139;

    /**
     * Does nothing; all state is filled in by enterRoom.
     */
    public GmeRoomComponent(){

    }

    /**
     * Room type last requested by enterRoom or reported by a room-type-change event; it starts at
     * 0 until enterRoom stores a value that is never 0.
     */
    int mCurrentRoomType = 0;

    /**
     * 进入房间消息
     * @param callback
     * @param bundle
     */
    public void enterRoom(Context context,UnionCallback<String> callback, Bundle bundle) {
        // Replaces the shared static callback, so an earlier caller stops receiving events from
        // this point on.
        mCallback = callback;
        this.mContext = context;

        // Bundle.getString gives null for a missing key, and Integer.parseInt further down then
        // throws NumberFormatException; a non-numeric appId fails the same way.
        appId = bundle.getString("appId");
        appKey = bundle.getString("appKey");
        openId = bundle.getString("openId");
        roomId = bundle.getString("roomId");
        // A missing or zero roomType becomes 1. For example, a bundle without "roomType" gives
        // getInt 0, so the room is entered with type 1.
        int roomType = bundle.getInt("roomType");
        if(roomType==0)roomType = 1;
        this.mCurrentRoomType = roomType;
        Log.d(TAG,"enterRoom->appId="+appId+"&openId="+openId+"&roomId="+roomId+"&roomType="+roomType+"&isSDkInit="+isSDkInit);

        //第一次进入的时候才调此方法
        if(!isSDkInit){
            // Init receives the appId and openId of the first enterRoom call whose Init succeeds;
            // later calls with different values reuse this initialisation.
            int initFlag = ITMGContext.GetInstance(context).Init(appId, String.valueOf(openId));
            Log.d(TAG,"enterRoom->initFlag="+initFlag);
            // A failed Init is reported as a failed room entry (110) and the flag stays unset, so
            // the next enterRoom initialises again.
            if (initFlag != 0) {
                JSONObject json=new JSONObject();
                try{
                    json.put("result",1);
                    json.put("errorInfo",""+initFlag);
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,json.toString());
                return;
            }
            // Set only after a successful Init, so the poll helper and the delegates below are
            // created once per init/uninit cycle.
            isSDkInit = true;

            // Creates the engine poll helper; onPause, onResume and onDestroy later pause, resume
            // and destroy the same helper.
            EnginePollHelper.createEnginePollHelper();

            //房间成员变化
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, userUpdateEvent);
            //进入或退出房间
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, enterOrExitRoomEvent);
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, enterOrExitRoomEvent);
            //房间连接断开
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, enterOrExitRoomEvent);
            //播放完成回调
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,onFinishAccompanyEvent);
            //切换房间类型
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, onRoomTypeChangeEvent);
            //切换房间
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, switchRommEvent);
            //房间共享
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START, roomSharingEvent);
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP, roomSharingEvent);
            // Runs after every AddDelegate above, so the SDK's single delegate, owned by the
            // dispatcher, forwards each event type to its registered handler.
            ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        }

        // A fresh auth buffer is generated on every call, including repeated enterRoom calls after
        // init. String.valueOf on a null openId yields the text "null" rather than throwing.
        byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId),roomId, String.valueOf(openId),appKey);
        // Entry is asynchronous; the outcome arrives later at enterOrExitRoomEvent and is reported
        // as code 110.
        ITMGContext.GetInstance(context).EnterRoom(roomId,roomType,authBuffer);
    }

    /**
     * 切换房间
     * @param context
     * @param bundle
     */
    public void switchRoom(Context context,Bundle bundle){
        // This local roomId hides the field; the stored roomId is left unchanged by a switch.
        String roomId = bundle.getString("roomId");
        // The credentials from the last enterRoom are required. Before enterRoom they are "", and
        // after an enterRoom with missing keys they are null; TextUtils.isEmpty catches both, and
        // the switch is then only logged.
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(openId)||TextUtils.isEmpty(appKey)){
            Log.e(TAG,"请在先调用进入房间后才能切换房间");
            return;
        }
        // Reuses appId, openId and appKey from enterRoom with the new room id, so the same
        // parseInt rules as in enterRoom apply.
        byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId),roomId, String.valueOf(openId),appKey);
        // The result arrives asynchronously through switchRommEvent as code 112; nothing is
        // returned here.
        ITMGContext.GetInstance(context).GetRoom().SwitchRoom(roomId,authBuffer);
    }

    /**
     * 切换房间回调
     */
    private TMGDispatcherBase switchRommEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            // One handler instance is registered per event type, so the check guards against being
            // called with any other type.
            if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM == eventType){
                // A missing "result" extra defaults to 1, so an event without it is reported as a
                // failure.
                int result = intent.getIntExtra("result", 1);
                String errorInfo = intent.getStringExtra("error_info");
                JSONObject json=new JSONObject();
                try {
                    json.put("result",result);
                    json.put("errorInfo",errorInfo);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,json.toString());
            }
        }
    };

    /**
     * 开始房间共享
     * @param context
     * @param bundle
     */
    public void startRoomSharing(Context context,Bundle bundle){
        String roomId = bundle.getString("roomId");
        String openId = bundle.getString("openId");
        // A refused start is sent through onExtraData as code 113 here; an accepted one reaches
        // the caller through roomSharingEvent as code 113.
        int result = ITMGContext.GetInstance(context).GetRoom().StartRoomSharing(roomId, openId, null);
        // A return value of 0 builds a success JSON that is not sent from here.
        JSONObject json=new JSONObject();
        if (result == 0) {
            try{
                json.put("result",0);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }else{
            try{
                json.put("result",1);
                json.put("errorInfo",""+result);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            onExtraData(ITMG_MAIN_EVENT_TYPE_SHARING_ROOM,json.toString());
        }
    }

    /**
     * 停止房间分享
     * @param context
     */
    public void stopRoomSharing(Context context){
        // As with starting, a refused stop is sent here as code 114; an accepted one is reported
        // through roomSharingEvent as code 114.
        int result = ITMGContext.GetInstance(context).GetRoom().StopRoomSharing();
        JSONObject json=new JSONObject();
        if (result == 0) {
            try{
                json.put("result",0);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }else{
            try{
                json.put("result",1);
                json.put("errorInfo",""+result);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            onExtraData(ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM,json.toString());
        }
    }

    /**
     * 房间共享开始/停止回调
     */
    private TMGDispatcherBase roomSharingEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            // Start and stop share this handler; error_info is read first because both branches
            // use it, and a missing extra gives null.
            String errorInfo = intent.getStringExtra("error_info");
            if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START == eventType) {
                // Defaults to 1 when the extra is missing, so an event without a result counts as
                // a failure. Codes 113 and 114 match the refusal codes sent directly by
                // startRoomSharing and stopRoomSharing.
                int result = intent.getIntExtra("result", 1);
                JSONObject json=new JSONObject();
                try {
                    json.put("result",result);
                    json.put("errorInfo",errorInfo);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_SHARING_ROOM,json.toString());
            }else if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP == eventType){
                int result = intent.getIntExtra("result", 1);
                JSONObject json=new JSONObject();
                try {
                    json.put("result",result);
                    json.put("errorInfo",errorInfo);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM,json.toString());
            }
        }
    };

    /**
     * 退出房间
     * @param context 上下文
     */
    public void exitRoom(Context context) {
        Log.d(TAG,"exitRoom");
        // Leaving is asynchronous; the SDK's exit event reaches enterOrExitRoomEvent and is
        // reported as code 111.
        ITMGContext.GetInstance(context).ExitRoom();
    }

    /**
     * 是否进入房间
     * @param context 上下文
     * @param callback 回调函数
     */
    public void isRoomEntered(Context context, UnionCallback<Boolean> callback) {
        Log.d(TAG,"isRoomEntered()");
        // Unlike most queries, this one answers through the callback passed in, with
        // UnionStateCode.SUCCESS as the code, rather than through the shared callback.
        callback.callback(UnionStateCode.SUCCESS, ITMGContext.GetInstance(context).IsRoomEntered());
    }

    /**
    * 改变房间类型
    * @param context 上下文
    * @param roomType 房间类型
    */
    public int changeRoomType(Context context, int roomType) {
        Log.d(TAG,"changeRoomType("+roomType+")");
        // Returns the SDK's immediate return code; the final outcome and new type arrive later
        // through onRoomTypeChangeEvent as code 121.
        return ITMGContext.GetInstance(context).GetRoom().ChangeRoomType(roomType);
    }

    /**
     * 当前房间类型
     * @param context 上下文
     * @return 房间类型
     */
    public int getRoomType(Context context) {
        Log.d(TAG,"getRoomType()");
        // Reads the type straight from the SDK room object, not from mCurrentRoomType.
        return ITMGContext.GetInstance(context).GetRoom().GetRoomType();
    }

    /**
    * 是否启用mic的状态
    * @param context 上下文
    * @param isEnable 是否启用
    */
    public void enableMic(Context context, boolean isEnable) {
        Log.d(TAG,"enableMic("+isEnable+")");
        // This and the following wrappers each log and forward one call to the SDK's audio
        // controller; any getter value is returned unchanged.
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableMic(isEnable);
    }

    /**
    * 获取录音级别
    * @param context 上下文
    * @return 录音级别
    */
    public int getMicLevel(Context context) {
        Log.d(TAG,"getMicLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicLevel();
    }

    /**
    * 获取麦克风的状态
    * @param context 上下文
    * @return 状态值
    */
    public int getMicState(Context context) {
        Log.d(TAG,"getMicState()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState();
    }

    /**
    * 设置麦克风音量
    * @param context 上下文
    * @param volume 音量
    */
    public void setMicVolume(Context context, int volume) {
        Log.d(TAG,"setMicVolume("+volume+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().SetMicVolume(volume);
    }

    /**
    * 获取麦克风音量
    * @param context 上下文
    * @return 音量
    */
    public int getMicVolume(Context context) {
        Log.d(TAG,"getMicVolume()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicVolume();
    }

    /**
    * 启用/禁用启用/关闭录音设备状态
    * @param context 上下文
    * @param isEnable 是否启用
    */
    public void enableAudioCaptureDevice(Context context, boolean isEnable) {
        Log.d(TAG,"enableAudioCaptureDevice("+isEnable+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioCaptureDevice(isEnable);
    }

    /**
     * 获取录音设备状态,是否已启用
     * @param context 上下文
     * @return 是否已启用
     */
    public boolean isAudioCaptureDeviceEnabled(Context context) {
        Log.d(TAG,"isAudioCaptureDeviceEnabled()");
        // Read-back wrapper; sendMessage wraps the boolean as {"result":0,"isEnabled":...} under
        // code 126.
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioCaptureDeviceEnabled();
    }

    /**
    * 启用/禁用关闭音频发送
    * @param context 上下文
    * @param isEnable 是否启用
    */
    public void enableAudioSend(Context context, boolean isEnable) {
        Log.d(TAG,"enableAudioSend("+isEnable+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(isEnable);
    }

    /**
     * 判断是否已打开发送功即音频发送
     * @param context 上下文
     * @return 是否已打开
     */
    public boolean isAudioSendEnabled(Context context) {
        Log.d(TAG,"IsAudioSendEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioSendEnabled();
    }


    /**
    * 启用或禁用听筒功能
    * @param context 上下文
    * @param isEnable 是否启用
    */
    public void enableSpeaker(Context context, boolean isEnable) {
        Log.d(TAG,"enableSpeaker("+isEnable+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableSpeaker(isEnable);
    }

    /**
     * 获取听音的状态
     * @param context 上下文
     * @return 听音的状态码
     */
    public int getSpeakerState(Context context) {
        Log.d(TAG,"getSpeakerState()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerState();
    }

    /**
     * 设置扬声器听音
     * @param context 上下文
     * @param volume 音量
     */
    public void setSpeakerVolume(Context context, int volume) {
        Log.d(TAG,"setSpeakerVolume("+volume+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(volume);
    }

    /**
     * 获取扬声器听音
     * @param context 上下文
     * @return 音量
     */
    public int getSpeakerVolume(Context context) {
        Log.d(TAG,"getSpeakerVolume");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerVolume();
    }


    /**
     * 获取发送级别
     * @param context 上下文
     * @return 级别
     */
    public int getSendStreamLevel(Context context) {
        Log.d(TAG,"getSendStreamLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSendStreamLevel();
    }

    /**
     * 获取听音级别
     * @param context 上下文
     * @return 级别
     */
    public int getSpeakerLevel(Context context) {
        Log.d(TAG,"getSpeakerLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerLevel();
    }

    /**
     * 启用/禁用环回
     * @param context 上下文
     * @param isEnable 是否启用
     */
    public void enableLoopBack(Context context, boolean isEnable) {
        Log.d(TAG,"enableLoopBack("+isEnable+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableLoopBack(isEnable);
    }

    /**
     * 增加音频黑名单
     * @param context 上下文
     * @param openId 用户id
     * @return 返回码
     */
    public int addAudioBlackList(Context context, String openId) {
        Log.d(TAG,"addAudioBlackList");
        // Returns the SDK code unchanged; sendMessage reports it as {"result":code} under code
        // 135.
        return ITMGContext.GetInstance(context).GetAudioCtrl().AddAudioBlackList(openId);
    }

    /**
     * 删除音频黑名单
     * @param context 上下文
     * @param openId 用户id
     * @return 返回码
     */
    public int removeAudioBlackList(Context context, String openId) {
        Log.d(TAG,"removeAudioBlackList");
        return ITMGContext.GetInstance(context).GetAudioCtrl().RemoveAudioBlackList(openId);
    }

    /**
     * 获取接收流的级别
     * @param context 上下文
     * @param openId 用户id
     * @return 级别
     */
    public int getRecvStreamLevel(Context context, String openId) {
        Log.d(TAG,"getRecvStreamLevel("+openId+")");
        // Queries a single user's receive level by openId; sendMessage puts the level in its reply
        // under both that openId and "level".
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetRecvStreamLevel(openId);
    }

    /**
     * 启用/禁用启用/关闭播放设备
     * @param context 上下文
     * @param isEnable 是否启用
     */
    public void enableAudioPlayDevice(Context context, boolean isEnable) {
        Log.d(TAG,"enableAudioPlayDevice("+isEnable+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioPlayDevice(isEnable);
    }

    /**
     * 获取播放设备的状态
     * @param context 上下文
     * @return 是否激活
     */
    public boolean isAudioPlayDeviceEnabled(Context context) {
        Log.d(TAG,"isAudioPlayDeviceEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioPlayDeviceEnabled();
    }

    /**
     * 启用/禁用音频接收
     * @param context 上下文
     * @param isEnable 是否启用
     * @return 返回码
     */
    public int enableAudioRecv(Context context, boolean isEnable) {
        Log.d(TAG,"enableAudioRecv("+isEnable+")");
        // The SDK return code is returned here, but the sendMessage path does not forward it.
        return ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(isEnable);
    }

    /**
     * 判断是否已开启音频接收
     * @param context 上下文
     * @return 是否已开启
     */
    public boolean isAudioRecvEnabled(Context context) {
        Log.d(TAG,"isAudioRecvEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioRecvEnabled();
    }


    /**
     * 开始订阅网络质量
     */
    public void subscribeRoomQualityEvent(){
        // Quality events are opt-in and not part of enterRoom; subscribing twice still adds the
        // delegate once, since the dispatcher keeps each delegate once per event.
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, onRoomQualityEvent);
    }

    /**
     * 取消订阅网络质量
     */
    public void unSubscribeRoomQualityEvent(){
        // Also called by onDestroy, so quality events stop together with the other delegates.
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, onRoomQualityEvent);
    }

    //房间成员变化
    private TMGDispatcherBase userUpdateEvent = new TMGDispatcherBase() {
        // Registered only for the user-update event type; the id list and event id come as Intent
        // extras.
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE="+eventType);
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE == eventType) {
                // A missing event_id defaults to 0, which matches no case below, so nothing is
                // reported.
                int event_id = intent.getIntExtra("event_id", 0);
                String[] id_list = intent.getStringArrayExtra("user_list"); //user id list
                String userOpenIds = "";
                // Joins the ids with commas. For example, ["u1","u2","u3"] gives "u1,u2,u3", a
                // single id gives just that id, and a null or empty array gives "".
                if(id_list != null && id_list.length>0){
                    for(int i=0;i<id_list.length;i++){
                        if(i>0)userOpenIds+=",";
                        userOpenIds += id_list[i];
                    }
                }
                Log.d(TAG, "OnEvent->eventId="+event_id+",openIds="+userOpenIds);
                JSONObject json=new JSONObject();
                try {
                    // The result is always 0 here; only the event code tells entry, exit and audio
                    // start or stop apart.
                    json.put("result",0);
                    json.put("openIds",userOpenIds);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                //1:进入 2:退出 5:有音频 6:无音频
                switch (event_id) {
                    // SDK ids map to component codes as follows: 1 to 117, 2 to 118, 5 to 115, 6
                    // to 116. For example, event_id 5 with ["u1"] sends code 115 with
                    // {"result":0,"openIds":"u1"}; any other id is dropped.
                    case 1: {
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_ENTER,json.toString());
                        break;
                    }
                    case 2: {
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_EXIT,json.toString());
                        break;
                    }
                    case 5: {
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_HAS_AUDIO,json.toString());
                        break;
                    }
                    case 6: {
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_NO_AUDIO,json.toString());
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    //房间类型切换回调
    private  TMGDispatcherBase onRoomTypeChangeEvent = new TMGDispatcherBase() {

        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE == eventType) {
                if (intent != null) {
                    // Unlike the sharing and switch handlers, a missing result here defaults to 0,
                    // which reads as success.
                    int result = intent.getIntExtra("result", 0);
                    String errorInfo = intent.getStringExtra("error_info");
                    // The new type defaults to 0 when the extra is missing, and that 0 would then
                    // be stored in mCurrentRoomType.
                    int newRoomType = intent.getIntExtra("new_room_type", 0);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result",result);
                        json.put("errorInfo",errorInfo);
                        json.put("newRoomType",newRoomType);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Keeps mCurrentRoomType in step with the SDK's reported type before the
                    // caller is notified.
                    if(newRoomType != mCurrentRoomType) mCurrentRoomType = newRoomType;
                    onExtraData(MSG_ON_ITMG_EVENT_ID_ROOM_TYPE_CHANGE,json.toString());
                }
            }
        };
    };

    //房间质量监控
    private TMGDispatcherBase onRoomQualityEvent = new TMGDispatcherBase() {
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            // Only reaches the caller between subscribeRoomQualityEvent and
            // unSubscribeRoomQualityEvent, since this delegate is not registered by enterRoom.
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY == eventType){
                if(intent != null){
                    // Missing extras default to 0, so a bare event reports weight 0, loss 0.0 and
                    // delay 0.
                    int weight = intent.getIntExtra("weight", 0);
                    double loss = intent.getDoubleExtra("loss", 0.0);
                    int delay = intent.getIntExtra("delay", 0);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result",0);
                        json.put("weight",weight);
                        json.put("loss",loss);
                        json.put("delay",delay);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    onExtraData(MSG_ON_ITMG_EVENT_ID_ROOM_QUALITY_CHANGE,json.toString());
                }
            }
        }
    };

    //进入或退出房间
    private TMGDispatcherBase enterOrExitRoomEvent = new TMGDispatcherBase() {
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            // Shared by enter, exit and disconnect. The Intent is read without a null check,
            // unlike the room-type and quality handlers, and a missing result defaults to 0.
            int result = intent.getIntExtra("result", 0);
            String errorInfo = intent.getStringExtra("error_info");
            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE="+eventType+",result="+result+",error_info="+errorInfo);
            JSONObject json=new JSONObject();
            try {
                json.put("result",result);
                json.put("errorInfo",errorInfo);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Chooses the code by event type: enter gives 110, exit 111, disconnect 119; each
            // carries the same result and errorInfo JSON.
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM == eventType) {
                onExtraData(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,json.toString());
            } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM == eventType) {
                onExtraData(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,json.toString());
            }else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT == eventType){
                onExtraData(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,json.toString());
            }
        }
    };

    /**
     * onResume
     * @param context 上下文
     */
    public void onResume(Context context) {
        Log.d(TAG,"onResume");
        // The poll helper resumes before the SDK's Resume call; onPause pauses in the same order.
        EnginePollHelper.resumeEnginePollHelper();
        ITMGContext.GetInstance(context).Resume();
    }

    /**
     * onPause
     * @param context 上下文
     */
    public void onPause(Context context) {
        Log.d(TAG,"onPause");
        EnginePollHelper.pauseEnginePollHelper();
        ITMGContext.GetInstance(context).Pause();
    }

    /**
     * onDestory
     * @param context 上下文
     */
    public void onDestroy(Context context){
        Log.d(TAG,"onDestory");
        // Asks to leave the room before the delegates are removed. Because the exit event is
        // asynchronous, its 111 report may arrive after the delegates are gone.
        ITMGContext.GetInstance(context).ExitRoom();

        // Removes exactly the delegates that enterRoom added, each under the same event type it
        // was registered for.
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, userUpdateEvent);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, enterOrExitRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, enterOrExitRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, enterOrExitRoomEvent);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, onFinishAccompanyEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, onRoomTypeChangeEvent);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, switchRommEvent);

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START, roomSharingEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP, roomSharingEvent);

        // Also drops the optional quality delegate, whether or not it was ever subscribed.
        unSubscribeRoomQualityEvent();

        // The poll helper is destroyed before Uninit, and isSDkInit is cleared afterwards, so the
        // next enterRoom runs Init and registers everything again.
        EnginePollHelper.destroyEnginePollHelper();
        ITMGContext.GetInstance(context).Uninit();
        isSDkInit = false;

        // With the callback null, any later event or query result is only logged by onExtraData.
        // With mContext null, accompaniment-finish events stop being reported.
        mContext = null;
        mCallback = null;
    }

    /**
     * 通过回调发送扩展数据
     * @param code 代码
     * @param msg 消息
     */
    private void onExtraData(int code,String msg){
        // Every event and query reply passes through here; when no enterRoom has set the static
        // callback, or after onDestroy, the data is logged and dropped.
        if(mCallback ==null){
            Log.d(TAG,"onExtraData->callback ==null");
            return;
        }
        Log.d(TAG,"onExtraData->code="+code+"&msg="+msg);
        // The code goes in the callback's status slot and the JSON in its data slot. For example,
        // getMicVolume returning 80 arrives as callback(125, "{\"result\":0,\"volume\":80}").
        mCallback.callback(code,msg);
    }

    /*--------------------------------------伴音控制接口,包括开始使用,停止使用，开始播放，停止播放等操作----------------------------------*/
    /**
     * 开始使用伴音
     * @param context 上下文
     * @param bundle 封装数据
     */
    public void startAccompany(Context context,Bundle bundle){
        // new File(null) throws NullPointerException, so a bundle without "filePath" fails here.
        String filePath =bundle.getString("filePath");
        // Missing keys default to false and 0; both are passed through to the SDK as they are.
        boolean isLoopBack  = bundle.getBoolean("loopBack");
        int loopCount  = bundle.getInt("loopCount");
        File file = new File(filePath);
        // The file's existence is only logged; playback is requested whether or not the file
        // exists.
        Log.d(TAG,"startAccompany->file exists:"+file.exists());
        // The end of playback is reported asynchronously by onFinishAccompanyEvent as code 137.
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().StartAccompany(filePath, isLoopBack, loopCount);
    }

    /**
     * 停止使用伴音
     * @param context 上下文
     */
    public void stopAccompany(Context context){
        Log.i(TAG, "stopAccompany");
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().StopAccompany(1);
    }

    /**
     * 伴音是否播放完成
     * @param context 上下文
     * @return 结果
     */
    public boolean isAccompanyPlayEnd(Context context){
        // The answer reaches callers of sendMessage as {"result":0,"isEnd":...} under code 139.
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().IsAccompanyPlayEnd();
    }

    /**
     * 暂停伴音播放
     * @param context 上下文
     */
    public void pauseAccompany(Context context){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().PauseAccompany();
    }

    /**
     * 继续伴音播放
     * @param context 上下文
     */
    public void resumeAccompany(Context context){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().ResumeAccompany();
    }

    /**
     * 设置音乐文件的音量
     * @param context 上下文
     * @param volume 音量
     */
    public void setAccompanyVolume(Context context,int volume){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyVolume(volume);
    }

    /**
     * 获取音乐文件的音量
     * @param context 上下文
     */
    public int getAccompanyVolume(Context context){
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyVolume();
    }

    /**
     * 设置歌曲的播放时间
     * @param context 上下文
     * @param millseconds 以毫秒为单位的时间
     */
    public void setAccompanyFileCurrentPlayedTimeByMs(Context context,int millseconds){
        // Seeks the accompaniment to the given millisecond position; sendMessage takes it from the
        // bundle's "time" int, which defaults to 0.
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyFileCurrentPlayedTimeByMs(millseconds);
    }

    /**
     * 播放结束回调
     */
    private TMGDispatcherBase onFinishAccompanyEvent = new TMGDispatcherBase() {
        public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent) {
            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE="+eventType);
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH == eventType){
                // Reports only while mContext is set, that is, after enterRoom and before
                // onDestroy.
                if(mContext!=null){
                    // Always reports success: {"result":0} under code 137.
                    onExtraData(MSG_ON_ITMG_EVENT_ID_FINISH_ACCOMPANY, Int2Json("result",0));
                }
            }
        }
    };

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> callback) {
        Log.d(TAG, "gme receive message>>>>>>>>>"+action);
        // Each action runs synchronously. Getters send their value through onExtraData to the
        // static callback from enterRoom, not to the callback passed here, and only enterRoom and
        // isRoomEntered use that parameter.
        switch (action) {
            case "enterRoom":{ //进入房间
                // Unchecked cast: the component assumes the caller passes a callback that takes
                // String data, which enterRoom then stores as the shared callback.
                enterRoom(context,(UnionCallback<String>)callback,bundle);
                break;
            }
            case "exitRoom":{ //退出房间
                exitRoom(context);
                break;
            }
            case "startRoomSharing":{ //开始房间共享
                startRoomSharing(context,bundle);
                break;
            }
            case "stopRoomSharing":{ //停止房间共享
                stopRoomSharing(context);
                break;
            }
            case "isRoomEntered":{ //是否在房间
                // Unchecked cast to a Boolean callback; isRoomEntered answers on it directly.
                isRoomEntered(context, (UnionCallback<Boolean>)callback);
                break;
            }
            case "changeRoomType":{ //改变当前房间类型
                // A missing "roomType" passes 0; the return code is dropped and the outcome comes
                // later through onRoomTypeChangeEvent.
                changeRoomType(context,bundle.getInt("roomType"));
                break;
            }
            case "getRoomType":{ //获取房间类型
                // Getter actions follow one pattern: call the wrapper, wrap the value with
                // Int2Json or Bool2Json, and send it under that getter's code.
                int roomType = getRoomType(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_ROOM_TYPE,Int2Json("roomType",roomType));
                break;
            }
            case "enableMic":{ //是否启用mic
                enableMic(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "getMicLevel":{ //获取录音级别
                int micLevel = getMicLevel(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_LEVEL,Int2Json("level",micLevel));
                break;
            }
            case "getMicState":{ //获取麦克风的状态
                int micState = getMicState(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_STATE,Int2Json("state",micState));
                break;
            }
            case "getMicVolume":{ //获取麦克风音量
                int micVolume = getMicVolume(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_VOLUME,Int2Json("volume",micVolume));
                break;
            }
            case "setMicVolume":{ //设置麦克风音量
                setMicVolume(context,bundle.getInt("volume"));
                break;
            }
            case "enableAudioCaptureDevice":{ //启用录音功能
                enableAudioCaptureDevice(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "isAudioCaptureDeviceEnabled":{ //获取是否已开启录音设备
                boolean isEnabled = isAudioCaptureDeviceEnabled(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_CAPTURE_ENABLED,Bool2Json("isEnabled",isEnabled));
                break;
            }
            case "enableAudioSend":{ //启用音频发送功能
                enableAudioSend(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "isAudioSendEnabled":{ //获取是否已开启音频发送功能
                boolean isEnabled = isAudioSendEnabled(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_SEND_ENABLED,Bool2Json("isEnabled",isEnabled));
                break;
            }
            case "getSendStreamLevel":{ //获取发送级别
                int level = getSendStreamLevel(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SEND_STREAM_LEVEL,Int2Json("level",level));
                break;
            }
            case "enableSpeaker":{ //启用听筒
                enableSpeaker(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "getSpeakerState":{ //获取听音的状态
                int state = getSpeakerState(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_STATE,Int2Json("state",state));
                break;
            }
            case "setSpeakerVolume":{ //设置扬声器听音
                setSpeakerVolume(context,bundle.getInt("volume"));
                break;
            }
            case "getSpeakerVolume":{ //获取扬声器听音
                int volume = getSpeakerVolume(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_VOLUME,Int2Json("volume",volume));
                break;
            }
            case "getSpeakerLevel":{ //获取扬声器听音级别
                int level = getSpeakerLevel(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_LEVEL,Int2Json("level",level));
                break;
            }
            case "enableLoopBack":{ //启用环回
                enableLoopBack(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "addAudioBlackList":{ //添加音频黑名单
                // The SDK return code becomes the JSON "result" value. For example, a return of 0
                // sends {"result":0} under code 135.
                int result = addAudioBlackList(context,bundle.getString("openId"));
                onExtraData(MSG_ON_ITMG_EVENT_ID_ADD_BLACK_LIST,Int2Json("result",result));
                break;
            }
            case "removeAudioBlackList":{ //删除音频黑名单
                int result = removeAudioBlackList(context,bundle.getString("openId"));
                onExtraData(MSG_ON_ITMG_EVENT_ID_REMOVE_BLACK_LIST, Int2Json("result",result));
                break;
            }
            case "getRecvStreamLevel":{ //获取接收流的级别
                // Reads "openId" from the bundle twice, once for the query and once for the JSON
                // key.
                int level = getRecvStreamLevel(context,bundle.getString("openId"));
                try {
                    JSONObject json = new JSONObject();
                    // The level is stored under the user's id and under "level". For example,
                    // openId "u7" with level 3 gives keys "u7":3 and "level":3 under code 130; if
                    // building the JSON throws, nothing is sent.
                    json.put(bundle.getString("openId"),level);
                    json.put("level",level);
                    onExtraData(MSG_ON_ITMG_EVENT_ID_GET_RECV_STREAM_LEVEL,json.toString());
                }catch (JSONException je){
                    je.printStackTrace();
                }
                break;
            }
            case "enableAudioPlayDevice":{ //启用/禁用启用/关闭播放设备
                enableAudioPlayDevice(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "isAudioPlayDeviceEnabled":{ //播放设备是否可用
                boolean isEnabled = isAudioPlayDeviceEnabled(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_PLAY_DEVICE_ENABLED,Bool2Json("isEnabled",isEnabled));
                break;
            }
            case "enableAudioRecv":{ //启用接收
                // The wrapper's return code is not used here.
                enableAudioRecv(context,bundle.getBoolean("isEnabled"));
                break;
            }
            case "isAudioRecvEnabled":{ //是否已开启接收功能
                boolean isEnabled = isAudioRecvEnabled(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_ENABLE_AUDIO_RECV,Bool2Json("isEnabled",isEnabled));
                break;
            }
            case "subscribeRoomQualityEvent":{ //订阅房间质量事件
                subscribeRoomQualityEvent();
                break;
            }
            case "unSubscribeRoomQualityEvent":{ //取消订阅房间质量事件
                unSubscribeRoomQualityEvent();
                break;
            }
            case "switchRoom":{ //切换房间
                switchRoom(context,bundle);
                break;
            }
            case "startAccompany":{ //开始使用伴音
                startAccompany(context,bundle);
                break;
            }
            case "stopAccompany":{ //停止使用伴音
                stopAccompany(context);
                break;
            }
            case "isAccompanyPlayEnd":{ //伴音是否播放完成
                boolean isEnd = isAccompanyPlayEnd(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_ACCOMPANY_IS_PLAY_END,Bool2Json("isEnd",isEnd));
                break;
            }
            case "pauseAccompany":{ //暂停播放伴音
                pauseAccompany(context);
                break;
            }
            case "resumeAccompany":{ //继续播放伴音
                resumeAccompany(context);
                break;
            }
            case "setAccompanyVolume":{ //设置音乐文件的音量
                setAccompanyVolume(context,bundle.getInt("volume"));
                break;
            }
            case "getAccompanyVolume":{ //获取音乐文件的音量
                int volume = getAccompanyVolume(context);
                onExtraData(MSG_ON_ITMG_EVENT_ID_ACCOMPANY_VOLUME,Int2Json("volume",volume));
                break;
            }
            case "setAccompanyPlayedTime":{ //设置歌曲的播放时间
                setAccompanyFileCurrentPlayedTimeByMs(context,bundle.getInt("time"));
                break;
            }
            // Lifecycle actions map one-to-one onto onResume, onPause and onDestroy.
            case "onResume":{ //onResume
                onResume(context);
                break;
            }
            case "onPause":{ //onPause
                onPause(context);
                break;
            }
            case "onDestroy":{ //onDestory
                onDestroy(context);
                break;
            }
            default:{
                // Unknown actions are only logged; no callback is invoked.
                Log.w(TAG, "action="+action+" is unkown.");
            }

        }

        // Returns false for every action, known or not; results travel only through the callbacks.
        return false;
    }

    /**
     * Builds {"result":0, key:value}. For example, Int2Json("level", 5) gives
     * {"result":0,"level":5}; if a put throws, "" is returned and sent as the message.
     */
    public String Int2Json(String key,int value){
        JSONObject json = new JSONObject();
        try {
            json.put("result",0);
            json.put(key,value);
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Same as Int2Json but for booleans. For example, Bool2Json("isEnabled", true) gives
     * {"result":0,"isEnabled":true}, and a failed put returns "".
     */
    public String Bool2Json(String key,boolean value){
        JSONObject json = new JSONObject();
        try {
            json.put("result",0);
            json.put(key,value);
        }catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
