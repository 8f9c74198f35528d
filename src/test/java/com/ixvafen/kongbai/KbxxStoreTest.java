/*
 * Drives the IIMService adapter against the local store under Robolectric. Each test first starts
 * the IM application for a fresh random uid, installs KbxxIMServiceAdapter in IIMServiceHolder and
 * registers TextContent. It then writes rows through one call and reads them back through others.
 * Channels, members and reactions go straight through the service. The message test saves received
 * messages through KbxxIM's message manager, then checks paging, search, date grouping, content
 * updates and deletion, along with the refresh and delete listeners that fire on the way.
 */
package com.ixvafen.kongbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvafen.imapi.api.IIMService;
import com.ixvafen.imapi.api.IIMServiceHolder;
import com.ixvafen.imapi.entity.KbxxChannel;
import com.ixvafen.imapi.entity.KbxxChannelMember;
import com.ixvafen.imapi.entity.KbxxMessageGroupByDate;
import com.ixvafen.imapi.entity.KbxxMsg;
import com.ixvafen.imapi.entity.KbxxSyncMsgReaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local IM store (SQLite through KbxxDBHelper) as the IIMService calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class KbxxStoreTest {
    private IIMService im;

    @Before
    public void setUp() {
        // The uid gets a random suffix on every run, so each test signs in as a user no earlier
        // test has used.
        KbxxIMApplication.getInstance().init(RuntimeEnvironment.getApplication(), "me_" + UUID.randomUUID(), "t");
        IIMServiceHolder.set(new KbxxIMServiceAdapter());
        im = IIMServiceHolder.get();
        // Registering TextContent makes type-1 messages come back with a TextContent in
        // baseContentMsgModel, which the message test casts to.
        im.registerContentMsg(ImLocalServerTest.TextContent.class);
    }

    /**
     * Builds a person-channel message whose messageID is channel-seq (channel a, seq 1 gives a-1,
     * looked up later). Its content is JSON joined by hand, so text must not hold a quote or
     * backslash.
     */
    private static KbxxMsg msg(String channel, String from, int seq, int type, String text, long timestamp) {
        KbxxMsg msg = new KbxxMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        msg.fromUID = from;
        msg.messageID = channel + "-" + seq;
        msg.messageSeq = seq;
        msg.type = type;
        msg.content = "{\"type\":" + type + ",\"content\":\"" + text + "\"}";
        msg.timestamp = timestamp;
        return msg;
    }

    @Test
    public void channelsAreSavedAndFound() {
        KbxxChannel channel = new KbxxChannel("g1", (byte) 2);
        channel.channelName = "周末徒步群";
        channel.follow = 1;
        channel.remoteExtraMap = new HashMap<>(Collections.singletonMap("member_count", 12));
        List<KbxxChannel> refreshed = new ArrayList<>();
        im.addOnRefreshChannelInfo("t", (c, isEnd) -> refreshed.add(c));
        im.saveOrUpdateChannels(Arrays.asList(channel, new KbxxChannel("u1", (byte) 1)));
        // The listener fires once per saved channel: two channels in, two callbacks.
        assertEquals(2, refreshed.size());

        KbxxChannel found = im.getChannel("g1", (byte) 2);
        assertEquals("周末徒步群", found.channelName);
        assertEquals(12, ((Number) found.remoteExtraMap.get("member_count")).intValue());
        // The channel type is part of the lookup: g1 was saved as type 2, so asking for type 1
        // finds nothing.
        assertNull(im.getChannel("g1", (byte) 1));
        // Ids with no row are skipped rather than failing: x matches nothing, leaving g1 and u1.
        assertEquals(2, im.getChannels(Arrays.asList("g1", "u1", "x")).size());
        // Of g1 and u1, only g1 has type 2.
        assertEquals(1, im.getWithChannelIdsAndChannelType(Arrays.asList("g1", "u1"), (byte) 2).size());
        // Only g1 was saved with follow 1, so one row comes back.
        assertEquals(1, im.getWithFollowAndStatus((byte) 1, 0, 10).size());
        im.removeRefreshChannelInfo("t");
    }

    @Test
    public void membersAreSavedUpdatedAndDeleted() {
        KbxxChannelMember member = new KbxxChannelMember();
        member.channelID = "g1";
        member.channelType = 2;
        member.memberUID = "u1";
        member.memberName = "小王";
        member.version = 7;
        im.saveChannelMembers(Collections.singletonList(member));
        assertEquals("小王", im.getMember("g1", (byte) 2, "u1").memberName);
        assertEquals(7, im.getMaxVersion("g1", (byte) 2));
        assertTrue(im.updateRemarkName("g1", (byte) 2, "u1", "王队长"));
        assertEquals("王队长", im.getMembers("g1", (byte) 2).get(0).memberRemark);
        im.deleteChannelMembers(Collections.singletonList(member));
        assertNull(im.getMember("g1", (byte) 2, "u1"));
    }

    @Test
    public void messagesArePagedSearchedGroupedChangedAndDeleted() {
        // Timestamps are in seconds: day 10 holds seqs 1 and 2, day 11 holds seqs 3 and 4.
        long day = 86_400L;
        KbxxIM.getInstance().getMsgManager().saveReceived(Arrays.asList(
                msg("a", "a", 1, 1, "早上好", 10 * day), msg("a", "me", 2, 1, "出发了", 10 * day + 60),
                msg("a", "a", 3, 2, "图片", 11 * day), msg("a", "a", 4, 1, "到了", 11 * day + 60)));
        // Seqs 1, 2 and 4 are type 1 and seq 3 is type 2, so three rows; the bound of 2000 in the
        // next call leaves one of them.
        assertEquals(3, im.getWithContentType(1, 0, 10).size());
        assertEquals(1, im.getWithContentType(1, 2000, 10).size());
        // Three messages come from a (seqs 1, 3 and 4); the bound, equal to seq 4's timestamp,
        // leaves two.
        assertEquals(2, im.getWithFromUID("a", (byte) 1, "a", 11 * day + 60, 10).size());
        assertEquals(1, im.searchMsgWithChannelAndContentTypes("a", (byte) 1, 0, 10, new int[]{2}).size());
        assertEquals("出发了", ((ImLocalServerTest.TextContent) im.searchWithChannel("a", "出发", (byte) 1).get(0).baseContentMsgModel).content);
        List<KbxxMessageGroupByDate> days = im.getMessageGroupByDateWithChannel("a", (byte) 1);
        assertEquals(2, days.size());
        assertEquals(2, days.get(0).count);
        // Two dates, each with two messages; the first group reports orderSeq 1000, the position
        // of seq 1.
        assertEquals(1000L, days.get(0).orderSeq);

        List<KbxxMsg> refreshed = new ArrayList<>();
        im.addOnRefreshMsgListener("t", (m, left) -> refreshed.add(m));
        KbxxMsg first = im.getWithMessageID("a-1");
        assertTrue(im.updateContentAndRefresh(first.clientMsgNO, new ImLocalServerTest.TextContent("早上好！"), true));
        // The refresh listener receives the message with its new content already decoded as
        // TextContent.
        assertEquals("早上好！", ((ImLocalServerTest.TextContent) refreshed.get(0).baseContentMsgModel).content);

        List<KbxxMsg> deleted = new ArrayList<>();
        im.addOnDeleteMsgListener("t", deleted::add);
        im.deleteWithClientMsgNO(first.clientMsgNO);
        // The delete listener gets the message marked deleted, and the type-1 count then drops
        // from three to two.
        assertEquals(1, deleted.get(0).isDeleted);
        assertEquals(2, im.getWithContentType(1, 0, 10).size());
        im.removeRefreshMsgListener("t");
        im.removeDeleteMsgListener("t");
    }

    @Test
    public void reactionsAreSavedAndRead() {
        KbxxSyncMsgReaction reaction = new KbxxSyncMsgReaction();
        reaction.message_id = "m1";
        reaction.channel_id = "g1";
        reaction.channel_type = 2;
        reaction.uid = "u1";
        reaction.emoji = "👍";
        reaction.seq = 5;
        im.saveMessageReactions(Collections.singletonList(reaction));
        assertEquals("👍", im.getMsgReactions("m1").get(0).emoji);
        // The single saved reaction has seq 5, so the channel's highest reaction seq is 5.
        assertEquals(5, im.getMaxReactionSeqWithChannel("g1", (byte) 2));
    }
}
