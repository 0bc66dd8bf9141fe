/*
 * One live-score row, filled by Gson from the "livescore" list with no setters; the capitalised
 * field names are the JSON keys.
 */
package com.melberia.android.models;

import java.io.Serializable;

public class LiveScore implements Serializable {

    /**
     * Scores and dates stay strings as sent, so no number or date parsing happens in this class.
     */
    private String HomeTeamScore_FT;
    private String AwayTeamScore_FT, Code, HomeTeamName, AwayTeamName, TournamentShortName, ExactDate, StatusShortName, PeriodStartDate;
    /**
     * A number, so it reads 0 when the key is missing instead of null.
     */
    private int StatusId;

    public String getHomeTeamScore_FT() {
        return HomeTeamScore_FT;
    }

    public String getAwayTeamScore_FT() {
        return AwayTeamScore_FT;
    }

    public String getCode() {
        return Code;
    }

    public String getHomeTeamName() {
        return HomeTeamName;
    }

    public String getAwayTeamName() {
        return AwayTeamName;
    }

    public String getTournamentShortName() {
        return TournamentShortName;
    }

    public String getExactDate() {
        return ExactDate;
    }

    public int getStatusId() {
        return StatusId;
    }

    public String getStatusShortName() {
        return StatusShortName;
    }

    public String getPeriodStartDate() {
        return PeriodStartDate;
    }
}
