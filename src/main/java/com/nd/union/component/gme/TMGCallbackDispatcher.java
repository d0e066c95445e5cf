/*
 * Holds the single delegate object handed to the engine and fans each event out to the listeners
 * added for that event type. Listeners are kept per type in an EnumMap guarded by its own lock.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * GME只接受一个回调对象：由它接收全部事件，再按事件类型转给各监听
 */
public class TMGCallbackDispatcher {

    private static TMGCallbackDispatcher instance;

    private final Map<ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> delegates = new EnumMap<>(ITMG_MAIN_EVENT_TYPE.class);

    private final ITMGContext.ITMGDelegate itmgDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            List<TMGDispatcherBase> list;
            synchronized (delegates) {
                // The list is copied under the lock and the listeners are called outside it, so a
                // listener may add or remove delegates during OnEvent. An event type with no
                // listeners is dropped.
                list = delegates.containsKey(type) ? new ArrayList<>(delegates.get(type)) : new ArrayList<TMGDispatcherBase>();
            }
            for (TMGDispatcherBase delegate : list) {
                delegate.OnEvent(type, data);
            }
        }
    };

    private TMGCallbackDispatcher() {
    }

    public static synchronized TMGCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new TMGCallbackDispatcher();
        }
        return instance;
    }

    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return itmgDelegate;
    }

    /**
     * 同一监听对同一事件只登记一次
     */
    public void AddDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase delegate) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list == null) {
                list = new ArrayList<>();
                delegates.put(type, list);
            }
            // contains uses equals, so a listener added twice is still called once per event.
            if (!list.contains(delegate)) {
                list.add(delegate);
            }
        }
    }

    public void RemoveDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase delegate) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list != null) {
                // Removing a listener that was never added does nothing, and an emptied list stays
                // in the map.
                list.remove(delegate);
            }
        }
    }
}
