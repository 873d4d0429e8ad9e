package com.alnovex.emvenue.websocket;

/** A game's score: the teams, their goals, the minute and the status text. */
public class GameScore {
    private String homeTeam;
    private String awayTeam;
    private int homeScore;
    private int awayScore;
    private int minute;
    private String gameStatusText;
    private boolean gameEnded;

    public String getHomeTeam() { return homeTeam; }
    public String getGameStatusText() { return gameStatusText; }
    public void setGameStatusText(String gameStatusText) { this.gameStatusText = gameStatusText; }
    public boolean hasGameEnded() { return gameEnded; }
}
