/*
 * Serializable holder for a push message's id, body, title and an integer action code; until the
 * setters run, the strings are null and action is 0.
 */
package cc.klw.model;

import java.io.Serializable;

/**
 * 推送消息: msg_id、内容、标题与点击动作 (1 打开应用)
 */
public class PushBean implements Serializable {
    /**
     * Fixed version id so serialized copies stay readable while the field list is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String messageID;
    private String message;
    private String title;
    private int action;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
