package com.blogspot.atifsoftwares.statussaver.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.status.fragment.SavedImagesFragment;
import app.status.fragment.WaStatusVideosFragment;
import app.status.fragment.WaStatusImagesFragment;

import com.blogspot.atifsoftwares.statussaver.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: WhatsApp's Picture, Videos and Saved tabs, each with a title and a count, and
 * a drawer that opens the GB WhatsApp and WhatsApp Business screens.
 */
public class DrawerActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public DrawerLayout drawerLayout;

    public TextView imagesTitle, videosTitle, savedTitle;
    public TextView imagesCountText, videosCountText, savedCountText;
    public View imagesTabView, videosTabView, savedTabView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's navigation button opens the drawer.
        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            if (item.getItemId() == R.id.nav_gb) {
                startActivity(new Intent(this, WaGbActivity.class));
            } else {
                startActivity(new Intent(this, WaBusinessActivity.class));
            }
            return true;
        });

        // The status folders need the storage permission on a device; the tabs reload on a swipe
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // A view can have only one parent, so each tab gets its own inflated view.
        imagesTabView = LayoutInflater.from(this).inflate(R.layout.tab_title, null);
        videosTabView = LayoutInflater.from(this).inflate(R.layout.tab_title, null);
        savedTabView = LayoutInflater.from(this).inflate(R.layout.tab_title, null);

        imagesTitle = imagesTabView.findViewById(R.id.titleTv);
        imagesCountText = imagesTabView.findViewById(R.id.countTv);

        videosTitle = videosTabView.findViewById(R.id.titleTv);
        videosCountText = videosTabView.findViewById(R.id.countTv);

        savedTitle = savedTabView.findViewById(R.id.titleTv);
        savedCountText = savedTabView.findViewById(R.id.countTv);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(0);

        // Tab indices 0 to 2 below follow the order the fragments are added in.
        WaGbActivity.TabPagerAdapter adapter =
                new WaGbActivity.TabPagerAdapter(this, getSupportFragmentManager());
        adapter.fragments.add(new WaStatusImagesFragment());
        adapter.titles.add("Picture");
        adapter.fragments.add(new WaStatusVideosFragment());
        adapter.titles.add("Videos");
        adapter.fragments.add(new SavedImagesFragment());
        adapter.titles.add("Saved");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs, so the custom views are set after it.
        tabLayout.setupWithViewPager(viewPager);

        imagesTitle.setText("Picture");
        imagesTitle.setGravity(Gravity.CENTER);
        tabLayout.getTabAt(0).setCustomView(imagesTabView);

        videosTitle.setText("Videos");
        videosTitle.setGravity(Gravity.CENTER);
        videosCountText.setText("0");
        tabLayout.getTabAt(1).setCustomView(videosTabView);

        savedTitle.setText("Saved");
        savedTitle.setGravity(Gravity.CENTER);
        tabLayout.getTabAt(2).setCustomView(savedTabView);
    }
}
