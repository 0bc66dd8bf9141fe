package com.melberia.android.models;

import java.io.Serializable;
import java.util.List;

/**
 * One envelope shared by every endpoint. Gson fills fields by name, and any field the response
 * lacks stays null, including success, which is a Boolean.
 */
public class BaseResponse implements Serializable {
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
}
