/*
 * Checks that WaGbActivity lists the GB statuses folder, saves single pictures and all pictures
 * into its saved folder, and deletes all saved files. With no GB folder, the picture tab must show
 * as empty with a snackbar. tab() and confirm() also serve the Business test. Both settle after
 * acting, so counts and files are read only after background work has run.
 */
package com.blogspot.atifsoftwares.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.status.adapter.ImageAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaGbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WaGbActivityTest {
    /**
     * The saved folder used for GB statuses.
     */
    static final String GB_SAVED = Storage.SAVED + "WaGbActivity/";

    @Before
    public void setUp() throws Exception {
        Storage.reset();
    }

    @After
    public void tearDown() throws Exception {
        Storage.reset();
    }

    /** The view of a tab, after showing that tab. */
    static View tab(ViewPager pager, int tab) {
        // Showing the tab first and settling lets its fragment build a view. instantiateItem then
        // yields that fragment for the position.
        pager.setCurrentItem(tab);
        Storage.settle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** Picks a menu item of the shown tab and confirms its dialog. */
    static void confirm(android.app.Activity activity, int item) {
        // The menu item opens a confirmation dialog. Only pressing its positive button starts the
        // action, and settle() lets that action finish.
        shadowOf(activity).clickMenuItem(item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Storage.settle();
    }

    @Test
    public void tabsListTheGbFilesSaveIntoTheGbFolderAndSaveAllAndDeleteAllWork() throws Exception {
        // Two pictures and one video in the GB folder, and one picture already saved.
        Storage.write(Storage.GB + "a.jpg");
        Storage.write(Storage.GB + "b.jpg");
        Storage.write(Storage.GB + "v.mp4");
        Storage.write(GB_SAVED + "s.jpg");
        WaGbActivity activity = Robolectric.buildActivity(WaGbActivity.class).setup().get();
        Storage.settle();

        assertEquals("2", activity.pictureCount.getText().toString());
        assertEquals("1", activity.videosCount.getText().toString());
        RecyclerView pictures = tab(activity.viewPager, 0).findViewById(R.id.rv_status);
        DrawerActivityTest.row(pictures, 0).itemView.findViewById(R.id.btn_download).performClick();
        // The name of the first row is read from the adapter, because the row order is not
        // assumed.
        String first = new File(((ImageAdapter) pictures.getAdapter()).items.get(0).fileName).getName();
        assertArrayEquals(Storage.read(Storage.GB + first), Storage.read(GB_SAVED + first));
        // Two files: s.jpg plus the picture just saved.
        assertEquals(2, new File(GB_SAVED).list().length);

        confirm(activity, R.id.action_saveall);
        assertArrayEquals(Storage.read(Storage.GB + "a.jpg"), Storage.read(GB_SAVED + "a.jpg"));
        assertArrayEquals(Storage.read(Storage.GB + "b.jpg"), Storage.read(GB_SAVED + "b.jpg"));

        RecyclerView saved = tab(activity.viewPager, 2).findViewById(R.id.rv_status);
        // Three: s.jpg, a.jpg and b.jpg. The video is not saved, and the picture saved twice
        // exists once.
        assertEquals("3", activity.savedCount.getText().toString());
        assertEquals(3, saved.getAdapter().getItemCount());
        // Delete all empties the saved folder and sets the count back to "0".
        confirm(activity, R.id.action_deleteall);
        assertEquals(0, new File(GB_SAVED).list().length);
        assertEquals("0", activity.savedCount.getText().toString());
    }

    @Test
    public void withoutGbWhatsAppThePictureTabIsEmptyWithASnackbar() {
        // No files are written, so the GB statuses folder does not exist.
        WaGbActivity activity = Robolectric.buildActivity(WaGbActivity.class).setup().get();
        Storage.settle();

        assertEquals(View.VISIBLE, tab(activity.viewPager, 0).findViewById(R.id.emptyLayout).getVisibility());
        // The snackbar text is found by searching the window's view tree for a shown TextView.
        assertTrue(Storage.shows(activity.getWindow().getDecorView(), "GB WhatsApp Not Installed"));
    }
}
