/*
 * Stand-in for Tencent GME's audio controls (outside voice service): keeps the device switches,
 * volumes and the audio black list; no audio flows, so every level is 0.
 */
package com.tencent.TMG;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ITMGAudioCtrl {
    private final Set<String> blackList = new HashSet<>();
    private boolean captureEnabled;
    private boolean sendEnabled;
    private boolean playEnabled;
    private boolean recvEnabled;
    private boolean loopBack;
    private int micVolume = 100;
    private int speakerVolume = 100;

    ITMGAudioCtrl() {
    }

    public int EnableMic(boolean enable) {
        captureEnabled = enable;
        sendEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public int GetMicState() {
        return captureEnabled && sendEnabled ? 1 : 0;
    }

    public int EnableAudioCaptureDevice(boolean enable) {
        captureEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioCaptureDeviceEnabled() {
        return captureEnabled;
    }

    public int EnableAudioSend(boolean enable) {
        sendEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioSendEnabled() {
        return sendEnabled;
    }

    public int GetMicLevel() {
        return 0;
    }

    public int GetSendStreamLevel() {
        return 0;
    }

    public int SetMicVolume(int volume) {
        micVolume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int EnableSpeaker(boolean enable) {
        playEnabled = enable;
        recvEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public int GetSpeakerState() {
        return playEnabled && recvEnabled ? 1 : 0;
    }

    public int EnableAudioPlayDevice(boolean enable) {
        playEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioPlayDeviceEnabled() {
        return playEnabled;
    }

    public int EnableAudioRecv(boolean enable) {
        recvEnabled = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioRecvEnabled() {
        return recvEnabled;
    }

    public int GetSpeakerLevel() {
        return 0;
    }

    public int GetRecvStreamLevel(String openId) {
        return 0;
    }

    public int SetSpeakerVolume(int volume) {
        speakerVolume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    public int EnableLoopBack(boolean enable) {
        loopBack = enable;
        return ITMGContext.AV_OK;
    }

    public int AddAudioBlackList(String openId) {
        return !TextUtils.isEmpty(openId) && blackList.add(openId) ? ITMGContext.AV_OK : ITMGContext.AV_ERR_FAILED;
    }

    public int RemoveAudioBlackList(String openId) {
        return blackList.remove(openId) ? ITMGContext.AV_OK : ITMGContext.AV_ERR_FAILED;
    }
}
