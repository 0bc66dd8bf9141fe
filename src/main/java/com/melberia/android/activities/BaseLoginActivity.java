package com.melberia.android.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the sign-up and login screens.
 */
public class BaseLoginActivity extends AppCompatActivity {
}
