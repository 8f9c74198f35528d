/*
 * Pairs a stored message with its unread red-dot count, both set once by the constructor.
 */
package com.ixvafen.kongbai.message;

import com.ixvafen.imapi.entity.KbxxMsg;

class SavedMsg {
    // 未读红点数
    public int redDot;
    public KbxxMsg imMsg;

    public SavedMsg(KbxxMsg kbxxMsg, int redDot) {
        this.redDot = redDot;
        this.imMsg = kbxxMsg;
    }
}
