/*
 * One account is signed up, then a wrong password and a correct one with a leading space in the
 * email are tried on the login screen.
 */
package com.melberia.android.activities;

import android.content.Intent;

import com.melberia.android.App;
import com.melberia.android.AppHarness;

import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppHarness {

    @Test
    public void aSignedUpUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        String email = UUID.randomUUID() + "@example.com";
        nextStarted(fillSignUp(email, "secret"));
        String token = App.getPreferences().getString("token", null);
        // Clearing the preferences makes the later checks prove that login itself wrote the token,
        // user id and ads.
        App.getPreferences().edit().clear().commit();

        LoginActivity wrong = fill(LoginActivity.class, email, "other");
        toastShows("Wrong email or password.");
        // A refusal must start no screen and store no token.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(App.getPreferences().getString("token", null));

        // The leading space checks that login trims the email before sending it.
        LoginActivity activity = fill(LoginActivity.class, " " + email, "secret");
        Intent started = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The server hands back the same token at login as at sign-up.
        assertEquals(token, App.getPreferences().getString("token", null));
        assertFalse(App.getPreferences().getString("user_id", "").isEmpty());
        assertTrue(App.getPreferences().getString("reklam", "").contains("banner.gif"));
    }
}
