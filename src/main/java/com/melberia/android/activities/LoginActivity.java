/*
 * Reads an email and password from two fields, sends them as a JSON body to the login endpoint
 * through HttpClient, and acts on the parsed BaseResponse. The click listener lets login run only
 * when both fields are non-empty. The request is enqueued, so both callbacks run on an OkHttp
 * worker thread. The preferences write happens on that thread, while every toast and the switch to
 * MainActivity are posted back with runOnUiThread.
 */
package com.melberia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melberia.android.App;
import com.melberia.android.R;
import com.melberia.android.models.BaseResponse;
import com.melberia.android.models.User;
import com.melberia.android.utils.Constants;
import com.melberia.android.utils.HttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Login screen for a user who has an account. It posts the email and password. On success it
 * stores the returned user and token in the app preferences and opens MainActivity.
 */
public class LoginActivity extends BaseLoginActivity {

    /**
     * Log tag for the callbacks, taken from the runtime class so that a subclass would log under
     * its own simple name.
     */
    public String TAG = getClass().getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        super.onCreate(savedInstanceState);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true only for null or zero length, so a field holding just
                // spaces passes this check.
                if (!TextUtils.isEmpty(etEmail.getText()) && !TextUtils.isEmpty(etPassword.getText())) {
                    login(etEmail.getText().toString(), etPassword.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, R.string.fill_blanks, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void login(String email, String password) {
        HttpClient client = new HttpClient();
        JsonObject data = new JsonObject();
        data.addProperty("email", email.trim());
        data.addProperty("password", password);
        Call call = client.newCall(client.buildRequest("login.php", RequestBody.create(Constants.JSON, data.toString()), Constants.METHOD.POST));
        call.enqueue(new Callback() {
            // Reached on transport errors such as no connection; nothing is stored and only a
            // generic retry toast is shown.
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so it is kept as a string. The status code is
                // only logged, and the outcome rests on the parsed body alone.
                String json = response.body().string();
                Log.d(TAG, ">" + response.code());
                final BaseResponse br = BaseResponse.fromJson(json);
                // A null parse result or a false success flag both take the refusal branch, which
                // shows the server's message when there is one.
                if (br != null && br.getSuccess()) {
                    User u = br.getUser();
                    // commit writes synchronously on this worker thread, so the values are saved
                    // before MainActivity starts and reads them.
                    App.getPreferences().edit()
                            .putString(Constants.USER_ID, u.getId())
                            .putString(Constants.CREDIT, u.getCredit())
                            .putString(Constants.EMAIL, u.getEmail())
                            .putString(Constants.NAME, u.getName())
                            .putString(Constants.TOKEN, br.getToken())
                            .putString(Constants.ADS, br.getAds())
                            .commit();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            // Clearing the task removes this screen from the back stack, so
                            // pressing back in MainActivity does not return to login.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, br != null ? br.getMessage() : getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
