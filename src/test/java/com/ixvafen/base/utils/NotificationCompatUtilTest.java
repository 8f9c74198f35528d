/*
 * Tests NotificationCompatUtil on Robolectric. createNotificationBuilder registers the Channel
 * with NotificationManager as a side effect, notify then posts the built notification under an id,
 * and cancel removes it. The Channel constructor takes an id, a name, an importance, a null fourth
 * argument, a lights flag (1 turns lights on, 0 leaves them off) and a vibration pattern, which
 * may be null.
 */
package com.ixvafen.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCompatUtilTest {

    @Test
    public void notificationGoesOutOnItsChannelAndCancelRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Standard Android pattern: a 0 ms delay, then alternating on and off durations in
        // milliseconds.
        long[] vibrate = {0, 4000, 2000, 4000};
        NotificationCompatUtil.Channel channel = new NotificationCompatUtil.Channel(
                "test_call_channel", "来电", NotificationManager.IMPORTANCE_HIGH, null, 1, vibrate);

        NotificationCompatUtil.INSTANCE.notify(context, 9, NotificationCompatUtil.INSTANCE
                .createNotificationBuilder(context, channel, "张三", "邀请你视频通话", new Intent())
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build());

        // The channel exists as soon as the builder has been created.
        NotificationChannel created = manager.getNotificationChannel("test_call_channel");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, created.getImportance());
        assertTrue(created.shouldShowLights());
        assertArrayEquals(vibrate, created.getVibrationPattern());
        // "android.title" is the key of Notification.EXTRA_TITLE, filled from the builder's title
        // argument.
        assertEquals("张三", shadowOf(manager).getNotification(9).extras.getString("android.title"));
        // Built from the Intent that was passed in.
        assertTrue(shadowOf(manager).getNotification(9).contentIntent != null);

        NotificationCompatUtil.INSTANCE.cancel(context, 9);
        // Size 0 means no posted notification remains.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void channelWithoutLightOrVibrationKeepsThemOff() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationCompatUtil.Channel channel = new NotificationCompatUtil.Channel(
                "test_msg_channel", "新消息", NotificationManager.IMPORTANCE_LOW, null, 0, null);

        // The builder is not used further; only the channel it registers is checked, and a null
        // Intent is accepted.
        NotificationCompatUtil.INSTANCE.createNotificationBuilder(context, channel, "t", "c", null);

        NotificationChannel created = context.getSystemService(NotificationManager.class)
                .getNotificationChannel("test_msg_channel");
        assertFalse(created.shouldShowLights());
        assertFalse(created.shouldVibrate());
    }
}
