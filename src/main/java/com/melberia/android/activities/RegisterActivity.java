/*
 * Collects an email, password and referans value from the register screen and posts them as JSON
 * to register.php. On success it stores the returned user fields, token and ads value in the app
 * preferences, then replaces the whole task with the main screen. onCreate wires four click
 * targets: the privacy text opens a browser, the button checks the fields and calls register, the
 * login text returns to the login screen, and the about text opens the about screen. register
 * hands the request to OkHttp's enqueue, so its callbacks run off the main thread and post every
 * UI change back with runOnUiThread.
 */
package com.melberia.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class RegisterActivity extends BaseLoginActivity {

    /**
     * Taken from the runtime class name, so a subclass would log under its own name.
     */
    public String TAG = getClass().getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private Button btnLogin;
    private EditText etReferans;
    private TextView tvLogin;
    private TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_register);

        super.onCreate(savedInstanceState);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        etReferans = (EditText) findViewById(R.id.etReferans);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        // ACTION_VIEW with a web Uri lets the system choose which app shows the privacy page.
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://betting-tips.example/#gizlilik"));
                startActivity(i);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only email and password are required, and an empty referans is still sent as an
                // empty string. TextUtils.isEmpty checks only for null or zero length, so input
                // made only of spaces passes.
                if (!TextUtils.isEmpty(etEmail.getText()) && !TextUtils.isEmpty(etPassword.getText())) {
                    register(etEmail.getText().toString(), etPassword.getText().toString(), etReferans.getText().toString());
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.fill_blanks, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // With CLEAR_TOP, if a LoginActivity is already in the back stack, everything
                // above it, this screen included, is finished and that instance comes to the
                // front.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        findViewById(R.id.tvAboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
            }
        });

    }

    /**
     * Builds the body {"email", "password", "referans"} and sends it as a POST through
     * HttpClient.buildRequest. The method returns at once, and the result arrives later in one of
     * the two callbacks.
     */
    public void register(String email, String password, String referans) {
        HttpClient client = new HttpClient();
        JsonObject data = new JsonObject();
        // Only the email is trimmed, so spaces at either end of the password become part of it.
        data.addProperty("email", email.trim());
        data.addProperty("password", password);
        data.addProperty("referans", referans);
        Call call = client.newCall(client.buildRequest("register.php", RequestBody.create(Constants.JSON, data.toString()), Constants.METHOD.POST));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure asks the user to try again, and the button stays usable for
                // another try.
                Log.e(TAG, "Error: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegisterActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // An OkHttp body can be read only once, so the string is kept and parsed below.
                String json = response.body().string();
                // The body carries the session token, so only the status code is logged
                Log.d(TAG, ">" + response.code());
                final BaseResponse br = BaseResponse.fromJson(json);
                // A null br means the body could not be parsed, and it goes to the failure branch
                // with the generic message.
                if (br != null && br.getSuccess()) {
                    User u = br.getUser();
                    // commit writes synchronously on this worker thread, so the values are saved
                    // before the screen switch is posted.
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
                            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh
                            // task and discards the old one, so Back from the main screen cannot
                            // return to registration or login.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the server's own message when the body parsed, or the generic
                            // retry text otherwise.
                            Toast.makeText(RegisterActivity.this, br != null ? br.getMessage() : getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
