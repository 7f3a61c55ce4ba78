/*
 * Shows one messaging app's statuses in three swipeable tabs, Picture, Videos and Saved, each
 * backed by its own fragment. onCreate fills a TabPagerAdapter with parallel lists of fragments
 * and titles, attaches it to the ViewPager and links the TabLayout. It then replaces each tab's
 * default view with an inflated tab_title layout that holds a title and a count. The toolbar's
 * navigation icon routes to the back-press dispatcher through goBack.
 */
package com.blogspot.atifsoftwares.statussaver.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.status.fragment.WaBusinessFragment;
import app.status.fragment.WaBusinessSavedFragment;
import app.status.fragment.WaBusinessVideosFragment;

import com.blogspot.atifsoftwares.statussaver.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WaBusinessActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Title and count views inside each tab's custom view; only the Videos count gets a value
     * here, "0".
     */
    public TextView pictureTitle, videosTitle, savedTitle;
    public TextView pictureCount, videosCount, savedCount;
    public View pictureTabView, videosTabView, savedTabView;

    /**
     * Going through the dispatcher lets any registered back callbacks run before the default
     * action of finishing the activity.
     */
    public static void goBack(WaBusinessActivity waBusinessActivity) {
        waBusinessActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_gb);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(WaBusinessActivity.this);
            }
        });

        toolbar.setTitle("WhatsApp Business Statuses");

        // Inflated with no parent because TabLayout takes these views later as custom tab views.
        pictureTabView = LayoutInflater.from(this)
                .inflate(R.layout.tab_title, null);

        videosTabView = LayoutInflater.from(this)
                .inflate(R.layout.tab_title, null);
        savedTabView = LayoutInflater.from(this)
                .inflate(R.layout.tab_title, null);

        pictureTitle = pictureTabView.findViewById(R.id.titleTv);
        pictureCount = pictureTabView.findViewById(R.id.countTv);

        videosTitle = videosTabView.findViewById(R.id.titleTv);
        videosCount = videosTabView.findViewById(R.id.countTv);

        savedTitle = savedTabView.findViewById(R.id.titleTv);
        savedCount = savedTabView.findViewById(R.id.countTv);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(0);

        // Fragments and titles are added in pairs, so one index in both lists describes one page;
        // tab indices 0, 1 and 2 below follow this order.
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        adapter.fragments.add(new WaBusinessFragment());
        adapter.titles.add("Picture");
        adapter.fragments.add(new WaBusinessVideosFragment());
        adapter.titles.add("Videos");
        adapter.fragments.add(new WaBusinessSavedFragment());
        adapter.titles.add("Saved");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call or they would be replaced.
        tabLayout.setupWithViewPager(viewPager);

        pictureTitle.setText("Picture");
        pictureTitle.setGravity(Gravity.CENTER);
        tabLayout.getTabAt(0).setCustomView(pictureTabView);

        videosTitle.setText("Videos");
        videosTitle.setGravity(Gravity.CENTER);
        videosCount.setText("0");
        tabLayout.getTabAt(1).setCustomView(videosTabView);

        savedTitle.setText("Saved");
        savedTitle.setGravity(Gravity.CENTER);
        tabLayout.getTabAt(2).setCustomView(savedTabView);
    }

    /**
     * Serves the fixed list of fragment instances the activity built. The page count comes from
     * fragments alone, so titles needs at least as many entries or getPageTitle throws. As an
     * inner class, each instance holds a reference to the activity.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onDestroy() {
        // Nothing extra to release; only the base class teardown runs.
        super.onDestroy();
    }
}
