/*
 * An AppCompatActivity screen that adds no behavior of its own.
 */
package com.melberia.android.activities;

import android.support.v7.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {
}
