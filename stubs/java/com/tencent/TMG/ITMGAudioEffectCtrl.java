/*
 * Stand-in for Tencent GME's accompany controls (outside voice service): keeps the accompany
 * state and volume; a missing file or a stop ends the accompany with the finish event.
 */
package com.tencent.TMG;

import android.content.Intent;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

import java.io.File;

public class ITMGAudioEffectCtrl {
    private final ITMGContext context;
    private boolean playing;
    private boolean paused;
    private int volume = 100;
    private int playedTimeMs;

    ITMGAudioEffectCtrl(ITMGContext context) {
        this.context = context;
    }

    public int StartAccompany(String filePath, boolean loopBack, int loopCount) {
        if (filePath == null || !new File(filePath).isFile()) {
            finish(ITMGContext.AV_ERR_FAILED);
            return ITMGContext.AV_ERR_FAILED;
        }
        playing = true;
        paused = false;
        playedTimeMs = 0;
        return ITMGContext.AV_OK;
    }

    public int StopAccompany(int duckerTime) {
        if (playing) {
            playing = false;
            finish(ITMGContext.AV_OK);
        }
        return ITMGContext.AV_OK;
    }

    public boolean IsAccompanyPlayEnd() {
        return !playing;
    }

    public int PauseAccompany() {
        paused = playing;
        return ITMGContext.AV_OK;
    }

    public int ResumeAccompany() {
        paused = false;
        return ITMGContext.AV_OK;
    }

    public int SetAccompanyVolume(int volume) {
        this.volume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetAccompanyVolume() {
        return volume;
    }

    public int SetAccompanyFileCurrentPlayedTimeByMs(int timeMs) {
        playedTimeMs = timeMs;
        return ITMGContext.AV_OK;
    }

    private void finish(int result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, data);
    }
}
