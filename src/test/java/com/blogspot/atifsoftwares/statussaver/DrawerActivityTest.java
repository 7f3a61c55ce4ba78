/*
 * Drives the main screen under Robolectric against status files written through the Storage
 * helper. It checks the tab counts, empty states, drawer navigation and what tapping each kind of
 * grid row does. Every test runs between Storage.reset calls and calls Storage.settle after start
 * and after each page change before it asserts on lists or counts. Fragments are fetched by index
 * from the fragment manager: 0 is the picture tab, 1 the video tab and 2 the saved tab, which
 * exists only after the pager has moved to it.
 */
package com.blogspot.atifsoftwares.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.status.fragment.SavedImagesFragment;
import app.status.fragment.WaStatusVideosFragment;
import app.status.fragment.WaStatusImagesFragment;
import app.status.model.MediaItem;

import com.blogspot.atifsoftwares.statussaver.activities.DrawerActivity;
import com.blogspot.atifsoftwares.statussaver.activities.ImageViewActivity;
import com.blogspot.atifsoftwares.statussaver.activities.VideoViewActivity;
import com.blogspot.atifsoftwares.statussaver.activities.WaBusinessActivity;
import com.blogspot.atifsoftwares.statussaver.activities.WaGbActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    /**
     * Must equal the authority the app passes to FileProvider, so a share intent's stream is shown
     * to come from the app's own provider.
     */
    static final String AUTHORITY = "com.blogspot.atifsoftwares.statussaver.fileprovider";

    @Before
    public void setUp() throws Exception {
        // Reset before and after each test so one test's files don't carry into the next.
        Storage.reset();
    }

    @After
    public void tearDown() throws Exception {
        Storage.reset();
    }

    static DrawerActivity start() {
        // setup() takes the activity through create, start and resume, which builds the first
        // pages and starts their scans.
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        Storage.settle();
        return activity;
    }

    static RecyclerView.ViewHolder row(RecyclerView grid, int position) {
        // A RecyclerView binds no rows until it is measured and laid out, so it is given an exact
        // 720 by 1280 size first.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Returns null for a position with no bound row, which savedRowSharesAndDeletes checks
        // for.
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** Clicks a row's view and returns the intent it sends; the stream must be the app's. */
    static Intent share(RecyclerView grid, int id) {
        row(grid, 0).itemView.findViewById(id).performClick();
        // Works when the grid's context is the activity; getNextStartedActivity hands back the
        // intent and consumes it.
        Intent intent = shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(AUTHORITY, ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return intent;
    }

    @Test
    public void startListsEachTabWithItsCount() throws Exception {
        // Two ".jpg" files and one ".mp4" file give a picture count of 2 and a video count of 1,
        // because the video scan keeps only ".mp4" names.
        Storage.write(Storage.WA + "a.jpg");
        Storage.write(Storage.WA + "b.jpg");
        Storage.write(Storage.WA + "c.mp4");
        Storage.write(Storage.SAVED + "WhatsApp/s.jpg");
        DrawerActivity activity = start();

        assertEquals("Picture", activity.imagesTitle.getText().toString());
        assertEquals("2", activity.imagesCountText.getText().toString());
        assertEquals("1", activity.videosCountText.getText().toString());
        // ViewPager raises an offscreen limit below 1 to 1, so only pages 0 and 1 exist at start,
        // and the saved tab loads only after this move.
        activity.viewPager.setCurrentItem(2);
        Storage.settle();
        assertEquals("1", activity.savedCountText.getText().toString());
        // The test doesn't grant storage access, so onCreate asks for it.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withoutWhatsAppThePictureTabIsEmptyWithASnackbar() {
        // No files are written, so the picture folder doesn't exist and the tab takes its empty
        // branch.
        DrawerActivity activity = start();
        WaStatusImagesFragment pictures = (WaStatusImagesFragment) activity.getSupportFragmentManager().getFragments().get(0);

        assertEquals(View.VISIBLE, pictures.emptyLayout.getVisibility());
        assertTrue(Storage.shows(activity.getWindow().getDecorView(), "WhatsApp Not Installed"));
    }

    @Test
    public void foldersThatCannotBeListedShowAsEmpty() throws Exception {
        // Writes a file at the folder's own path without the trailing slash: exists() is then true
        // but listFiles returns null, so each scan runs over an empty array and every count reads
        // "0".
        Storage.write(Storage.WA.substring(0, Storage.WA.length() - 1));
        Storage.write(Storage.SAVED + "WhatsApp");
        DrawerActivity activity = start();
        activity.viewPager.setCurrentItem(2);
        Storage.settle();

        assertEquals("0", activity.imagesCountText.getText().toString());
        assertEquals("0", activity.videosCountText.getText().toString());
        assertEquals("0", activity.savedCountText.getText().toString());
        assertEquals(View.VISIBLE, ((SavedImagesFragment) activity.getSupportFragmentManager().getFragments().get(2)).emptyLayout.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheGbAndBusinessScreens() {
        DrawerActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.navView);

        // performIdentifierAction calls the navigation listener; any item other than nav_gb opens
        // the Business screen.
        nav.getMenu().performIdentifierAction(R.id.nav_gb, 0);
        assertEquals(WaGbActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_business, 0);
        assertEquals(WaBusinessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureRowLoadsItsThumbnailSharesAndOpensTheViewer() throws Exception {
        Storage.write(Storage.WA + "a.jpg");
        Storage.write(Storage.WA + "b.jpg");
        DrawerActivity activity = start();
        RecyclerView grid = ((WaStatusImagesFragment) activity.getSupportFragmentManager().getFragments().get(0)).recyclerView;

        ImageView thumbnail = row(grid, 1).itemView.findViewById(R.id.imageView);
        // Glide loads off the main thread, so this polls up to 100 times 50 ms, about 5 s, idling
        // the main looper so the result can land.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());

        share(grid, R.id.btn_share);
        // Shares always go through the same cache file name.
        assertTrue(new File(activity.getCacheDir(), "images/AllStatusSaver_ShareImage.png").exists());

        row(grid, 1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("statusList")).size());
        // Row 1 opens the viewer at page 1 of the full two-item list.
        assertEquals(1, open.getIntExtra("StatusPosition", -1));
        assertEquals(((MediaItem) ((ArrayList<?>) open.getSerializableExtra("statusList")).get(1)).fileName, open.getStringExtra("image"));
        // Type "0" selects the main app's save folder and package; atype "1" keeps the save button
        // visible.
        assertEquals("0", open.getStringExtra("type"));
        assertEquals("1", open.getStringExtra("atype"));
    }

    @Test
    public void videoRowSharesAndOpensThePlayer() throws Exception {
        Storage.write(Storage.WA + "c.mp4");
        DrawerActivity activity = start();
        RecyclerView grid = ((WaStatusVideosFragment) activity.getSupportFragmentManager().getFragments().get(1)).recyclerView;

        assertEquals("video/mp4", share(grid, R.id.img_btn_share).getType());
        row(grid, 0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the full path that the scan built from the folder and the file name.
        assertEquals(Storage.WA + "c.mp4", play.getStringExtra("video"));
    }

    @Test
    public void savedRowSharesAndDeletes() throws Exception {
        Storage.write(Storage.SAVED + "WhatsApp/s.jpg");
        Storage.write(Storage.SAVED + "WhatsApp/t.jpg");
        DrawerActivity activity = start();
        activity.viewPager.setCurrentItem(2);
        Storage.settle();
        RecyclerView grid = ((SavedImagesFragment) activity.getSupportFragmentManager().getFragments().get(2)).recyclerView;

        share(grid, R.id.btn_share);
        // Read before deleting, because the delete removes this item from the list.
        String first = ((SavedImagesFragment) activity.getSupportFragmentManager().getFragments().get(2)).statuses.get(0).fileName;
        row(grid, 0).itemView.findViewById(R.id.btn_delete).performClick();
        assertFalse(new File(first).exists());
        // The delete removes both the file and its row, leaving one row, so position 1 has no view
        // holder.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertNull(row(grid, 1));
    }
}
