/*
 * Wraps one OkHttp WebSocket at a time and relays its events to an IWSSConnResult listener.
 * connect starts an asynchronous handshake. onOpen, onClosing, onClosed and onFailure update the
 * connecting and connected flags and post listener calls to the main thread, while incoming frames
 * reach onData directly. Each callback first checks that its socket is the current one, so events
 * from a closed or replaced socket are ignored. shouldSwitchDomain classifies the errors passed to
 * onError.
 */
package com.ixvafen.kongbai.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvafen.base.utils.KbxxLoggerUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * WSS (WebSocket Secure) 连接客户端
 * 使用 OkHttp 实现 WebSocket 连接
 */
public class WSSConnectionClient extends WebSocketListener {
    private static final String TAG = "WSSConnectionClient";

    public interface IWSSConnResult {
        void onConnected(WSSConnectionClient client);
        void onDisconnected(int code, String reason);
        void onData(byte[] data);
        void onError(Throwable error);
    }

    public static final class HandshakeException extends IOException {
        public final int statusCode;

        public HandshakeException(int statusCode, Throwable cause) {
            super("WebSocket HTTP " + statusCode, cause);
            this.statusCode = statusCode;
        }
    }

    /**
     * Any error that is not a HandshakeException counts as a reason to switch. A handshake
     * answered with 404, 421, 502, 503 or 504 also counts, while other statuses such as 401 or 500
     * do not.
     */
    public static boolean shouldSwitchDomain(Throwable error) {
        if (!(error instanceof HandshakeException)) return true;
        int status = ((HandshakeException) error).statusCode;
        return status == 404 || status == 421
                || status == 502 || status == 503 || status == 504;
    }

    private final AtomicBoolean isConnected = new AtomicBoolean(false);
    private final AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * connect clears this flag, and whichever of onClosed or onFailure runs first sets it, so each
     * socket reports at most one disconnect.
     */
    private final AtomicBoolean disconnectNotified = new AtomicBoolean(false);
    /**
     * Connect, disconnect and error callbacks are posted to the main looper; onData runs on the
     * thread that delivered the frame.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient okHttpClient;
    /**
     * Every listener callback compares its WebSocket argument with this field, so events from a
     * socket replaced by a later connect, or nulled by close, are dropped.
     */
    private volatile WebSocket webSocket;
    private String wssUrl;
    private String socketId;
    private IWSSConnResult connResultListener;

    public WSSConnectionClient(IWSSConnResult listener) {
        this.connResultListener = listener;
        initOkHttpClient();
    }

