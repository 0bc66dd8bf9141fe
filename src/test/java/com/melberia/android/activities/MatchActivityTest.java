/*
 * Opens MatchActivity for a match id passed as the "id" extra and checks it against StandInServer
 * data. The checks cover the detail fields, which result views show for settled and unsettled
 * tips, the refusal toast for an unbought tip, and the interstitial count kept in the "MY_PREF"
 * preferences. They also cover the text, image and banner ads, an error page in place of the
 * match, Volley threads after destroy, and the notify button. Fields fill from network answers, so
 * text waits until a field is non-empty.
 */
package com.melberia.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.melberia.android.App;
import com.melberia.android.AppHarness;
import com.melberia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchActivityTest extends AppHarness {

    /**
     * Returns the controller before any lifecycle step, so a test can choose setup alone or setup
     * followed by destroy.
     */
    private static ActivityController<MatchActivity> screen(String id) {
        return Robolectric.buildActivity(MatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("id", id));
    }

    private static MatchActivity open(String id) {
        return screen(id).setup().get();
    }

    /**
     * Polls until the field has text; a field that stays empty fails through the ten-second limit
     * of waitFor.
     */
    private static String text(final MatchActivity activity, int id) throws Exception {
        final TextView view = (TextView) activity.findViewById(id);
        waitFor(new Condition() {
            public boolean holds() {
                return view.getText().length() > 0;
            }
        });
        return view.getText().toString();
    }

    private static int visibility(MatchActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void wonMatchFillsTheScreen() throws Exception {
        signUp();
        MatchActivity activity = open("3");
        assertEquals("Sharks-Tigers", text(activity, R.id.tvName));
        assertEquals("Match code: 103", text(activity, R.id.tvCode));
        assertEquals("10-12-2026 18:30", text(activity, R.id.tvStart));
        assertEquals("Tip: Away Team Goals - Under 1.5", text(activity, R.id.tvBet));
        assertEquals("Trust %90", text(activity, R.id.tvTrust));
        assertEquals("Sharks in form.", text(activity, R.id.tvAnaliz));
        assertEquals("Odds 1.60", text(activity, R.id.tvOran));
        assertEquals("First half: 1-0", text(activity, R.id.tvScoreIY));
        assertEquals("Full time: 2-1", text(activity, R.id.tvScore));
        assertEquals("Won", text(activity, R.id.tvResult));
        // A won match shows the bottom result area and hides tvCode, mac_kodu and tvAnaliz.
        assertEquals(View.VISIBLE, visibility(activity, R.id.matchViewBottom));
        assertEquals(View.GONE, visibility(activity, R.id.tvCode));
        assertEquals(View.GONE, visibility(activity, R.id.mac_kodu));
        assertEquals(View.GONE, visibility(activity, R.id.tvAnaliz));
    }

    @Test
    public void resultAreaFollowsTheStatusAndRefusalsShowAToast() throws Exception {
        // The tr-TR locale is set before opening, so the expected tip text is Turkish, while the
        // result and score texts below stay English.
        turkish();
        signUp();
        buy("1");
        buy("4");
        MatchActivity unsettled = open("1");
        assertEquals("Tip: Ev Sahibi Kazanır", text(unsettled, R.id.tvBet));
        // An unsettled match puts the sonuclanmadi string in the score field and hides the result,
        // the first-half score and the bottom area.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sonuclanmadi), text(unsettled, R.id.tvScore));
        assertEquals(View.GONE, visibility(unsettled, R.id.matchViewBottom));
        assertEquals(View.GONE, visibility(unsettled, R.id.tvResult));
        assertEquals(View.GONE, visibility(unsettled, R.id.tvScoreIY));
        assertEquals(View.VISIBLE, visibility(unsettled, R.id.tvCode));
        assertEquals(View.VISIBLE, visibility(unsettled, R.id.tvAnaliz));

        MatchActivity lost = open("4");
        assertEquals("Lost", text(lost, R.id.tvResult));
        assertEquals("Full time: 0-2", text(lost, R.id.tvScore));

        // Match 5 was not bought, so opening it only shows the refusal toast.
        open("5");
        toastShows("This tip is not yours yet.");
    }

    @Test
    public void interstitialShowsOnEveryFifthOpeningAndCloses() throws Exception {
        // The stored count starts at 3, so the first open here shows no dialog and the second one
        // does. No sign-up is needed for this.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putLong("BUTTON_CLICKED", 3).commit();
        open("3");
        assertNull(ShadowDialog.getLatestDialog());
        open("3");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close image dismisses the interstitial.
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void turkishTextAdIsRepairedAndAdsOpenTheirLinks() throws Exception {
        // Under the tr-TR locale the text ad must keep its Turkish letters. Tapping it and the
        // storeimg2 image each start a view intent with the ad's link.
        turkish();
        MatchActivity activity = open("3");
        assertEquals("İddaa tahminleri için tıkla, şimdi ğüzel Şans", text(activity, R.id.yazi_reklam));
        activity.findViewById(R.id.yazi_reklam).performClick();
        assertEquals(Uri.parse("https://www.tipsapp.example/yazi.php"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.storeimg2).performClick();
        assertEquals(Uri.parse("https://www.tipsapp.example/api/sabit1.php"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void bannerMarkupAndImageAdLinkInEnglish() throws Exception {
        signUp();
        MatchActivity activity = open("3");
        String banner = App.getPreferences().getString("reklam", "");
        // The WebView's loaded markup must contain the banner stored under "reklam" at sign-up.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData().data.contains(banner));
        activity.findViewById(R.id.storeimg).performClick();
        assertEquals(Uri.parse("https://www.tipsapp.example/api/go.php"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void errorPageInPlaceOfTheMatchAndAMissingTextAdCrashNothing() throws Exception {
        signUp();
        // The broken data file makes the server answer with an error page instead of match JSON.
        System.setProperty("standin.data", "src/test/resources/standin/broken.json");
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread, such as a network callback, are recorded here, so a
        // crash fails the assertion below instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        try {
            MatchActivity activity = open("3");
            // The log line with the server's error text shows that the answer has been handled.
            // The extra 300 ms gives a late crash time to land.
            waitFor(new Condition() {
                public boolean holds() {
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatchActivity")) {
                        if (item.msg.contains("Internal Server Error")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            Thread.sleep(300);
            assertNull(crash[0]);
            activity.findViewById(R.id.yazi_reklam).performClick();
            // With no text ad loaded, tapping its view must start nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The handler is restored in finally, so later tests keep the default handler even
            // when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * Counts the live Volley network and cache dispatcher threads in the process.
     */
    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void closingTheScreenStopsItsAdRequestThreads() throws Exception {
        final int before = volleyThreads();
        // Setting up and destroying the screen must bring the count back to its starting value,
        // which shows that destroy stops the threads the screen started.
        screen("3").setup().destroy();
        waitFor(new Condition() {
            public boolean holds() {
                return volleyThreads() == before;
            }
        });
    }

    @Test
    public void notifyMeSetsTheFlagAndUpClosesTheScreen() throws Exception {
        final String user = signUp();
        MatchActivity activity = open("3");
        // Tapping storeimg4 swaps it for the bildirim view and makes the server record the user as
        // notified.
        activity.findViewById(R.id.storeimg4).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.storeimg4));
        assertEquals(View.VISIBLE, visibility(activity, R.id.bildirim));
        waitFor(new Condition() {
            public boolean holds() {
                return StandInServer.notified(user);
            }
        });
        // The home item returns true and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
