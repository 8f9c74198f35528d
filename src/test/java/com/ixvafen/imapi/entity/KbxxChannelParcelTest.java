/*
 * Tests KbxxChannel's Parcelable round trip. throughParcel writes the channel, rewinds the parcel
 * and reads a new one through CREATOR. The tests check every field that was set, including an
 * Integer inside remoteExtraMap, and that a null map stays null. A last check ensures that two new
 * KbxxMsg objects get different clientMsgNO values.
 */
package com.ixvafen.imapi.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class KbxxChannelParcelTest {

    private static KbxxChannel throughParcel(KbxxChannel channel) {
        Parcel parcel = Parcel.obtain();
        try {
            channel.writeToParcel(parcel, 0);
            // Rewind first, or reading would start at the end of what was just written.
            parcel.setDataPosition(0);
            return KbxxChannel.CREATOR.createFromParcel(parcel);
        } finally {
            // In finally, so the parcel goes back to the pool even if reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void channelSurvivesAParcel() {
        KbxxChannel channel = new KbxxChannel("g1", KbxxChannelType.GROUP);
        channel.channelName = "队伍";
        channel.channelRemark = "备注";
        channel.avatarCacheKey = "k1";
        channel.top = 1;
        channel.mute = 1;
        channel.follow = 1;
        channel.status = 2;
        channel.receipt = 1;
        channel.forbidden = 1;
        channel.remoteExtraMap = new HashMap<>();
        channel.remoteExtraMap.put("member_count", 3);

        KbxxChannel got = throughParcel(channel);
        assertEquals("g1", got.channelID);
        assertEquals(KbxxChannelType.GROUP, got.channelType);
        assertEquals("队伍", got.channelName);
        assertEquals("备注", got.channelRemark);
        assertEquals("k1", got.avatarCacheKey);
        assertEquals(1, got.top);
        assertEquals(1, got.mute);
        assertEquals(1, got.follow);
        assertEquals(2, got.status);
        assertEquals(1, got.receipt);
        assertEquals(1, got.forbidden);
        // Compares against a boxed Integer 3, so this holds only if the value comes back as an
        // Integer and not, for example, as a Long.
        assertEquals(3, got.remoteExtraMap.get("member_count"));
    }

    @Test
    public void missingExtrasStayMissing() {
        // A null map is not turned into an empty one.
        assertNull(throughParcel(new KbxxChannel("u1", KbxxChannelType.PERSONAL)).remoteExtraMap);
    }

    @Test
    public void newMessagesGetDistinctClientNumbers() {
        // MsgForwarder tracks each forwarded message by the clientMsgNO it gets when created.
        assertNotEquals(new KbxxMsg().clientMsgNO, new KbxxMsg().clientMsgNO);
    }
}