    private void initOkHttpClient() {
        // A read timeout and ping interval of zero disable both, so OkHttp never ends an idle
        // connection on its own; only connecting and writing have limits.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)     // No read timeout for WebSocket
                .writeTimeout(60, TimeUnit.SECONDS)
                .pingInterval(0, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * 连接到 WSS 服务器
     * @param wssUrl WSS URL
     * @param socketId Socket ID
     */
    public void connect(String wssUrl, String socketId) {
        // A connect while one is pending or open is ignored and keeps the previous URL and socket
        // id; close or forceClose must run first.
        if (isConnecting.get() || isConnected.get()) {
            KbxxLoggerUtils.getInstance().w(TAG, "Already connecting or connected");
            return;
        }

        this.wssUrl = wssUrl;
        this.socketId = socketId;
        isConnecting.set(true);
        disconnectNotified.set(false);

        KbxxLoggerUtils.getInstance().i(TAG, "Connecting to WSS: " + wssUrl);

        Request request = new Request.Builder()
                .url(wssUrl)
                .build();

        // newWebSocket returns at once, and the handshake ends later in onOpen or onFailure.
        webSocket = okHttpClient.newWebSocket(request, this);
    }

    /**
     * 关闭连接
     */
    public void close() {
        isConnecting.set(false);
        boolean wasConnected = isConnected.getAndSet(false);
        if (webSocket != null) {
            try {
                if (wasConnected) {
                    webSocket.close(1000, "Normal closure");
                } else {
                    // Not open yet: cancel instead of sending a close frame.
                    webSocket.cancel();
                }
            } catch (Exception e) {
                KbxxLoggerUtils.getInstance().e(TAG, "Close WebSocket error", e);
            }
            // Clearing the field before OkHttp's callbacks arrive makes their identity checks
            // fail, so a local close never notifies the listener.
            webSocket = null;
        }
    }

    /**
     * 强制关闭连接
     */
    public void forceClose() {
        // Always cancels, even when open, so no close handshake is attempted, and likewise leaves
        // the listener unnotified.
        isConnecting.set(false);
        isConnected.set(false);
        if (webSocket != null) {
            try {
                webSocket.cancel();
            } catch (Exception e) {
                KbxxLoggerUtils.getInstance().e(TAG, "Force close WebSocket error", e);
            }
            webSocket = null;
        }
    }

    /**
     * 发送数据
     * @param data 字节数据
     * @return 是否发送成功
     */
    public boolean sendData(byte[] data) {
        // Nothing is queued unless the socket is open; the data goes out as a binary frame.
        if (webSocket == null || !isConnected.get()) {
            return false;
        }
        try {
            ByteString byteString = ByteString.of(data);
            // send returns false when OkHttp refuses the frame, for example while closing or when
            // its outgoing queue is full. The frame is not retried here.
            boolean sent = webSocket.send(byteString);
            if (!sent) {
                KbxxLoggerUtils.getInstance().w(TAG, "WSS_WRITE_REJECTED bytes=" + data.length
                        + " queuedBytes=" + webSocket.queueSize()
                        + " connected=" + isConnected.get());
            }
            return sent;
        } catch (Exception e) {
            KbxxLoggerUtils.getInstance().e(TAG, "Send data failed", e);
            return false;
        }
    }

    /**
     * 获取 Socket ID
     */
    public String getSocketId() {
        return socketId;
    }

    /**
     * 获取 WSS URL
     */
    public String getWssUrl() {
        return wssUrl;
    }

    /**
     * 已连接且 WebSocket 存在时为真
     */
    public boolean isOpen() {
        return isConnected.get() && webSocket != null;
    }

    /**
     * 检查是否已连接
     */
    public boolean isConnected() {
        return isConnected.get();
    }

    // ========== WebSocketListener Callbacks ==========

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (webSocket != this.webSocket) return;
        KbxxLoggerUtils.getInstance().i(TAG, "WebSocket connected: " + wssUrl);
        isConnecting.set(false);
        // The flags are set before posting, so isOpen already returns true when onConnected runs.
        isConnected.set(true);

        if (connResultListener != null) {
            mainHandler.post(() -> {
                // The check is repeated on the main thread because close or a new connect may have
                // replaced the socket after the post.
                if (webSocket == this.webSocket) connResultListener.onConnected(this);
            });
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (webSocket != this.webSocket) return;
        KbxxLoggerUtils.getInstance().i(TAG, "Received text message, chars: "
                + (text == null ? 0 : text.length()));

        if (connResultListener != null && !TextUtils.isEmpty(text)) {
            // Text frames are encoded with the platform default charset (UTF-8 on Android) and
            // delivered through the same onData as binary frames. Empty text is dropped.
            connResultListener.onData(text.getBytes());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (webSocket != this.webSocket) return;
        KbxxLoggerUtils.getInstance().i(TAG, "Received binary message, size: " + bytes.size());

        if (connResultListener != null) {
            connResultListener.onData(bytes.toByteArray());
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (webSocket != this.webSocket) return;
        // Answers the peer's close with the same code, or 1000 when the peer sent no code (1005),
        // and treats the link as closed at once.
        // disconnectNotified stops the later onClosed from notifying again.
        webSocket.close(code == 1005 ? 1000 : code, reason);
        onClosed(webSocket, code, reason);
        KbxxLoggerUtils.getInstance().i(TAG, "WebSocket closing: " + code + ", " + reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (webSocket != this.webSocket) return;
        KbxxLoggerUtils.getInstance().i(TAG, "WebSocket closed: " + code + ", " + reason);
        isConnecting.set(false);
        isConnected.set(false);

        if (disconnectNotified.compareAndSet(false, true)
                && connResultListener != null) {
            mainHandler.post(() -> {
                if (webSocket == this.webSocket) {
                    connResultListener.onDisconnected(code, reason);
                }
            });
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != this.webSocket) return;
        KbxxLoggerUtils.getInstance().e(TAG, "WebSocket failure: httpStatus="
                + (response == null ? "none" : response.code()) + " " + t.getMessage(), t);
        isConnecting.set(false);
        isConnected.set(false);

        if (disconnectNotified.compareAndSet(false, true)
                && connResultListener != null) {
            // When OkHttp supplies a response, the failure is wrapped with its HTTP status so that
            // shouldSwitchDomain can classify it. Otherwise the raw throwable is passed on.
            Throwable reported = response == null
                    ? t : new HandshakeException(response.code(), t);
            mainHandler.post(() -> {
                if (webSocket != this.webSocket) return;
                // onError runs before onDisconnected with code -1, in the same posted task.
                connResultListener.onError(reported);
                connResultListener.onDisconnected(-1, t != null ? t.getMessage() : null);
            });
        }
    }
}
