/*
 * Holds one OkHttp web socket for a subclass that has first set endPoint. connect builds the URL
 * from the live socket setting and the topic and opens the socket. Its listener keeps connected up
 * to date and passes each text message to the subclass's onMessage, on OkHttp's thread. disconnect
 * closes the socket with the normal code.
 */
package com.alnovex.emvenue.websocket;

import android.content.Context;

import com.alnovex.emvenue.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** What the live score and live stats sockets share: one web socket on a topic of the live server. */
abstract class LiveSocket {
    private final Context context;
    /**
     * Package-private so subclass setters can assign it, and it must be non-null before connect,
     * since connect calls replaceFirst on it.
     */
    String endPoint;
    private WebSocket socket;
    /**
     * volatile because it is written on OkHttp's socket thread and read by callers on other
     * threads.
     */
    private volatile boolean connected;

    LiveSocket(Context context) {
        this.context = context.getApplicationContext();
    }

    abstract void onMessage(String text);

    /** Opens the socket on the topic, relative to the live server's address (setting emvenue_live_socket_url). */
    public void connect() {
        // One leading slash is dropped, so "/game/7" becomes "game/7" and is appended to the
        // setting as it stands.
        String url = context.getString(R.string.emvenue_live_socket_url) + endPoint.replaceFirst("^/", "");
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // This runs on OkHttp's thread, not the main thread, so listeners receive updates
                // there.
                LiveSocket.this.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connected = false;
                // Answers the server's close with the normal closure code 1000.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
        }
        // Set right away instead of waiting for onClosed.
        connected = false;
    }
}
