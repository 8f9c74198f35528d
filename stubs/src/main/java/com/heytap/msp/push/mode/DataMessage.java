// Stand-in for the OPPO (HeyTap) push SDK's data message (see DataMessageCallbackService): its content.
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
