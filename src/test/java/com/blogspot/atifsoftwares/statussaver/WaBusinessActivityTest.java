/*
 * Checks that WaBusinessActivity counts and lists the Business statuses folder and saves into its
 * own saved folder. It also checks that a statuses path that cannot be listed yields zero counts.
 * Files are written before launch, and settle() runs the listing tasks before any count is read.
 */
package com.blogspot.atifsoftwares.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.status.adapter.ImageAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaBusinessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WaBusinessActivityTest {
    /**
     * The saved folder used for Business statuses.
     */
    static final String BUSINESS_SAVED = Storage.SAVED + "WhatsAppBusiness/";

    @Before
    public void setUp() throws Exception {
        Storage.reset();
    }

    @After
    public void tearDown() throws Exception {
        Storage.reset();
    }

    @Test
    public void tabsListTheBusinessFilesWithTheirCountsAndSaveIntoTheBusinessFolder() throws Exception {
        // The Business folder gets one picture and two videos, and the saved folder already holds
        // s.jpg.
        Storage.write(Storage.BUSINESS + "a.jpg");
        Storage.write(Storage.BUSINESS + "v.mp4");
        Storage.write(Storage.BUSINESS + "w.mp4");
        Storage.write(BUSINESS_SAVED + "s.jpg");
        WaBusinessActivity activity = Robolectric.buildActivity(WaBusinessActivity.class).setup().get();
        Storage.settle();

        assertEquals("1", activity.pictureCount.getText().toString());
        assertEquals("2", activity.videosCount.getText().toString());
        RecyclerView pictures = WaGbActivityTest.tab(activity.viewPager, 0).findViewById(R.id.rv_status);
        // Business rows use img_btn_download as the save control.
        DrawerActivityTest.row(pictures, 0).itemView.findViewById(R.id.img_btn_download).performClick();
        // The saved row's item carries mediaType 2, the Business type.
        assertEquals(2, ((ImageAdapter) pictures.getAdapter()).items.get(0).mediaType);
        assertArrayEquals(Storage.read(Storage.BUSINESS + "a.jpg"), Storage.read(BUSINESS_SAVED + "a.jpg"));

        RecyclerView saved = WaGbActivityTest.tab(activity.viewPager, 2).findViewById(R.id.rv_status);
        // Two saved files means s.jpg plus the a.jpg just saved. The folder listing confirms
        // nothing else was written.
        assertEquals("2", activity.savedCount.getText().toString());
        assertEquals(2, saved.getAdapter().getItemCount());
        assertEquals(2, new File(BUSINESS_SAVED).list().length);
    }

    @Test
    public void aStatusesFolderThatCannotBeListedShowsAsEmpty() throws Exception {
        // Writes a plain file at the folder's path with the trailing slash removed, so the
        // statuses path is a file and listing it gives nothing.
        Storage.write(Storage.BUSINESS.substring(0, Storage.BUSINESS.length() - 1));
        WaBusinessActivity activity = Robolectric.buildActivity(WaBusinessActivity.class).setup().get();
        Storage.settle();

        assertEquals("0", activity.pictureCount.getText().toString());
        assertEquals("0", activity.videosCount.getText().toString());
    }
}
