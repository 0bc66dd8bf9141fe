/*
 * Shows a list of LiveScore items in a RecyclerView, with one row layout for every item.
 * onBindViewHolder fills in team names, full-time score, tournament, code and exact date, then
 * picks the status text. It uses the server's short status name when that is not blank, and
 * otherwise derives text from the status id. Ids 2 and 3 show a running minute from
 * Utils.elapsedTime with a capped "+" suffix. RecyclerTouchListener is a separate item-touch
 * listener that turns taps and long presses on rows into ClickListener calls carrying the row's
 * position.
 */
package com.melberia.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melberia.android.R;
import com.melberia.android.models.LiveScore;
import com.melberia.android.utils.Utils;

import java.util.List;

public class LiveScoreAdapter extends RecyclerView.Adapter<LiveScoreAdapter.MyViewHolder> {

    private String TAG = getClass().getSimpleName();

    /**
     * Kept as an Activity to read colors when binding. The list is held by reference, so the
     * caller's later changes to it are what getItemCount and binding see.
     */
    private Activity mContext;
    private List<LiveScore> liveScores;

    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public LiveScoreAdapter(Activity mContext, List<LiveScore> liveScores) {
        this.mContext = mContext;
        this.liveScores = liveScores;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHome;
        private TextView tvCode;
        private TextView tvAway;
        private TextView tvStart;
        private TextView tvStatus;
        private TextView tvTournament;
        private TextView tvScore;

        MyViewHolder(View view) {
            super(view);
            tvHome = (TextView) view.findViewById(R.id.tvHome);
            tvAway = (TextView) view.findViewById(R.id.tvAway);
            tvCode = (TextView) view.findViewById(R.id.tvCode);
            tvTournament = (TextView) view.findViewById(R.id.tvTournament);
            tvScore = (TextView) view.findViewById(R.id.tvScore);
            tvStart = (TextView) view.findViewById(R.id.tvStart);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            // Holders are never reused, so a text color set on a running-minute row can never
            // carry over to another row's binding.
            setIsRecyclable(false);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_score, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final LiveScore m = liveScores.get(position);

        holder.tvHome.setText(m.getHomeTeamName());
        holder.tvAway.setText(m.getAwayTeamName());
        // Full-time scores "2" and "1" give "2 - 1".
        holder.tvScore.setText(String.format("%s - %s", m.getHomeTeamScore_FT(), m.getAwayTeamScore_FT()));
        holder.tvTournament.setText(m.getTournamentShortName());
        holder.tvCode.setText(m.getCode());
        // Only an empty string or a single space counts as blank here; any other value is shown as
        // it is.
        if (!m.getStatusShortName().equals("") && !m.getStatusShortName().equals(" ")) {
            holder.tvStatus.setText(m.getStatusShortName());
        } else {
            // Logs the status id whenever it falls back to deriving the text from the id.
            Log.d("LiveAdapter", "Durum geldi:" + m.getStatusId());
            String status;
            int minute;
            // Ids other than 2 to 5 leave tvStatus with whatever text the layout gives it.
            switch (m.getStatusId()) {
                case 2:
                    // The minute is read once, so the check and the display agree.
                    minute = Utils.elapsedTime(m.getPeriodStartDate(), 0, 1);
                    // If elapsedTime returns 52, the row shows "45+"; if it returns 30, it shows
                    // "30".
                    if (minute > 45) {
                        status = "45+";
                    } else {
                        status = String.valueOf(minute);
                    }
                    holder.tvStatus.setText(status);
                    holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    break;

                case 3:
                    // Same pattern with a cap of 90: 97 shows "90+" and 63 shows "63".
                    minute = Utils.elapsedTime(m.getPeriodStartDate(), 15, 0);
                    if (minute > 90) {
                        status = "90+";
                    } else {
                        status = String.valueOf(minute);
                    }
                    holder.tvStatus.setText(status);
                    holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    break;
                // Ids 4 and 5 show fixed string resources and keep the layout's default text
                // color.
                case 4:
                    holder.tvStatus.setText(R.string.iy);
                    break;
                case 5:
                    holder.tvStatus.setText(R.string.ms);
                    break;
            }
        }

        // The start date is set in every case, whichever status branch ran.
        holder.tvStart.setText(m.getExactDate());
    }

    @Override
    public int getItemCount() {
        // Counted from the current size of the shared list on each call.
        return liveScores.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is returned.
        return ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Reports taps and long presses on rows by watching touch events before the RecyclerView
     * handles them.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private LiveScoreAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final LiveScoreAdapter.ClickListener clickListener){
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent report true for the up
                    // event of a single tap, which is what triggers onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(child!=null && clickListener!=null){
                        // Long presses come from the detector's own callback, not from
                        // onInterceptTouchEvent, and report the pressed row's position.
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event reaches the detector, but onClick fires only when the detector reports a
            // completed single tap over a row.
            if(child!=null && clickListener!=null && gestureDetector.onTouchEvent(e)){
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView and its rows still get every event and scrolling
            // works as usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface ClickListener{
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
