package com.melberia.android.activities;

public class LoginActivity extends BaseLoginActivity {
}
