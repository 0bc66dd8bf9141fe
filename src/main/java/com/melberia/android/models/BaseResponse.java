/*
 * Holds the JSON envelope every call returns, with the success flag, the match or live-score list
 * and the other top-level fields. Gson fills the private fields by reflection from keys named
 * exactly like the fields; a key that is missing leaves its field null.
 */
package com.melberia.android.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.List;

public class BaseResponse implements Serializable {
    /**
     * A Boolean, not a boolean, so a response without "success" leaves null here instead of false.
     */
    private Boolean success;
    private List<Match> result;
    private List<LiveScore> livescore;
    private String message;
    private User user;
    private Match match;
    private String token;
    private String ads;

    private String ads_footer;

    public Boolean getSuccess() {
        return success;
    }

    public List<Match> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public Match getMatch() {
        return match;
    }

    public String getToken() {
        return token;
    }

    public List<LiveScore> getLivescore() {
        return livescore;
    }

    public String getAds() {
        return ads;
    }

    public String getAds_footer() {
        return ads_footer;
    }

    /**
     * The envelope in a response body, or null when the body is empty or is no JSON, as a
     * server's error page is.
     */
    public static BaseResponse fromJson(String json) {
        try {
            // A new Gson is built on each call. Renaming any field above changes which JSON key it
            // reads, for example ads_footer reads "ads_footer".
            return new Gson().fromJson(json, BaseResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
