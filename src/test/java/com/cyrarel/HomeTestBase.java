/*
 * Helpers for home-page tests: look up the tab bar, the toolbar title, a pager page and a laid-out
 * list row on a running activity, and seed the database with posts. post builds a Feeds model,
 * attaches the given responses and writes it under a new push key in "feeds". It returns that key
 * so a test can find the stored post again.
 */
package com.cyrarel;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.models.CurrencyNew;
import com.cyrarel.common.models.Feeds;
import com.cyrarel.common.models.Parse;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Currency;

/**
 * Helpers for tests of the home pages: pages, rows, posts and database reads.
 */
public abstract class HomeTestBase extends AppTestBase {

    protected static TabLayout tabs(BaseActivity a) {
        return (TabLayout) a.findViewById(R.id.tabLayout);
    }

    protected static String title(BaseActivity a) {
        return text(a.findViewById(R.id.main_container), R.id.toolbar_title);
    }



    /**
     * Builds the tag from the pager's id and the page index, so index 1 looks up "page:" +
     * R.id.viewPager + ":1". The page fragment must already be attached, or getView is called on
     * null.
     */
    protected static View page(BaseActivity a, int i) {
        return a.getFragmentManager().findFragmentByTag("page:" + R.id.viewPager + ":" + i).getView();
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list must
     * have been measured and laid out first.
     */
    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A post of the user in pref "id".
     */
    protected static String post(String title, Feeds.FeedType type, String... responses) {
        // The type is stored by its enum ordinal, and the date is passed as display text in the
        // form's own format.
        Feeds feeds = Parse.makeFeedsData(null, title, "Front row", Arrays.asList("rock", "live"), "Berlin", 52.5, 13.4,
                new CurrencyNew(Currency.getInstance("EUR")), "40", "50", "Thu, 05-Jan-2017 02:30 PM", 0L, "meet", type.ordinal());
        feeds.setUserResponse(Arrays.asList(responses));
        // push() makes a new, time-ordered key under "feeds". The write is not awaited, so the key
        // is returned before the value is stored.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("feeds").push();
        ref.setValue(feeds);
        return ref.getKey();
    }

}
