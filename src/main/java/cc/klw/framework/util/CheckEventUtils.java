/*
 * Keeps a process-wide log of named events with their times, in call order; getAllEvents hands
 * back a copy so readers never see later additions.
 */
package cc.klw.framework.util;

import java.util.ArrayList;

import cc.klw.framework.bean.EventEntity;

/**
 * 游戏调用过的 SDK 接口, 按调用顺序
 */
public class CheckEventUtils {
    private static final ArrayList<EventEntity> events = new ArrayList<EventEntity>();

    public static synchronized void addEvent(String name) {
        events.add(new EventEntity(name, System.currentTimeMillis()));
    }

    public static synchronized ArrayList<EventEntity> getAllEvents() {
        return new ArrayList<EventEntity>(events);
    }
}
