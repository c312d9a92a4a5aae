/*
 * Immutable record pairing a name with the millisecond time it was logged; CheckEventUtils creates
 * one per addEvent call.
 */
package cc.klw.framework.bean;

/**
 * 游戏调用的一个 SDK 接口与调用时间
 */
public class EventEntity {
    private final String name;
    private final long time;

    public EventEntity(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
