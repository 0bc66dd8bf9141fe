/*
 * One match row that Gson fills from the "result" list or the "match" key, reading keys named
 * exactly like the fields. Missing string keys give null and missing number keys give 0.
 */
package com.melberia.android.models;

import java.io.Serializable;

public class Match implements Serializable {
    private String id, home, away, code, start_time, oran, trust, analiz;

    public String getOran() {
        return oran;
    }

    public String getAnaliz() {
        return analiz;
    }

    /**
     * The one setter, so bet is the only field other code can change after parsing.
     */
    public void setBet(int bet) {
        this.bet = bet;
    }

    public int getIs_played() {
        return is_played;
    }

    /**
     * The int fields read 0, not null, when their key is absent.
     */
    private int credit, status, bet, away_score, home_score, away_score_iy, home_score_iy, result, is_played;

    public String getHome() {
        return home;
    }

    public String getAway() {
        return away;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getCredit() {
        return credit;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public int getBet() {
        return bet;
    }

    public int getAway_score() {
        return away_score;
    }

    public int getHome_score() {
        return home_score;
    }

    public int getAway_score_iy() {
        return away_score_iy;
    }

    public int getHome_score_iy() {
        return home_score_iy;
    }

    public int getResult() {
        return result;
    }

    public String getTrust() {
        return trust;
    }

    public String getCode() {
        return code;
    }
}
