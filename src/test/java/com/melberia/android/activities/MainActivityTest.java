/*
 * Exercises the pager pages of MainActivity against StandInServer. Its data file is switched
 * through the "standin.data" system property to get empty or broken feeds, and AppHarness clears
 * the property after each test. Page indexes follow MainActivity's endpoint order: 0 matches.php,
 * 1 free, 2 paid, 3 won.php, 4 bets.php, 5 livescore.php. The tests cover row counts and contents,
 * empty and error texts, the refresh spinner, and what tapping a row does for free, bought and
 * unbought matches.
 */
package com.melberia.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melberia.android.AppHarness;
import com.melberia.android.R;
import com.melberia.android.fragments.MatchesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    private static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows outside the screen are
     * included.
     */
    private static int count(MatchesFragment fragment) {
        return ((RecyclerView) fragment.getView().findViewById(R.id.rvMatches)).getAdapter().getItemCount();
    }

    /**
     * Pulls the feed down to refresh it, as a swipe does, and returns its refresh layout.
     */
    private static SwipeRefreshLayout refresh(MatchesFragment fragment) {
        // The listener sits in a private field of SwipeRefreshLayout and is read by reflection, so
        // the refresh runs the same code a swipe would, without a touch gesture.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }

    @Test
    public void feedsListMatchesAndShowTheirEmptyTexts() throws Exception {
        // Signing up first leaves a user in the preferences before the feeds are requested.
        signUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MatchesFragment all = page(activity, 0);
        assertEquals(6, count(all));
        assertEquals("Lions-Eagles", text(row(all, 0), R.id.tvName).getText().toString().trim());
        // Page 4 lists bets.php, which for a new user shows both the error text and the info text.
        final View mine = page(activity, 4).getView();
        assertEquals(activity.getString(R.string.no_tahmin), text(mine, R.id.tvError).getText().toString());
        // Positions are read only after layout has settled; otherwise getLocationOnScreen could
        // report stale values.
        waitFor(new Condition() {
            public boolean holds() {
                return mine.findViewById(R.id.tvInfo).getVisibility() == View.VISIBLE && !mine.isLayoutRequested();
            }
        });
        int[] error = new int[2];
        int[] info = new int[2];
        mine.findViewById(R.id.tvError).getLocationOnScreen(error);
        mine.findViewById(R.id.tvInfo).getLocationOnScreen(info);
        // The info text must start at or below the bottom of the error text. With the error at y
        // 100 and 40 high, info needs a y of at least 140.
        assertTrue(info[1] >= error[1] + mine.findViewById(R.id.tvError).getHeight());

        // Page 3 is not selected, yet ViewPager's default offscreen limit of one has already built
        // it beside page 4.
        final MatchesFragment won = fragment(activity, 3);
        waitForFeed(won);
        assertEquals(2, count(won));
        // The rows of a refresh reach the list on the UI thread only
        refresh(won);
        // The sleep does not idle the main looper, so a zero count here shows that the refresh
        // emptied the list before new rows were posted.
        Thread.sleep(500);
        assertEquals(0, count(won));
        waitFor(new Condition() {
            public boolean holds() {
                return count(won) == 2;
            }
        });
        // With the empty data file every feed comes back empty, and each feed type shows its own
        // info text.
        System.setProperty("standin.data", "src/test/resources/standin/empty.json");
        SwipeRefreshLayout swipe = refresh(won);
        waitForFeed(won);
        assertEquals(0, count(won));
        assertEquals(View.VISIBLE, won.getView().findViewById(R.id.tvInfo).getVisibility());
        assertFalse(swipe.isRefreshing());
        assertEquals(activity.getString(R.string.no_tips_paid), text(page(activity, 2).getView(), R.id.tvInfo).getText().toString());
        assertEquals(activity.getString(R.string.no_tips_free), text(page(activity, 1).getView(), R.id.tvInfo).getText().toString());

        // An error page in place of the feed empties the list and stops the spinner
        System.setProperty("standin.data", "src/test/resources/standin/broken.json");
        final View allView = all.getView();
        swipe = refresh(all);
        waitFor(new Condition() {
            public boolean holds() {
                return allView.findViewById(R.id.tvInfo).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, count(all));
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Page 5 uses livescore.php. The first row shows a running minute, while the next two show the
     * iy and ms strings in the status field.
     */
    @Test
    public void liveScoresShowTheirRowsAndStopTheSpinner() throws Exception {
        signUp();
        MatchesFragment live = page(Robolectric.setupActivity(MainActivity.class), 5);
        assertEquals(3, count(live));
        View first = row(live, 0);
        assertEquals("1 - 0", text(first, R.id.tvScore).getText().toString());
        assertEquals("201", text(first, R.id.tvCode).getText().toString());
        assertEquals("PL", text(first, R.id.tvTournament).getText().toString());
        assertEquals("19:00", text(first, R.id.tvStart).getText().toString());
        assertEquals("76'", text(first, R.id.tvStatus).getText().toString());
        assertEquals(live.getString(R.string.iy), text(row(live, 1), R.id.tvStatus).getText().toString());
        assertEquals(live.getString(R.string.ms), text(row(live, 2), R.id.tvStatus).getText().toString());
        assertEquals(View.GONE, live.getView().findViewById(R.id.tvInfo).getVisibility());
        assertFalse(((SwipeRefreshLayout) live.getView().findViewById(R.id.swiperefresh)).isRefreshing());
    }

    @Test
    public void matchRowsShowCreditFreeBoughtTrustStatusAndRefund() throws Exception {
        signUp();
        // Buying match 1 before the activity opens makes its row load as bought.
        buy("1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MatchesFragment all = page(activity, 0);
        View paid = row(all, 0);
        assertEquals("5", text(paid, R.id.tvCredit).getText().toString());
        // The compound drawable tells paid rows from free ones: ic_credit here, ic_credit_free on
        // row 1.
        assertEquals(R.drawable.ic_credit, shadowOf(text(paid, R.id.tvCredit).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.GONE, paid.findViewById(R.id.tvFree).getVisibility());
        assertEquals(activity.getString(R.string.satin_alindi), text(paid, R.id.tvBet).getText().toString());
        assertEquals("Trust %80", text(paid, R.id.tvTrust).getText().toString());
        assertEquals(activity.getString(R.string.sonuclanmadi), text(paid, R.id.tvStatus).getText().toString());

        View free = row(all, 1);
        assertEquals(R.drawable.ic_credit_free, shadowOf(text(free, R.id.tvCredit).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.VISIBLE, free.findViewById(R.id.tvFree).getVisibility());
        assertEquals("", text(free, R.id.tvBet).getText().toString());

        TextView won = text(row(all, 2), R.id.tvStatus);
        assertEquals(activity.getString(R.string.kazandi), won.getText().toString());
        // Besides their texts, a won status is painted holo green dark and a lost one holo red
        // dark.
        assertEquals(activity.getResources().getColor(android.R.color.holo_green_dark), won.getCurrentTextColor());
        View lost = row(all, 4);
        assertEquals(activity.getString(R.string.kaybetti), text(lost, R.id.tvStatus).getText().toString());
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), text(lost, R.id.tvStatus).getCurrentTextColor());
        assertEquals(activity.getString(R.string.iade), text(lost, R.id.tvBet).getText().toString());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.view2).getVisibility());

        // On the won.php page, the free tag of row 1 and the bet text of row 0 are hidden.
        MatchesFragment wonPage = page(activity, 3);
        View wonFree = row(wonPage, 1);
        assertEquals(View.GONE, wonFree.findViewById(R.id.tvFree).getVisibility());
        assertEquals(View.GONE, row(wonPage, 0).findViewById(R.id.tvBet).getVisibility());
    }

    @Test
    public void openingRowsOpensBuysOrSendsToCredit() throws Exception {
        String user = signUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MatchesFragment all = page(activity, 0);

        // Row 2 is a won match, which opens MatchActivity with id 3 straight away.
        row(all, 2).performClick();
        Intent won = nextStarted(activity);
        assertEquals(MatchActivity.class.getName(), won.getComponent().getClassName());
        assertEquals("3", won.getStringExtra("id"));

        // Row 0 is unbought here, so tapping it asks first. The positive button buys it, opens
        // match 1 and leaves the server's credit for the user at 5.
        row(all, 0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", nextStarted(activity).getStringExtra("id"));
        assertEquals(5, StandInServer.credit(user));
        final MatchesFragment reloaded = all;
        // The row is looked up again on each poll, since the reload may bind it to a different
        // view.
        waitFor(new Condition() {
            public boolean holds() {
                View bought = row(reloaded, 0);
                return bought != null && text(bought, R.id.tvBet).getText().toString().equals(reloaded.getString(R.string.satin_alindi));
            }
        });

        // Row 3 cannot be paid for with the user's credit, so confirming shows a toast and opens
        // CreditActivity.
        row(all, 3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastShows("You do not have enough credit.");
        assertEquals(CreditActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Resetting the dialog record lets the null check below prove that the free row 1 opens
        // match 2 without asking.
        ShadowDialog.reset();
        row(all, 1).performClick();
        assertEquals("2", nextStarted(activity).getStringExtra("id"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
