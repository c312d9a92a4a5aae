/* Stand-in for the UC Gism SDK's events: each builds to its description for GismSDK.onEvent (see GismSDK). */
package com.gism.sdk;

public class GismEventBuilder {
    private final StringBuilder event;

    private GismEventBuilder(String name) {
        event = new StringBuilder(name);
    }

    private GismEventBuilder with(String key, Object value) {
        event.append(' ').append(key).append('=').append(value);
        return this;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return with("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return with("type", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return with("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return with("amount", amount);
    }

    public GismEventBuilder contentName(String name) {
        return with("name", name);
    }

    public GismEventBuilder contentID(long id) {
        return with("id", id);
    }

    public GismEventBuilder contentNum(int num) {
        return with("num", num);
    }

    public GismEventBuilder payChannelName(String channel) {
        return with("channel", channel);
    }

    public GismEventBuilder moneyType(String type) {
        return with("money", type);
    }

    public GismEventBuilder level(int level) {
        return with("level", level);
    }

    public String build() {
        return event.toString();
    }
}
