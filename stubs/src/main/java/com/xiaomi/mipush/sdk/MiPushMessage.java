// Stand-in for the Xiaomi push SDK's message (see PushMessageReceiver): content, topic, alias, account, extras.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Keeps a push message's fields as the constructor gets them; each getter returns one unchanged.
 */
public class MiPushMessage {
    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;
    private final Map<String, String> extra;

    public MiPushMessage(String content, String topic, String alias, String userAccount, Map<String, String> extra) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
