/*
 * Tests that KbxxImageContent and KbxxVideoContent survive encodeMsg, a trip through JSON text and
 * decodeMsg on a fresh instance, and that the decoded objects carry type 2 for images and type 5
 * for videos.
 */
package com.ixvafen.imapi.msgmodel;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KbxxMediaContentJsonTest {

    @Test
    public void imageRoundTripsThroughItsJson() throws Exception {
        KbxxImageContent sent = new KbxxImageContent("/sdcard/a.png");
        sent.url = "file/a.png";
        sent.width = 512;
        sent.height = 256;
        // The message content travels as JSON text.
        JSONObject json = new JSONObject(sent.encodeMsg().toString());

        // Decoded into a fresh instance, so every checked value must come from the JSON. The local
        // path given to the constructor is not checked.
        KbxxImageContent got = (KbxxImageContent) new KbxxImageContent().decodeMsg(json);
        assertEquals(2, got.type);
        assertEquals("file/a.png", got.url);
        assertEquals(512, got.width);
        assertEquals(256, got.height);
    }

    @Test
    public void videoRoundTripsUrlAndCover() throws Exception {
        KbxxVideoContent sent = new KbxxVideoContent();
        sent.url = "file/v.mp4";
        sent.cover = "file/v.jpg";
        // Same round trip through the string form, so nothing can survive as a shared object
        // reference.
        JSONObject json = new JSONObject(sent.encodeMsg().toString());

        KbxxVideoContent got = (KbxxVideoContent) new KbxxVideoContent().decodeMsg(json);
        // MsgForwarder switches on 5 for videos and on 2 for images.
        assertEquals(5, got.type);
        assertEquals("file/v.mp4", got.url);
        assertEquals("file/v.jpg", got.cover);
    }
}
