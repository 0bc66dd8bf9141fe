package com.melberia.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.melberia.android.R;
import com.melberia.android.fragments.MatchesFragment;

/**
 * Home screen: one page a feed, each a MatchesFragment for the endpoint that it lists.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The endpoint of each page, in the order of the titles in R.array.feeds.
     */
    private static final String[] TYPES = {"matches.php", "matches.php?type=free", "matches.php?type=paid", "won.php", "bets.php", "livescore.php"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] titles = getResources().getStringArray(R.array.feeds);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MatchesFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
