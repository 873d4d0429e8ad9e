package com.alnovex.emvenue.model;

/** A game's phases, in the order of the gamestatus array. */
public enum GameStatus {
    PreMatch, FirstHalf, SecondHalf, ExtraFirstHalf, ExtraSecondHalf, ShootOut, HalfTime, FullTime90,
    ExtraHalfTime, FullTimePens, FullTime, Abandoned, Postponed
}
