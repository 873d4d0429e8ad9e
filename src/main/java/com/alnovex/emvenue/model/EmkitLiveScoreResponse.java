package com.alnovex.emvenue.model;

import com.alnovex.emvenue.websocket.GameScore;

/** The live score server's game details: the score now and the topic its updates come on. */
public class EmkitLiveScoreResponse {
    private boolean success;
    private String messageQueueTopicPath;
    private GameScore gameScore;

    public boolean getSuccess() { return success; }
    public String getMessageQueueTopicPath() { return messageQueueTopicPath; }
    public GameScore getGameScore() { return gameScore; }
}
