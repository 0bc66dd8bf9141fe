/*
 * Shows the details of one match, picked by the "id" intent extra, and fills the screen's ad slots
 * around it. onCreate sets the order: it reads and bumps a stored opening count, showing an
 * interstitial dialog on every fifth opening, then requests a text ad through Volley, binds the
 * views, loads three language-dependent GIF buttons with Glide, requests the match through the
 * OkHttp-based HttpClient and loads an HTML banner into a WebView. The match and the text ad
 * arrive asynchronously and write into views bound in onCreate. Every language choice compares the
 * device's display language name with a fixed string.
 */
package com.melberia.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melberia.android.App;
import com.melberia.android.R;
import com.melberia.android.fragments.MatchesFragment;
import com.melberia.android.models.BaseResponse;
import com.melberia.android.models.Match;
import com.melberia.android.utils.Constants;
import com.melberia.android.utils.HttpClient;
import com.melberia.android.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for every Log call here, taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    private MatchesFragment mContext;
    private TextView tvName;
    private TextView tvStart;
    private TextView tvBet;
    private TextView tvResult;
    private TextView tvScore;
    private TextView tv_FirstHalf;
    private TextView tvOran;
    private TextView tvTrust;
    private TextView tvAnaliz;
    private TextView tvCode;
    private TextView tvFooter;
    View mac_kodu;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ImageButton storeimg;
    ImageButton storeimg2;
    ImageButton storeimg3;
    ImageButton ib;
    Button storeimg4;
    private TextView score_cizgi;

    private TextView bildirim;
    Dialog dialog;
    private SharedPreferences mPrefs;
    private TextView yazi_reklam;
    /**
     * Both r_yazi and r_adres are written only by veri_cek, from the last entry of the text-ad
     * JSON, and stay null until a response with entries has been parsed.
     */
    String r_yazi;
    String r_adres;
    /**
     * File name and key in the private preferences where the opening count lives; savedCount holds
     * the value read in onCreate.
     */
    private String sharedPreferencesKey = "MY_PREF";
    private String buttonClickedKey = "BUTTON_CLICKED";
    private long savedCount = 0;
    /**
     * Count for the current opening, always savedCount plus one after reklamKontrol runs.
     */
    long openCount;
    /**
     * Assigned in reklam_cek, which onCreate always calls, so onDestroy finds it set once onCreate
     * has reached that call.
     */
    private RequestQueue queue;


    // Counts openings and shows the interstitial on every fifth one
    public void reklamKontrol() {
        // This local editor belongs to mPrefs and hides the field of the same name, which edits
        // the other preferences file.
        SharedPreferences.Editor editor = mPrefs.edit();
        // The count advances from savedCount, which is read once in onCreate, so each creation of
        // this screen adds exactly one. For example, a stored 4 gives openCount 5, which is saved
        // and triggers the interstitial; the next opening reads 5 and stores 6.
        openCount = savedCount + 1;
        editor.putLong(buttonClickedKey, openCount);
        // commit writes synchronously, so the new count is stored before any dialog is built.
        editor.commit();
        System.out.println("@@@@@@@@@@@@@@@@@@@ : " + savedCount);
        // Only multiples of five trigger the dialog: 5, 10, 15 and so on, never the first four
        // openings.
        if (openCount % 5 == 0) {
            gecis_Reklami();
        }
    }

    private void gecis_Reklami() {
        // A new Dialog is built on every call, and the field keeps only the latest one.
        dialog = new Dialog(MatchActivity.this);
        dialog.setContentView(R.layout.popup_window_gecis_reklam);
        // The transparent window background leaves only the layout's own content visible around
        // the GIF.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ib = (ImageButton) dialog.findViewById(R.id.imageButton);
        ImageView close;
        close = (ImageView) dialog.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only a showing dialog keeps a repeated tap on the close image from
                // acting on an already closed window.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        String language = java.util.Locale.getDefault().getDisplayLanguage();
        if (language.equals("Türkçe")) {
            // Both caches are switched off, so Glide fetches the GIF again each time the dialog is
            // built.
            Glide.with(getApplicationContext()).load("https://www.tipsapp.example/ara-reklam.gif").asGif().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ib);

        } else {
            Glide.with(getApplicationContext()).load("https://www.tipsapp.example/ara-reklam-en.gif").asGif().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ib);
        }

        // A tap opens the language-matching page in an outside app through ACTION_VIEW; the dialog
        // itself stays open behind it.
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = java.util.Locale.getDefault().getDisplayLanguage();
                if (language.equals("Türkçe")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/ara-reklam.php"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/ara-reklam-en.php"));
                    startActivity(intent);
                }
            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_match);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences("bdc6a9d55a26ee383a9b5e7bf8e42c83", Context.MODE_PRIVATE);
        editor = preferences.edit();


        mPrefs = getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);
        // These lines must stay before reklamKontrol, which uses both mPrefs and savedCount; below
        // it, mPrefs would be null.
        savedCount = mPrefs.getLong(buttonClickedKey, 0);
        // The count must be checked before the views are bound, and the text-ad request goes out
        // early, so its reply can arrive while the rest of onCreate runs.
        reklamKontrol();
        reklam_cek();

        tvName = (TextView) findViewById(R.id.tvName);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tv_FirstHalf = (TextView) findViewById(R.id.tvScoreIY);
        tvBet = (TextView) findViewById(R.id.tvBet);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvTrust = (TextView) findViewById(R.id.tvTrust);
        tvOran = (TextView) findViewById(R.id.tvOran);
        tvAnaliz = (TextView) findViewById(R.id.tvAnaliz);
        tvCode = (TextView) findViewById(R.id.tvCode);
        storeimg = (ImageButton) findViewById(R.id.storeimg);
        storeimg2 = (ImageButton) findViewById(R.id.storeimg2);
        storeimg3 = (ImageButton) findViewById(R.id.storeimg3);
        score_cizgi = (TextView) findViewById(R.id.score_cizgi);
        storeimg4 = (Button) findViewById(R.id.storeimg4);
        bildirim = (TextView) findViewById(R.id.bildirim);
        mac_kodu = findViewById(R.id.mac_kodu);
        yazi_reklam = (TextView) findViewById(R.id.yazi_reklam);
        // The click reads r_adres at tap time, so a tap before the ad reply arrives does nothing.
        yazi_reklam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is known only once the text ad has come.
                if (r_adres != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(r_adres));
                    startActivity(intent);
                }
            }
        });
        // All four buttons share the activity's onClick, which tells them apart by view id.
        storeimg.setOnClickListener(this);
        storeimg2.setOnClickListener(this);
        storeimg3.setOnClickListener(this);
        storeimg4.setOnClickListener(this);

        // The three GIFs load through the application context, so Glide ties these loads to the
        // application, not to this screen's lifecycle.
        String language = java.util.Locale.getDefault().getDisplayLanguage();
        if (language.equals("Türkçe")) {
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/sabit.gif").asGif().into(storeimg);
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/sabit1.gif").asGif().into(storeimg2);
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/sabit2.gif").asGif().into(storeimg3);
        } else {
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/english.gif").asGif().into(storeimg);
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/english1.gif").asGif().into(storeimg2);
            Glide.with(getApplicationContext()).load("https://tipsapp.example/api/english2.gif").asGif().into(storeimg3);
        }


        // Called after every findViewById above, because the response callback writes straight
        // into those fields.
        getMatch();

        View view = findViewById(R.id.webView);
        // The banner is built only when the layout holds a view with this id.
        if (view != null) {
            // The stored ad markup from preferences is placed inside a centered div; with nothing
            // stored, the default is an empty string and the page is a blank centered block.
            String reklam = "<!DOCTYPE html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                    " <html><head><meta http-equiv=\"content-type\" " +
                    "content=\"text/html; charset=windows-1250\"><meta name=\"spanish press\" content=\"spain, spanish newspaper, news,economy,politics,sports\">" +
                    "<title></title></head><body id=\"body\"><div align=\"center\">" + App.getPreferences().getString(Constants.ADS, "") + "</div></body></html>";
            WebView webView = (WebView) findViewById(R.id.webView);
            // Block scrolling gestures inside the banner
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes only move events, so scrolling is swallowed while
                    // taps and other events still reach the WebView.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // loadData renders the string directly as HTML with UTF-8, with no base URL.
            webView.loadData(reklam, "text/html", "UTF-8");
        }



    }

    public void getMatch() {

        HttpClient httpClient = new HttpClient();
        // The match id from the intent is appended to the query string as passed, with no
        // encoding.
        Request request = httpClient.buildRequest("match.php?match_id=" + getIntent().getStringExtra("id"), null, Constants.METHOD.GET);
        Call call = httpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why every view change below
        // goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e(TAG, "Error: " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string reads the whole body into memory and closes it, so it can be read only
                // once.
                String responseStr = response.body().string();
                Log.d(TAG, responseStr);

                final BaseResponse baseResponse = BaseResponse.fromJson(responseStr);
                // An empty body or an error page is only logged, as a failed call is.
                if (baseResponse == null) {
                    return;
                }

                // The match is taken before the success check but is only used inside the success
                // branch.
                final Match match = baseResponse.getMatch();
                if (baseResponse.getSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // Gives "Home-Away" from the two team names, for example
                            // "Arsenal-Chelsea".
                            tvName.setText(String.format("%s-%s", match.getHome(), match.getAway()));
                            tvCode.setText(String.format(getString(R.string.iddaa_kodu) + ": %s", match.getCode()));
                            String language = java.util.Locale.getDefault().getDisplayLanguage();
                            // Only the exact name "English" hides the code and its row; any other
                            // non-Turkish display language keeps them visible.
                            if (language.equals("English")) {
                                tvCode.setVisibility(View.GONE);
                                mac_kodu.setVisibility(View.GONE);
                            }
                            tvStart.setText(Utils.timeConvert(match.getStart_time()));
                            tvBet.setText(String.format(getString(R.string.tahmin) + ": %s", Utils.tahmin(match.getBet())));
                            // "%%" prints a literal percent sign, so a trust of 80 shows as the
                            // guven string followed by " %80".
                            tvTrust.setText(String.format(getString(R.string.guven) + " %%%s", match.getTrust()));
                            tvAnaliz.setText(match.getAnaliz());
                            if (language.equals("English")) {
                                tvAnaliz.setVisibility(View.GONE);
                            }
                            tvOran.setText(String.format(getString(R.string.oran) + " %s", match.getOran()));
                            // Status 1 shows both halves' scores and the kazandi string in dark
                            // green at the name text size; status 2 shows the same scores with
                            // kaybetti in dark red at the default size.
                            if (match.getStatus() == 1) {
                                tv_FirstHalf.setText(String.format(getString(R.string.first_half) + "%s-%s", match.getHome_score_iy(), match.getAway_score_iy()));
                                tvScore.setText(String.format(getString(R.string.second_half) + "%s-%s", match.getHome_score(), match.getAway_score()));
                                tvResult.setText(getString(R.string.kazandi));
                                tvResult.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                                tvResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name));
                                tv_FirstHalf.setVisibility(View.VISIBLE);
                                score_cizgi.setVisibility(View.VISIBLE);

                            } else if (match.getStatus() == 2) {
                                tv_FirstHalf.setText(String.format(getString(R.string.first_half) + "%s-%s", match.getHome_score_iy(), match.getAway_score_iy()));
                                tvScore.setText(String.format(getString(R.string.second_half) + "%s-%s", match.getHome_score(), match.getAway_score()));
                                tvResult.setText(R.string.kaybetti);
                                tvResult.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                                tv_FirstHalf.setVisibility(View.VISIBLE);
                                score_cizgi.setVisibility(View.VISIBLE);
                            } else {
                                tv_FirstHalf.setText(String.format("%s-%s", match.getHome_score_iy(), match.getAway_score_iy()));
                                findViewById(R.id.matchViewBottom).setVisibility(View.GONE);
                                tvResult.setVisibility(View.GONE);
                                tvScore.setText(R.string.sonuclanmadi);
                                tv_FirstHalf.setVisibility(View.GONE);
                                score_cizgi.setVisibility(View.GONE);
                                tvScore.setTextColor(getResources().getColor(R.color.colorAccent));
                            }
                        }
                    });

                } else {

                    // When the server reports failure, its message is shown as a short toast and
                    // no match field is filled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MatchActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });
    }


    @Override
    public void onClick(View v) {
        // The first three cases pick their page the same way as the GIFs in onCreate: one link for
        // a "Türkçe" display name and another for every other language.
        switch (v.getId()) {
            case R.id.storeimg:
                String language = java.util.Locale.getDefault().getDisplayLanguage();
                if (language.equals("Türkçe")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/sabit.php"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/go.php"));
                    startActivity(i);
                }

                break;
            case R.id.storeimg2:
                language = java.util.Locale.getDefault().getDisplayLanguage();
                if (language.equals("Türkçe")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/sabit1.php"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/go1.php"));
                    startActivity(i);
                }

                break;
            case R.id.storeimg3:
                language = java.util.Locale.getDefault().getDisplayLanguage();
                if (language.equals("Türkçe")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/sabit2.php"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tipsapp.example/api/go2.php"));
                    startActivity(i);
                }

                break;
            case R.id.storeimg4:
                // The button hides and the bildirim text shows right away, before the request
                // finishes and whatever its outcome.
                buyNotification(getIntent().getStringExtra("id"));
                storeimg4.setVisibility(View.GONE);
                bildirim.setVisibility(View.VISIBLE);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so a text-ad reply still pending is no longer
        // handled.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is the up arrow enabled in onCreate; it closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void buyNotification(String matchId) {

        HttpClient httpClient = new HttpClient();
        // The request path is fixed, with bildirim=1 and no other parameter.
        Request request = httpClient.buildRequest("buybildirimaktif.php?bildirim=1", null, Constants.METHOD.GET);
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e(TAG, "Error: " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseStr = response.body().string();
                Log.d(TAG, responseStr);

                final BaseResponse baseResponse = BaseResponse.fromJson(responseStr);
                // fromJson returns null for an empty body or an error page, and this branch
                // catches that case.
                if (baseResponse != null) {
                    if (baseResponse.getSuccess()) {
                        System.out.println("Başarılı@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                    } else {
                        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@Başarılısız@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                    }

                } else {
                    System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@Boş@@@@@@@@@@@@@@@@@@@@@@@@@@@");

                }
            }
        });
    }

    /**
     * Downloads one bitmap from a URL off the main thread and puts it on the given image button.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageButton bmImage;

        public DownloadImageTask(ImageButton bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; any exception while opening or decoding is logged and leaves
         * the result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread; a null result clears the button's image instead of keeping the
         * old one.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    public void reklam_cek() {
        // The JSON file is picked by display language, just like the GIFs.
        String url = "";
        String language = java.util.Locale.getDefault().getDisplayLanguage();
        if (language.equals("Türkçe")) {
            url = "https://tipsapp.example/api/yazili_reklam.json";
        } else {
            url = "https://tipsapp.example/api/en_yazili_reklam.json";
        }
        // This StringRequest constructor sends a GET, and Volley delivers both listeners on the
        // main thread, so the text view can be set directly.
        StringRequest postRequest = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                veri_cek(response);
                System.out.println("Başarılı@@@@@@@@@@@@@@@@@@@@@@@@@@@ : " + r_yazi);
                // r_yazi is still null when parsing failed or the array was empty on the first
                // reply, and then the text ad is left blank.
                if (r_yazi == null) {
                    return;
                }
                // Turn mis-decoded Windows-1254 characters back into Turkish letters
                r_yazi = r_yazi.replaceAll("ý", "ı");
                r_yazi = r_yazi.replaceAll("Ý", "İ");
                r_yazi = r_yazi.replaceAll("Þ", "Ş");
                r_yazi = r_yazi.replaceAll("þ", "ş");
                r_yazi = r_yazi.replaceAll("Ð", "Ğ");
                r_yazi = r_yazi.replaceAll("ð", "ğ");
                // The text shown is the last entry's yazi after the letter swaps above.
                yazi_reklam.setText(r_yazi);


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ) {

            // The request sends no extra headers beyond Volley's own.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }

        };
        // Each screen has its own request queue, which onDestroy stops.
        queue = Volley.newRequestQueue(MatchActivity.this);
        queue.add(postRequest);

    }

    /**
     * Parses the text-ad JSON into r_yazi and r_adres; with several entries each one overwrites
     * the last, so the final entry wins, and an empty array changes neither field.
     */
    void veri_cek(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("adresler");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws when a key is missing, so an entry with yazi but no adres
                // leaves r_yazi from that entry paired with r_adres from the entry before.
                r_yazi = jsonObject.getString("yazi");
                r_adres = jsonObject.getString("adres");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
