/*
 * Stand-in for Tencent GME's room controls (outside voice service): switch room, room sharing and
 * room type, on the state ITMGContext keeps; results come back as queued events.
 */
package com.tencent.TMG;

import android.content.Intent;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

public class ITMGRoom {
    private final ITMGContext context;
    String sharingRoomId;

    ITMGRoom(ITMGContext context) {
        this.context = context;
    }

    public int SwitchRoom(String roomId, byte[] authBuffer) {
        String error = context.getRoomId() == null ? "not in a room" : context.checkAuth(roomId, authBuffer);
        if (error == null) {
            context.setRoomId(roomId);
        }
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, ITMGContext.result(error));
        return error == null ? ITMGContext.AV_OK : ITMGContext.AV_ERR_FAILED;
    }

    /**
     * The auth buffer is ignored here, so sharing starts with any buffer or none, while in GME
     * that argument is the room pass for the target room.
     */
    public int StartRoomSharing(String roomId, String openId, byte[] authBuffer) {
        if (context.getRoomId() == null || roomId == null || openId == null) {
            return ITMGContext.AV_ERR_FAILED;
        }
        sharingRoomId = roomId;
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START, ITMGContext.result(null));
        return ITMGContext.AV_OK;
    }

    public int StopRoomSharing() {
        if (sharingRoomId == null) {
            return ITMGContext.AV_ERR_FAILED;
        }
        sharingRoomId = null;
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP, ITMGContext.result(null));
        return ITMGContext.AV_OK;
    }

    public int ChangeRoomType(int roomType) {
        if (context.getRoomId() == null) {
            return ITMGContext.AV_ERR_FAILED;
        }
        context.setRoomType(roomType);
        Intent data = ITMGContext.result(null);
        data.putExtra("new_room_type", roomType);
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, data);
        return ITMGContext.AV_OK;
    }

    public int GetRoomType() {
        return context.getRoomId() == null ? 0 : context.getRoomType();
    }
}
