/*
 * Binds a list of Match items into rows. Each row's badges depend on the match's credit, played
 * flag and status, and on the "type" argument of the owning MatchesFragment, such as "matches.php"
 * or "won.php". A tap on a row opens MatchActivity for matches with status 1 or already played.
 * Otherwise the match is bought: after a confirmation dialog when it costs credit, or at once when
 * it is free. buyMatch issues a GET to buy.php. On success it opens the match and asks the
 * fragment to reload its list with the same type. On a refusal it shows the server message and
 * opens CreditActivity. The nested RecyclerTouchListener maps row taps and long presses to
 * ClickListener calls.
 */
package com.melberia.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.android.R;
import com.melberia.android.activities.CreditActivity;
import com.melberia.android.activities.MatchActivity;
import com.melberia.android.fragments.MatchesFragment;
import com.melberia.android.models.BaseResponse;
import com.melberia.android.models.Match;
import com.melberia.android.utils.Constants;
import com.melberia.android.utils.HttpClient;
import com.melberia.android.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MyViewHolder> {

    private String TAG = getClass().getSimpleName();

    /**
     * Supplies resources, strings, the "type" argument, activity starts and the list reload. Its
     * arguments must hold a non-null "type", since the code calls equals on it.
     */
    private MatchesFragment fragment;
    /**
     * Held by reference; item count and binding follow the caller's list.
     */
    private List<Match> matches;

    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public MatchAdapter(MatchesFragment fragment, List<Match> matches) {
        this.fragment = fragment;
        this.matches = matches;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvStart;
        private TextView tvCredit;
        private TextView tvBet;
        private TextView tvTrust;
        private ImageView ivProduct;
        private TextView tvStatus;
        private View viewDivider;
        private View viewBet;
        private TextView tvFree;
        private View viewFree;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvStart = (TextView) view.findViewById(R.id.tvStart);
            tvCredit = (TextView) view.findViewById(R.id.tvCredit);
            tvBet = (TextView) view.findViewById(R.id.tvBet);
            tvTrust = (TextView) view.findViewById(R.id.tvTrust);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvFree = (TextView) view.findViewById(R.id.tvFree);
            viewDivider = view.findViewById(R.id.view1);
            viewBet = view.findViewById(R.id.view2);
            viewFree = view.findViewById(R.id.view3);
            // Holders are not reused, so visibility and color changes made while binding one match
            // never reach another row.
            setIsRecyclable(false);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_match, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // m is final so that the click listener and the dialog callbacks below capture the match
        // bound to this row.
        final Match m = matches.get(holder.getAdapterPosition());

        // Code "123", home "A" and away "B" give "123 - A-B".
        holder.tvName.setText(String.format("%s - %s-%s", m.getCode(), m.getHome(), m.getAway()));

        // When the default locale's display language is "English", the code is dropped: the empty
        // first argument gives " A-B", with a leading space.
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            holder.tvName.setText(String.format("%s %s-%s", "", m.getHome(), m.getAway()));
        }
        holder.tvStart.setText(Utils.timeConvert(m.getStart_time()));

        // A paid match shows its credit number with the credit icon and hides the free badge. A
        // free match shows no number, uses the free icon, and shows the free badge on every tab
        // except "won.php".
        if (m.getCredit() > 0) {
            holder.tvCredit.setText(String.valueOf(m.getCredit()));
            holder.tvCredit.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.ic_credit), null, null, null);
            holder.viewFree.setVisibility(View.GONE);
            holder.tvFree.setVisibility(View.GONE);
            holder.viewFree.setVisibility(View.GONE);
        } else {
            holder.tvCredit.setText("");
            holder.tvCredit.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.ic_credit_free), null, null, null);
            if (fragment.getArguments().getString("type").equals("won.php")) {
                holder.tvFree.setVisibility(View.GONE);
                holder.viewFree.setVisibility(View.GONE);
            } else {
                holder.tvFree.setVisibility(View.VISIBLE);
                holder.viewFree.setVisibility(View.VISIBLE);
            }
        }

        // On the "matches.php" tab, a played paid match shows the satin_alindi label. A played
        // free match hides both label and divider, and an unplayed match shows an empty label.
        // Every other tab hides both.
        if (fragment.getArguments().getString("type").equals("matches.php")) {
            if (m.getIs_played() > 0) {
                holder.tvBet.setText(fragment.getString(R.string.satin_alindi));
                // Only viewBet's visibility changes here; tvBet keeps its layout visibility unless
                // the free-match case below hides it.
                holder.viewBet.setVisibility(View.VISIBLE);
                if (m.getCredit() == 0) {
                    holder.tvBet.setVisibility(View.GONE);
                    holder.viewBet.setVisibility(View.GONE);
                }
            } else {
                holder.tvBet.setText("");
                holder.viewBet.setVisibility(View.GONE);
            }
        } else {
            holder.tvBet.setVisibility(View.GONE);
            holder.viewBet.setVisibility(View.GONE);
        }
        // The guven text is joined into the format string, and "%%" yields a literal percent. A
        // trust of 80 gives the guven text followed by " %80". A '%' inside that resource would be
        // read as a format specifier.
        holder.tvTrust.setText(String.format(fragment.getString(R.string.guven) + " %%%s", m.getTrust()));

        // Status 1 shows kazandi in green and status 2 shows kaybetti in red. Any other value
        // shows sonuclanmadi in the tab indicator color.
        if (m.getStatus() == 1) {
            holder.tvStatus.setText(fragment.getString(R.string.kazandi));
            holder.tvStatus.setTextColor(fragment.getResources().getColor(android.R.color.holo_green_dark));
        } else if (m.getStatus() == 2) {
            holder.tvStatus.setText(fragment.getString(R.string.kaybetti));
            holder.tvStatus.setTextColor(fragment.getResources().getColor(android.R.color.holo_red_dark));
            // For status 2, a paid match sets the iade text and shows viewBet. tvBet's visibility
            // is left as the tab logic above set it, so on tabs other than "matches.php" the text
            // changes but stays hidden.
            if (m.getCredit() > 0) {
                holder.tvBet.setText(fragment.getString(R.string.iade));
                holder.viewBet.setVisibility(View.VISIBLE);
            } else {
                holder.tvBet.setText("");
                holder.viewBet.setVisibility(View.GONE);
            }
        } else {
            holder.tvStatus.setText(fragment.getString(R.string.sonuclanmadi));
            holder.tvStatus.setTextColor(fragment.getResources().getColor(android.R.color.tab_indicator_text));
        }

        // Status 1 or a played match opens details directly. Otherwise a paid match asks for
        // confirmation first, and a free one is bought without a dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m.getStatus() == 1) {
                    Intent i = new Intent(fragment.getActivity(),MatchActivity.class);
                    i.putExtra("id", m.getId());
                    fragment.startActivity(i);
                } else {
                    if (m.getIs_played() > 0) {
                        Intent i = new Intent(fragment.getActivity(),MatchActivity.class);
                        i.putExtra("id", m.getId());
                        fragment.startActivity(i);
                    } else {
                        if (m.getCredit() > 0) {
                            AlertDialog.Builder builder;
                            // On Lollipop and later the platform's material alert theme is used;
                            // older versions use the default dialog theme.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(fragment.getActivity());
                            }
                            String message;
                            String title;
                            if (m.getCredit() > 0) {
                                // buy_match_x is formatted with the credit amount, so a match
                                // costing 5 gets that number in its message.
                                message = fragment.getString(R.string.buy_match_x, m.getCredit());
                                title = fragment.getString(R.string.buy_match);
                            } else {
                                message = fragment.getString(R.string.free_match);
                                title = fragment.getString(R.string.free_match_title);
                            }
                            builder.setTitle(title)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The position is read when Yes is pressed, not when
                                            // the row was bound.
                                            buyMatch(m.getId(), holder.getAdapterPosition());
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        // No does nothing; the dialog just closes.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            buyMatch(m.getId(), holder.getAdapterPosition());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a GET with no body to buy.php, with the match id appended as the match_id query value.
     * The result arrives later on an OkHttp worker thread.
     */
    private void buyMatch(String mid, final int position) {
        HttpClient client = new HttpClient();
        Call call = client.newCall(client.buildRequest("buy.php?match_id=" + mid, null, Constants.METHOD.GET));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no message.
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                // The whole response body is logged at debug level.
                Log.d(TAG, json);
                final BaseResponse br = BaseResponse.fromJson(json);
                // fromJson returns null for an empty body or an error page, and such a response is
                // ignored without any feedback.
                if (br != null) {
                    if (br.getSuccess()) {
                        // Success requires a non-empty result list; the first entry's id decides
                        // which match opens.
                        Match m = br.getResult().get(0);
                        Intent i = new Intent(fragment.getActivity(),MatchActivity.class);
                        i.putExtra("id", m.getId());
                        fragment.startActivity(i);
                        if (fragment != null) {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reloads with the fragment's own "type" argument so the
                                    // bought match is shown with its new played state.
                                    fragment.getMatches(fragment.getArguments().getString("type"));
                                }
                            });
                        }
                    } else {
                        // Every unsuccessful reply shows the server message and then sends the
                        // user to CreditActivity, whatever that message says.
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(fragment.getActivity(), br.getMessage(), Toast.LENGTH_SHORT).show();
                                fragment.startActivity(new Intent(fragment.getActivity(), CreditActivity.class));
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so it changes with the caller's list.
        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use the item_match layout, so a single view type is returned.
        return ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Works like LiveScoreAdapter's touch listener: it watches events before the RecyclerView and
     * reports rows to MatchAdapter.ClickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private MatchAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final MatchAdapter.ClickListener clickListener){
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // True here makes the detector report a finished single tap, which lets
                    // onInterceptTouchEvent call onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(child!=null && clickListener!=null){
                        // Long presses are reported from inside the detector, using the pressed
                        // row's position.
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if(child!=null && clickListener!=null && gestureDetector.onTouchEvent(e)){
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Never claims the events, so rows and scrolling keep working.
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
     * Package-private, so only classes in this package can supply these callbacks.
     */
    interface ClickListener{
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
