/*
 * Holds a user's account fields as Gson parses them, plus one shared instance through getInstance.
 */
package com.melberia.android.models;

import java.io.Serializable;

public class User implements Serializable {
    private String id, name, email, credit;
    /**
     * Gson builds User with its no-argument constructor, so this initialiser runs and notif stays
     * true when the key is missing.
     */
    private boolean notif = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCredit() {
        return credit;
    }

    public boolean isNotif() {
        return notif;
    }

    public void setNotif(boolean notif) {
        this.notif = notif;
    }

    /**
     * Creates an empty User on the first call and returns that same object afterwards; it is
     * separate from any User Gson parses.
     */
    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    private static User instance;
}
