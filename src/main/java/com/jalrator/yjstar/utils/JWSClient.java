/*
 * Wraps a WebSocket client as a process-wide singleton and forwards text messages and the open
 * event to one static callback. getInstance builds the client from the socket base URL plus a code
 * only while no instance exists, and replaces the callback on every call. setInstance clears the
 * instance so the next call builds a new one.
 */
package com.jalrator.yjstar.utils;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class JWSClient extends WebSocketClient {

    private static JWSClient instance;
    private static JWSCallBack mCallBack;
    private static final String TAG = "JWSClient";

    /**
     * A different code passed while an instance exists is ignored. If the URI is malformed, the
     * stack trace is printed and null is returned.
     */
    public static synchronized JWSClient getInstance(JWSCallBack callBack, String code) {
        if (instance == null) {
            try {
                instance = new JWSClient(new URI(Url.SOCKET_URL + code));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        mCallBack = callBack;
        return instance;
    }

    public static void setInstance() {
        instance = null;
    }

    public JWSClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen");
        if (mCallBack != null) {
            mCallBack.onOpen(handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onMessage: " + message);
        if (mCallBack != null) {
            mCallBack.onMessage(message);
        }
    }

    /**
     * Binary frames go to the superclass and never reach the callback.
     */
    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
    }

    /**
     * Closing is only logged; the callback is not told.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "onClose: code = " + code + ", reason = " + reason + ", remote = " + remote);
    }

    @Override
    public void onError(Exception ex) {

    }

    public interface JWSCallBack {
        void onMessage(String result);

        void onOpen(ServerHandshake handshakedata);
    }

}
