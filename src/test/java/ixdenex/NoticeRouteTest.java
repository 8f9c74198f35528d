/*
 * Robolectric tests for notice parsing. DataVersion.bumpIfKnown raises a shared counter for the
 * TEAM notice but not for plain text or for a team_sync notice that lacks roadbook_id.
 * NoticeRoute.parse turns the kind into a team target, a requests target or neither. The counter
 * is checked relative to its value when the test starts.
 */
package ixdenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeRouteTest {
    private static final String TEAM = "{\"kind\":\"team_sync\",\"roadbook_id\":\"b1\"}";

    @Test
    public void travelNoticeBumpsTheDataVersionAndOthersDoNot() {
        long before = DataVersion.counter.get();

        DataVersion.bumpIfKnown("普通消息");
        DataVersion.bumpIfKnown("{\"kind\":\"team_sync\"}");
        // Neither the plain text nor the team_sync notice without a roadbook_id changes the
        // counter.
        assertEquals(before, DataVersion.counter.get());

        DataVersion.bumpIfKnown(TEAM);
        // The main looper is idled before both checks, so any update posted to the LiveData has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, DataVersion.counter.get());
        assertEquals(Long.valueOf(before + 1), DataVersion.getLiveData().getValue());
    }

    @Test
    public void kindDecidesTheTarget() {
        NoticeRoute team = NoticeRoute.parse(TEAM);
        assertTrue(team.isTeam());
        assertFalse(team.isRequests());
        assertEquals("b1", team.getRoadbookId());

        NoticeRoute request = NoticeRoute.parse("{\"kind\":\"request_accepted\",\"roadbook_id\":\"b2\"}");
        assertTrue(request.isRequests());
        assertFalse(request.isTeam());

        NoticeRoute cancelled = NoticeRoute.parse("{\"kind\":\"roadbook_cancelled\",\"roadbook_id\":\"b3\"}");
        // A cancelled roadbook matches neither target.
        assertFalse(cancelled.isRequests() || cancelled.isTeam());
    }

    @Test
    public void twoParsesOfOneNoticeAreEqual() {
        assertEquals(NoticeRoute.parse(TEAM), NoticeRoute.parse(TEAM));
        // Null input and a JSON array both give null rather than a route.
        assertNull(NoticeRoute.parse(null));
        assertNull(NoticeRoute.parse("[1]"));
    }
}
