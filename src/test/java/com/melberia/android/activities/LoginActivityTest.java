package com.melberia.android.activities;

import android.content.Intent;
import android.widget.EditText;

import com.melberia.android.App;
import com.melberia.android.AppHarness;
import com.melberia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppHarness {

    private static LoginActivity fillLogin(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void aSignedUpUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        String email = UUID.randomUUID() + "@example.com";
        nextStarted(fillSignUp(email, "secret"));
        String token = App.getPreferences().getString("token", null);
        App.getPreferences().edit().clear().commit();

        LoginActivity wrong = fillLogin(email, "other");
        toastShows("Wrong email or password.");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(App.getPreferences().getString("token", null));

        LoginActivity activity = fillLogin(" " + email, "secret");
        Intent started = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(token, App.getPreferences().getString("token", null));
        assertFalse(App.getPreferences().getString("user_id", "").isEmpty());
        assertTrue(App.getPreferences().getString("reklam", "").contains("banner.gif"));
    }
}
