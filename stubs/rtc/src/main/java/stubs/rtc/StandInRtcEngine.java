/*
 * Stand-in (stubs/rtc, test class path): the RTC media engine. The served Agora SDK stays in the build, but its native
 * library can't load here, so runs and tests put this Robolectric shadow of its engine (io.agora.rtc2.internal.
 * RtcEngineImpl, named in src/test/resources/robolectric.properties) in its place. It carries no audio or video: it
 * joins and leaves channels kept in this JVM and tells each member when another uid joins or leaves the same channel,
 * on the main looper as the engine's callbacks reach the app. A party with no engine here (a test's peer) joins and
 * leaves through join()/leave().
 */
package stubs.rtc;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "io.agora.rtc2.internal.RtcEngineImpl", isInAndroidSdk = false)
public class StandInRtcEngine {
    /** Channel name to its members: uid to the member's event handler (null for a peer without an engine). */
    private static final Map<String, Map<Integer, IRtcEngineEventHandler>> CHANNELS = new HashMap<>();

    private IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    /** Joins uid to the channel: it hears of each member already there, and they of it. */
    public static synchronized void join(String channel, int uid, IRtcEngineEventHandler handler) {
        Map<Integer, IRtcEngineEventHandler> members = CHANNELS.computeIfAbsent(channel, k -> new LinkedHashMap<>());
        if (handler != null) post(() -> handler.onJoinChannelSuccess(channel, uid, 0));
        for (Map.Entry<Integer, IRtcEngineEventHandler> member : members.entrySet()) {
            IRtcEngineEventHandler other = member.getValue();
            if (other != null) post(() -> other.onUserJoined(uid, 0));
            if (handler != null) post(() -> handler.onUserJoined(member.getKey(), 0));
        }
        members.put(uid, handler);
    }

    /** Takes uid out of the channel; the members left hear it went offline (reason 0: it quit). */
    public static synchronized void leave(String channel, int uid) {
        Map<Integer, IRtcEngineEventHandler> members = CHANNELS.get(channel);
        if (members == null || !members.containsKey(uid)) return;
        IRtcEngineEventHandler handler = members.remove(uid);
        if (handler != null) post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        for (IRtcEngineEventHandler other : members.values()) {
            if (other != null) post(() -> other.onUserOffline(uid, 0));
        }
        if (members.isEmpty()) CHANNELS.remove(channel);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    @Implementation
    protected static boolean initializeNativeLibs(String path) {
        return true;
    }

    @Implementation
    protected void __constructor__(RtcEngineConfig config) {
        handler = (IRtcEngineEventHandler) config.mEventHandler;
    }

    @Implementation
    protected void reinitialize(RtcEngineConfig config) {
        handler = (IRtcEngineEventHandler) config.mEventHandler;
    }

    @Implementation
    protected void doDestroy() {
        leaveChannel();
    }

    @Implementation
    protected int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        if (channel != null) return -17; // already in a channel: the engine's "join rejected"
        channel = channelName;
        this.uid = uid;
        join(channelName, uid, handler);
        return 0;
    }

    @Implementation
    protected int leaveChannel() {
        if (channel != null) leave(channel, uid);
        channel = null;
        return 0;
    }

    @Implementation
    protected int renewToken(String token) {
        return token == null || token.isEmpty() ? -2 : 0;
    }

    // Settings with no media to apply them to: each is taken (0, the engine's OK).
    @Implementation protected int setChannelProfile(int profile) { return 0; }
    @Implementation protected int setAudioProfile(int profile, int scenario) { return 0; }
    @Implementation protected int enableAudio() { return 0; }
    @Implementation protected int enableVideo() { return 0; }
    @Implementation protected int enableLocalVideo(boolean enabled) { return 0; }
    @Implementation protected int enableAudioVolumeIndication(int interval, int smooth, boolean vad) { return 0; }
    @Implementation protected int setEnableSpeakerphone(boolean enabled) { return 0; }
    @Implementation protected int startPreview() { return 0; }
    @Implementation protected int stopPreview() { return 0; }
    @Implementation protected int muteLocalVideoStream(boolean muted) { return 0; }
    @Implementation protected int enableLocalAudio(boolean enabled) { return 0; }
    @Implementation protected int setupLocalVideo(VideoCanvas canvas) { return 0; }
    @Implementation protected int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    @Implementation protected int updateChannelMediaOptions(ChannelMediaOptions options) { return 0; }
    @Implementation protected int muteAllRemoteVideoStreams(boolean muted) { return 0; }
    @Implementation protected int muteLocalAudioStream(boolean muted) { return 0; }
    @Implementation protected int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    @Implementation protected int switchCamera() { return 0; }
}
