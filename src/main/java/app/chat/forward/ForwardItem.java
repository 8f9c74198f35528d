/*
 * Bundles one message content with its target channel and optional send options. MsgForwarder
 * reads these fields to build each outgoing message and uses default options when they are null.
 */
package app.chat.forward;

import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxSendOptions;
import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

/**
 * 转发消息项
 */
public class ForwardItem {
    public KbxxChannel channel;
    public KbxxMessageContent content;
    public KbxxSendOptions options;

    public ForwardItem(KbxxMessageContent content, KbxxChannel channel, KbxxSendOptions options) {
        this.channel = channel;
        this.content = content;
        this.options = options;
    }
}
