/*
 * Static predicates that decide whether a channel, and a single message, may be pinned; they hold
 * no state.
 */
package app.pinned;

import com.ixvafen.imapi.entity.KbxxChannelType;
import com.ixvafen.imapi.entity.KbxxMsg;

public abstract class MessageRules {

    public static boolean canPinType(
        int channelType,
        boolean allowBotGroupPin,
        int status
    ) {

        // Passes groupType 0, so here a group qualifies only through status 1 or 2.
        return
            canPinTypeFlags(
                channelType,
                allowBotGroupPin,
                status,
                0
            );

    }

    public static boolean canPinTypeFlags(
        int channelType,
        boolean allowBotGroupPin,
        int status,
        int groupType
    ) {

        // && binds tighter than ||, so a PERSONAL channel qualifies whatever the other arguments
        // are; a GROUP needs allowBotGroupPin plus one of the listed status or groupType values.
        return channelType == KbxxChannelType.PERSONAL ||
               channelType == KbxxChannelType.GROUP &&
               allowBotGroupPin &&
               (
                   status == 1 ||
                   status == 2 ||
                   groupType == 1
               );

    }

    public static boolean canPinMessage(
        KbxxMsg message
    ) {

        // Requires the same sent-message identity that PinnedCache.setPinned demands (a non-empty
        // id other than "0" and a positive sequence). It then rejects deleted, non-persisted,
        // revoked or other-device-deleted messages and any type outside 1–8 and 11–14; a null
        // header or remoteExtra does not block.
        return message != null &&
               message.messageID != null &&
               !message.messageID.isEmpty() &&
               !"0".equals(
                   message.messageID
               ) &&
               message.messageSeq > 0 &&
               message.isDeleted == 0 &&
               message.status == 1 &&
               (
                   message.header == null ||
                   !message.header.noPersist
               ) &&
               (
                   message.remoteExtra ==
                       null ||
                   (
                       message
                           .remoteExtra
                           .revoke == 0 &&
                       message
                           .remoteExtra
                           .isOtherDeviceDeleted ==
                       0
                   )
               ) &&
               (
                   (
                       message.type >= 1 &&
                       message.type <= 8
                   ) ||
                   (
                       message.type >= 11 &&
                       message.type <= 14
                   )
               );

    }

}
