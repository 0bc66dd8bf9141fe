/*
 * Shows one server list in a swipeable RecyclerView, chosen by the "type" string that newInstance
 * stores in the arguments. A type of exactly "livescore.php" fills liveScores through
 * LiveScoreAdapter; any other type fills matches through MatchAdapter. onCreateView wires the
 * views and makes the first getMatches call, and each swipe-to-refresh calls it again. getMatches
 * empties both lists and sends an OkHttp GET. Its callback parses the body with
 * BaseResponse.fromJson and posts every view and list change to the UI thread. The two lists are
 * the very objects the adapters were built with, so they are cleared and refilled in place.
 */
package com.melberia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melberia.android.R;
import com.melberia.android.adapters.LiveScoreAdapter;
import com.melberia.android.adapters.MatchAdapter;
import com.melberia.android.models.BaseResponse;
import com.melberia.android.models.LiveScore;
import com.melberia.android.models.Match;
import com.melberia.android.utils.Constants;
import com.melberia.android.utils.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MatchesFragment extends Fragment {

    /**
     * Written by the scroll listener on each downward scroll: child count, adapter item count and
     * first visible position.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private String TAG = getClass().getSimpleName();

    /**
     * Handed to MatchAdapter as this same object, so its rows change only through clear and addAll
     * here, followed by a notify.
     */
    public ArrayList<Match> matches = new ArrayList<>();
    public ArrayList<LiveScore> liveScores = new ArrayList<>();

    private MatchAdapter matchAdapter;
    private LiveScoreAdapter liveScoreAdapter;
    /**
     * Starts true; the scroll listener sets it false when the last row first comes into view,
     * which stops further page increments while it stays false.
     */
    private boolean loading = true;
    private SwipeRefreshLayout swiperefresh;

    private TextView tvError, tvInfo;

    /**
     * Use this factory: onCreateView and the response handler read the type back with
     * getArguments().getString("type"), so a fragment without these arguments cannot load.
     */
    public static MatchesFragment newInstance(String type) {
        MatchesFragment fragment = new MatchesFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Starts at 1, goes back to 1 on refresh and goes up by one when scrolling reaches the last
     * row.
     */
    int page = 1;

    /**
     * Android recreates fragments through a public no-argument constructor and restores their
     * arguments bundle, which is why the type lives in arguments and not in a field.
     */
    public MatchesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        swiperefresh = v.findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorAccent), getActivity().getResources().getColor(R.color.colorPrimary));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiperefresh.setRefreshing(true);
                page = 1;
                // Checked before getMatches clears the list, so an already empty match list
                // stops the spinner here; the response handler stops it in every other case.
                if (matches.size() == 0) {
                    swiperefresh.setRefreshing(false);
                }

                getMatches(getArguments().getString("type"));
            }
        });
        tvError = v.findViewById(R.id.tvError);
        tvInfo = v.findViewById(R.id.tvInfo);


        // Both adapters are built whatever the type is, because getMatches clears and notifies
        // both of them.
        matchAdapter = new MatchAdapter(this, matches);
        liveScoreAdapter = new LiveScoreAdapter(getActivity(), liveScores);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rvMatches);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This exact string must match the one the response handler checks, or rows would go to
        // the list the visible adapter does not show.
        if (getArguments().getString("type").equals("livescore.php")) {
            recyclerView.setAdapter(liveScoreAdapter);
        } else {
            recyclerView.setAdapter(matchAdapter);
        }
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, dy > 0, can reach the end of the list.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    if (loading) {
                        // For example, 5 rows on screen with the first at position 15 and 20 items
                        // in all gives 5 + 15 >= 20, so the last row is showing.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            page++;
                        }
                    }
                }
            }
        });


        // Runs each time the view is created, so a recreated view loads its list again.
        getMatches(getArguments().getString("type"));

        return v;
    }

    /**
     * Resets both lists, then fills one of them asynchronously; type is the same string that was
     * stored in the arguments.
     */
    public void getMatches(final String type) {
        liveScores.clear();
        // Notifying right after each clear keeps the adapter from showing rows that are no longer
        // in its list while the request is pending.
        liveScoreAdapter.notifyDataSetChanged();
        matches.clear();
        matchAdapter.notifyDataSetChanged();

        final HttpClient client = new HttpClient();
        Call call = client.newCall(client.buildRequest(type, null, Constants.METHOD.GET));
        // enqueue returns at once, and OkHttp calls back on a background thread, so every view
        // change below goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                // getActivity() is null once the fragment is detached; the check is repeated
                // inside run because detaching can happen between the post and the run.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                swiperefresh.setRefreshing(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both logging and
                // parsing.
                final String res = response.body().string();
                Log.d(TAG, ">" + res);
                // fromJson returns null for an empty body or an error page, which skips straight to
                // the empty-list check.
                final BaseResponse baseResponse = BaseResponse.fromJson(res);
                if (baseResponse != null) {
                    // success is the server's flag; when it is false, no rows are added, and only
                    // the two types below show tvError.
                    if (baseResponse.getSuccess()) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The lists back the adapters, so they change on the UI
                                    // thread only.
                                    if (type.equals("livescore.php")) {
                                        liveScores.addAll(baseResponse.getLivescore());
                                    } else {
                                        matches.addAll(baseResponse.getResult());
                                    }
                                    tvError.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // The livescore type shows tvError with its layout text, bets.php swaps in
                        // no_tahmin, and any other type shows nothing here and falls through to
                        // the empty check.
                        if (getArguments().getString("type").equals("livescore.php")) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvError.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else if (getArguments().getString("type").equals("bets.php")) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvError.setVisibility(View.VISIBLE);
                                        tvError.setText(R.string.no_tahmin);
                                    }
                                });
                            }
                        }

                    }

                }
                // Posted after the rows above, so both lists are read once they are filled.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists empty means nothing came, whichever list the type fills.
                            if (matches.size() == 0 && liveScores.size() == 0) {
                                // Only the free and paid match types get their own text; any other
                                // type keeps whatever text tvInfo already has.
                                if (getArguments().getString("type").equals("matches.php?type=free")) {
                                    tvInfo.setText(getString(R.string.no_tips_free));
                                } else if (getArguments().getString("type").equals("matches.php?type=paid")) {
                                    tvInfo.setText(getString(R.string.no_tips_paid));
                                }
                                tvInfo.setVisibility(View.VISIBLE);
                            } else {
                                // After a successful call, this is the only place the adapters
                                // hear about new rows.
                                tvInfo.setVisibility(View.GONE);
                                liveScoreAdapter.notifyDataSetChanged();
                                matchAdapter.notifyDataSetChanged();
                            }
                            // Reached on every response, whether it parsed, failed or came back
                            // empty, so the spinner never stays on after a response.
                            swiperefresh.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }
}
