package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.websocket.GameStats;

/** The live stats server's game details: the stats now and the topic their updates come on. */
public class EmvenueLiveStatsResponse {
    private boolean success;
    private String liveStatsMessageTopic;
    private GameStats gameStats;

    public boolean isSuccess() { return success; }
    public String getLiveStatsMessageTopic() { return liveStatsMessageTopic; }
    public GameStats getGameStats() { return gameStats; }
}
