package com.melberia.android;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melberia.android.activities.MainActivity;
import com.melberia.android.activities.RegisterActivity;
import com.melberia.android.fragments.MatchesFragment;
import com.melberia.android.utils.Constants;
import com.melberia.android.utils.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.UUID;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server and gives the device an ANDROID_ID before each test, and holds the
 * waits and steps that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    private final Locale locale = Locale.getDefault();

    public interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startApp() throws Exception {
        StandInServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        System.clearProperty("standin.data");
    }

    public static void turkish() {
        Locale.setDefault(new Locale("tr", "TR"));
    }

    /**
     * Idles the main looper until the condition holds, for ten seconds at the most.
     */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Condition() {
            public boolean holds() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Waits until the latest toast says the text. A late answer to an earlier test's request may
     * show a toast of its own first.
     */
    public static void toastShows(final String text) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static RegisterActivity fillSignUp(String email, String password) {
        return fill(RegisterActivity.class, email, password);
    }

    /**
     * Opens the sign-up or login screen, types the email and password and taps its button.
     */
    public static <T extends Activity> T fill(Class<T> screen, String email, String password) {
        T activity = Robolectric.setupActivity(screen);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * Signs a new user up through the sign-up screen and returns the user id.
     */
    public static String signUp() throws Exception {
        nextStarted(fillSignUp(UUID.randomUUID() + "@example.com", "secret"));
        return App.getPreferences().getString(Constants.USER_ID, null);
    }

    public static void buy(String matchId) throws Exception {
        HttpClient client = new HttpClient();
        client.newCall(client.buildRequest("buy.php?match_id=" + matchId, null, Constants.METHOD.GET)).execute().close();
    }

    /**
     * Shows the page of the given index and waits until its feed has come.
     */
    public static MatchesFragment page(MainActivity activity, int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
        shadowOf(getMainLooper()).idle();
        MatchesFragment fragment = fragment(activity, index);
        waitForFeed(fragment);
        return fragment;
    }

    public static MatchesFragment fragment(MainActivity activity, int index) {
        return (MatchesFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    public static void waitForFeed(final Fragment fragment) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                View v = fragment.getView();
                return ((RecyclerView) v.findViewById(R.id.rvMatches)).getChildCount() > 0
                        || v.findViewById(R.id.tvInfo).getVisibility() == View.VISIBLE
                        || v.findViewById(R.id.tvError).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * The row at the position, scrolled into view.
     */
    public static View row(Fragment fragment, int position) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rvMatches);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }
}
