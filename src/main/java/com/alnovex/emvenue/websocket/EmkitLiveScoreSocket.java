package com.alnovex.emvenue.websocket;

import android.content.Context;

import com.google.gson.Gson;

/** Live score updates: a web socket on the live score server's topic; each message is a GameScore. */
public class EmkitLiveScoreSocket extends LiveSocket {
    private LiveScoreListener scoreListener;

    public EmkitLiveScoreSocket(Context context) {
        super(context);
    }

    public EmkitLiveScoreSocket setEndPoint(String topicPath) {
        endPoint = topicPath;
        return this;
    }

    public EmkitLiveScoreSocket setScoreListener(LiveScoreListener listener) {
        scoreListener = listener;
        return this;
    }

    @Override
    void onMessage(String text) {
        if (scoreListener != null) {
            scoreListener.onScoreUpdate(new Gson().fromJson(text, GameScore.class));
        }
    }
}
