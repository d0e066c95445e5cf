/*
 * Receives engine events with their Intent data, for each type it was added for.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

/**
 * GME事件监听：由TMGCallbackDispatcher按事件类型分发
 */
public interface TMGDispatcherBase {
    void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent intent);
}
