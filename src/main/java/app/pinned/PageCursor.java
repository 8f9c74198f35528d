/*
 * Tracks the span of message sequence numbers already loaded from a channel's history, and whether
 * more lie beyond each end. fromSyncResponse validates one sync reply into a Page and reports an
 * empty page with minSeq 0. advance widens a cursor by such a page, and nextSeq gives the starting
 * sequence for the next request in either direction. merge builds a cursor from a page loaded
 * around a target and the initial newest page.
 */
package app.pinned;

import com.ixvafen.imapi.entity.KbxxSyncChannelMsg;
import com.ixvafen.imapi.entity.KbxxSyncRecent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PageCursor {

    public final long minSeq;
    public final long maxSeq;
    public final boolean hasOlder;
    public final boolean hasNewer;

    public PageCursor(
        long minSeq,
        long maxSeq,
        boolean hasOlder,
        boolean hasNewer
    ) {

        this.minSeq = minSeq;
        this.maxSeq = maxSeq;
        this.hasOlder = hasOlder;
        this.hasNewer = hasNewer;

    }

    /**
     * Example: a target page 40..60 with hasMore and an initial page 90..100 without it give a
     * cursor 40..100 with hasOlder true and hasNewer false. An empty target page (minSeq 0) is
     * rejected.
     */
    public static PageCursor merge(
        Page target,
        Page initial
    ) {

        if (target.minSeq <= 0L) {
            throw new IllegalArgumentException(
                "Missing target page"
            );
        }

        return new PageCursor(
            target.minSeq,
            Math.max(
                target.maxSeq,
                initial.maxSeq
            ),
            target.hasMore,
            initial.hasMore
        );

    }

    public static final class Page {

        public final List messages;
        public final long minSeq;
        public final long maxSeq;
        public final boolean hasMore;

        public Page(
            List messages,
            long minSeq,
            long maxSeq,
            boolean hasMore
        ) {
            this.messages = messages;
            this.minSeq = minSeq;
            this.maxSeq = maxSeq;
            this.hasMore = hasMore;
        }

        /**
         * Matches id and sequence together and skips entries deleted or revoked at either level;
         * messageId must not be null. The raw list is cast to sync-recent entries.
         */
        public boolean containsMessage(
            String messageId,
            long messageSeq
        ) {

            for (
                KbxxSyncRecent message : (List<KbxxSyncRecent>) messages
            ) {

                if (
                    messageId.equals(
                        message.message_id
                    ) &&
                    message.message_seq == messageSeq &&
                    message.is_deleted == 0 &&
                    message.revoke == 0 &&
                    (
                        message.message_extra == null ||
                        (
                            message
                                .message_extra
                                .revoke == 0 &&
                            message
                                .message_extra
                                .is_other_device_deleted ==
                            0
                        )
                    )
                ) {
                    return true;
                }

            }

            return false;

        }

    }

    public static Page fromSyncResponse(
        KbxxSyncChannelMsg response,
        long nextSeq,
        boolean older,
        int fetchLimit
    ) {

        if (response == null) {
            throw new IllegalStateException(
                "History request failed"
            );
        }

        final List messages =
            response.messages == null
                ? new ArrayList()
                : new ArrayList<>(
                    response.messages
                );

        final Set seenSeqs =
            new HashSet<>();

        long minSeq = Long.MAX_VALUE;
        long maxSeq = 0L;

        for (
            KbxxSyncRecent message : (List<KbxxSyncRecent>) messages
        ) {

            final long currentSeq =
                message.message_seq;

            // Every sequence must be positive, unique, and on the requested side of nextSeq (at
            // most nextSeq when going older, at least nextSeq when going newer); one bad entry
            // rejects the whole page. Example: going older with nextSeq 50, an entry at 51 throws.
            if (
                currentSeq <= 0L ||
                (
                    older
                        ? currentSeq > nextSeq
                        : currentSeq < nextSeq
                ) ||
                !seenSeqs.add(currentSeq)
            ) {
                throw new IllegalStateException(
                    "History response is outside the requested range"
                );
            }

            minSeq = Math.min(
                minSeq,
                currentSeq
            );

            maxSeq = Math.max(
                maxSeq,
                currentSeq
            );

        }

        // An empty reply reports minSeq 0 instead of Long.MAX_VALUE, and merge and advance treat 0
        // as empty.
        if (messages.isEmpty()) {
            minSeq = 0L;
        }

        // Going older, a page that reaches sequence 1 has nothing below it. Otherwise more is
        // assumed when the server sets more to 1 or the page is full: fetchLimit 20 with 20
        // messages and more 0 still gives true.
        final boolean hasMore =
            !messages.isEmpty() &&
            (
                !older ||
                minSeq > 1L
            ) &&
            (
                response.more == 1 ||
                messages.size() >=
                    fetchLimit
            );

        return new Page(
            messages,
            minSeq,
            maxSeq,
            hasMore
        );

    }

    public PageCursor advance(
        Page page,
        boolean older
    ) {

        // An empty page keeps the old minSeq; only the older-side flag changes.
        if (older) {
            return new PageCursor(
                page.minSeq > 0L
                    ? page.minSeq
                    : minSeq,
                maxSeq,
                page.hasMore,
                hasNewer
            );
        }

        // An empty page has maxSeq 0, so Math.max keeps the current maximum.
        return new PageCursor(
            minSeq,
            Math.max(
                maxSeq,
                page.maxSeq
            ),
            hasOlder,
            page.hasMore
        );

    }

    public long nextSeq(
        boolean older
    ) {

        // Example: a cursor over 40..100 asks for 39 going older and 101 going newer.
        return older
            ? minSeq - 1L
            : maxSeq + 1L;

    }

}
