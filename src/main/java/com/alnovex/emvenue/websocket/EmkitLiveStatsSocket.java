package com.alnovex.emvenue.websocket;

import android.content.Context;

import com.google.gson.Gson;

/** Live stats updates: a web socket on the live stats server's topic; each message is a GameStats. */
public class EmkitLiveStatsSocket extends LiveSocket {
    private LiveStatsListener statsListener;

    public EmkitLiveStatsSocket(Context context) {
        super(context);
    }

    public EmkitLiveStatsSocket setEndPoint(String topicPath) {
        endPoint = topicPath;
        return this;
    }

    public EmkitLiveStatsSocket setStatsListener(LiveStatsListener listener) {
        statsListener = listener;
        return this;
    }

    @Override
    void onMessage(String text) {
        if (statsListener != null) {
            statsListener.onStatsUpdate(new Gson().fromJson(text, GameStats.class));
        }
    }
}
