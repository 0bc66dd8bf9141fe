/*
 * Robolectric tests of the RecyclerView adapters: each test puts a RecyclerView as a plain
 * activity's content, binds a LiveScoreAdapter, lets layout run, and then reads or touches the
 * rendered rows. LiveScore objects are made by parsing JSON with Gson, with a period start set a
 * given number of minutes before the current time. One test checks the status text and colour each
 * row shows; the other feeds raw MotionEvents to both adapters' RecyclerTouchListener classes and
 * records the callbacks.
 */
package com.melberia.android.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melberia.android.AppHarness;
import com.melberia.android.R;
import com.melberia.android.models.LiveScore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdaptersTest extends AppHarness {

    /**
     * Idling the main looper for 100 ms lets the RecyclerView lay out, so getChildAt finds bound
     * rows; without it the list would have no children.
     */
    private static RecyclerView list(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * A live score with no short name, the given status id, and a period start the given minutes
     * before now, as the server writes it (two hours behind this clock).
     */
    private static LiveScore live(int statusId, long minutesAgo) {
        // Example: live(2, 90) writes a start 90 min 20 s before now, then two hours earlier still
        // for the server's clock; the extra 20 seconds keep the whole-minute count at 90 while the
        // test runs.
        String start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - (minutesAgo * 60 + 20) * 1000 - 2 * 3600 * 1000));
        // StatusShortName is empty so the status text can only come from StatusId and the start
        // time.
        return new Gson().fromJson("{\"StatusShortName\": \"\", \"StatusId\": " + statusId + ", \"PeriodStartDate\": \"" + start + "\"}", LiveScore.class);
    }

    @Test
    public void liveStatusComesFromTheStatusIdWithCaps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Worked expectations: status 2 at 90 and 110 minutes gives 90 − 60 = 30 and 50, capped to
        // 45+; status 3 at 85 and 115 minutes gives 85 − 15 = 70 and 100, capped to 90+; status 9
        // gives a dash.
        RecyclerView list = list(activity, new LiveScoreAdapter(activity, Arrays.asList(
                live(2, 60 + 30), live(2, 60 + 50), live(3, 15 + 70), live(3, 15 + 100), live(9, 0))));
        String[] expected = {"30", "45+", "70", "90+", "-"};
        for (int i = 0; i < expected.length; i++) {
            TextView status = (TextView) list.getChildAt(i).findViewById(R.id.tvStatus);
            assertEquals(expected[i], status.getText().toString());
        }
        // Only the first row's colour is checked, against the theme's primary colour.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getCurrentTextColor());
    }

    /**
     * One recorder implements both ClickListener interfaces, so the same instance serves both
     * touch listeners and one string keeps every callback in order.
     */
    private static class Recorder implements MatchAdapter.ClickListener, LiveScoreAdapter.ClickListener {
        String seen = "";

        public void onClick(View view, int position) {
            seen += "click " + position + ";";
        }

        public void onLongClick(View view, int position) {
            seen += "long " + position + ";";
        }
    }

    /**
     * The single-pointer event lands 5 px inside the row's top-left corner, so the listener's hit
     * lookup finds that row; it is passed straight to onInterceptTouchEvent, not dispatched
     * through the view tree.
     */
    private static void touch(RecyclerView list, RecyclerView.OnItemTouchListener listener, int action, View row) {
        long now = SystemClock.uptimeMillis();
        listener.onInterceptTouchEvent(list, MotionEvent.obtain(now, now, action, row.getX() + 5, row.getY() + 5, 0));
    }

    @Test
    public void rowTouchListenersReportTapsAndLongPresses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = list(activity, new LiveScoreAdapter(activity, Arrays.asList(live(4, 0), live(5, 0))));
        // Touching the second row makes the reported position 1, which a fallback of 0 could not
        // fake.
        View second = list.getChildAt(1);
        Recorder recorder = new Recorder();
        RecyclerView.OnItemTouchListener[] listeners = {
                new MatchAdapter.RecyclerTouchListener(activity, list, recorder),
                new LiveScoreAdapter.RecyclerTouchListener(activity, list, recorder)};
        for (RecyclerView.OnItemTouchListener listener : listeners) {
            // A quick down and up is expected to be a click; a down held through two seconds of
            // main-looper time before the up is expected to be a long press.
            touch(list, listener, MotionEvent.ACTION_DOWN, second);
            touch(list, listener, MotionEvent.ACTION_UP, second);
            touch(list, listener, MotionEvent.ACTION_DOWN, second);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            touch(list, listener, MotionEvent.ACTION_UP, second);
        }
        // Both listeners report to the same recorder, so the string holds two rounds of click then
        // long press for position 1.
        assertEquals("click 1;long 1;click 1;long 1;", recorder.seen);
    }
}
