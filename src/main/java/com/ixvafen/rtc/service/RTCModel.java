/*
 * Process-wide singleton that builds fastjson bodies for the one-to-one call endpoints and runs
 * them through the base model's request. The join token comes back through IJoinTokenBack, with
 * null standing for any failure. Every signalling call goes through send, which reduces the answer
 * to a code and a message for an ICommonListener.
 */
package com.ixvafen.rtc.service;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.base.net.ICommonListener;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.CommonResponse;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.rtc.entity.RtcJoinToken;

import io.reactivex.rxjava3.core.Observable;

/**
 * 一对一通话的加入凭证与信令请求；回调在主线程。
 */
public class RTCModel extends KbxxBaseModel {

    private static final RTCModel INSTANCE = new RTCModel();

    private RTCModel() {
    }

    public static RTCModel getInstance() {
        return INSTANCE;
    }

    /** Receives the join token, or null when the request failed. */
    public interface IJoinTokenBack {
        void onResult(RtcJoinToken token);
    }

    /**
     * The failure code and message are dropped, so the caller can only test the token for null.
     */
    public void getJoinToken(String peer, int callType, int protocol, IJoinTokenBack back) {
        JSONObject body = new JSONObject();
        body.put("to_uid", peer);
        body.put("call_type", callType);
        body.put("rtc_version", protocol);
        request(createService(RTCService.class).getJoinToken(body), new IRequestResultListener<RtcJoinToken>() {
            @Override
            public void onSuccess(RtcJoinToken result) {
                back.onResult(result);
            }

            @Override
            public void onFail(int code, String msg) {
                back.onResult(null);
            }
        });
    }

    /** Sends the invite (caller) or the accept (callee); 200 means the server took it. */
    public void signalP2P(String peer, int callType, int protocol, boolean isAccept, ICommonListener listener) {
        JSONObject body = new JSONObject();
        // The caller's invite names the other party as to_uid; the callee's accept names the
        // caller as from_uid.
        body.put(isAccept ? "from_uid" : "to_uid", peer);
        body.put("call_type", callType);
        body.put("rtc_version", protocol);
        RTCService service = createService(RTCService.class);
        // isAccept picks both the key above and the endpoint, so the two always match.
        send(isAccept ? service.accept(body) : service.invoke(body), listener);
    }

    /**
     * The body carries the peer as uid, plus second, call_type and is_caller exactly as passed.
     */
    public void hangupP2PCall(String peer, int second, int callType, int isCaller, ICommonListener listener) {
        JSONObject body = new JSONObject();
        body.put("uid", peer);
        body.put("second", second);
        body.put("call_type", callType);
        body.put("is_caller", isCaller);
        send(createService(RTCService.class).hangup(body), listener);
    }

    public void cancelP2PCall(int callType, String peer, ICommonListener listener) {
        send(createService(RTCService.class).cancel(peerBody(peer, callType)), listener);
    }

    public void refuseP2PCall(int callType, String peer, ICommonListener listener) {
        send(createService(RTCService.class).refuse(peerBody(peer, callType)), listener);
    }

    /**
     * Shared by cancel and refuse, which send the same two keys.
     */
    private static JSONObject peerBody(String peer, int callType) {
        JSONObject body = new JSONObject();
        body.put("uid", peer);
        body.put("call_type", callType);
        return body;
    }

    private void send(Observable<CommonResponse> call, ICommonListener listener) {
        request(call, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Success is always reported as 200 with the server's msg, or "" when the body is
                // null; a null listener is allowed and is simply not told.
                if (listener != null) listener.onResult(200, result == null ? "" : result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) listener.onResult(code, msg);
            }
        });
    }
}
