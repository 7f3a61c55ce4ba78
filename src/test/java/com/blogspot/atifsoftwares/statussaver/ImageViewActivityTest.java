/*
 * Checks that ImageViewActivity shows and pages through pictures written into the app's folders,
 * and that its save, share and repost actions work. Each test calls open(), which writes the
 * files, packs the row list and position into the intent extras that the activity reads, launches
 * it and settles. Storage.reset() runs before and after each test, so folders start empty and each
 * test gets a fresh paused executor. AsyncTasks only run when settle() drains that executor.
 */
package com.blogspot.atifsoftwares.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.status.model.MediaItem;

import com.blogspot.atifsoftwares.statussaver.activities.ImageViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Storage.reset();
    }

    @After
    public void tearDown() throws Exception {
        Storage.reset();
    }

    /** Opens the viewer as the adapters do, on the row at position of the named files. */
    static ImageViewActivity open(String folder, int type, String atype, int position, String... names) throws Exception {
        // The list keeps the order of names, so position indexes that order and must be below
        // names.length, or list.get throws.
        ArrayList<MediaItem> list = new ArrayList<>();
        for (String name : names) {
            // Each file exists before the activity reads it. A .jpg name gets a real 8x8 JPEG so
            // it can be decoded.
            Storage.write(folder + name);
            list.add(new MediaItem(folder + name, name, type));
        }
        // "type" is sent as a string, so 0 becomes "0". "image" repeats the file name of the row
        // at position.
        Intent intent = new Intent()
                .putExtra("statusList", list)
                .putExtra("StatusPosition", position)
                .putExtra("image", list.get(position).fileName)
                .putExtra("type", "" + type)
                .putExtra("atype", atype);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // setup() has run create, start and resume. Work they queued on the paused executor runs
        // only here.
        Storage.settle();
        return activity;
    }

    @Test
    public void showsTheTappedPictureAndPagesToItsNeighbours() throws Exception {
        // Position 1 of three makes b.jpg current with a neighbour on each side.
        ImageViewActivity activity = open(Storage.WA, 0, "1", 1, "a.jpg", "b.jpg", "c.jpg");

        assertEquals(Storage.WA + "b.jpg", activity.currentPath());
        // With the middle page current, the pager creates that page and the one on each side, so
        // all three exist.
        assertEquals(3, activity.viewPager.getChildCount());
        for (int child = 0; child < 3; child++) {
            ImageView page = (ImageView) activity.viewPager.getChildAt(child);
            // Pictures are decoded off the main thread. This polls up to 100 times 50 ms, about 5
            // seconds, and idles the looper each time so the decoded result is applied.
            for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(page.getDrawable());
        }
        activity.viewPager.setCurrentItem(2);
        assertEquals(Storage.WA + "c.jpg", activity.currentPath());
        activity.viewPager.setCurrentItem(0);
        assertEquals(Storage.WA + "a.jpg", activity.currentPath());
    }

    @Test
    public void saveCopiesThePictureIntoTheFolderOfItsType() throws Exception {
        // A type 1 picture from the GB folder is expected to be saved under SAVED +
        // "WaGbActivity/".
        ImageViewActivity activity = open(Storage.GB, 1, "1", 0, "a.jpg");

        activity.downloadButton.performClick();
        assertArrayEquals(Storage.read(Storage.GB + "a.jpg"), Storage.read(Storage.SAVED + "WaGbActivity/a.jpg"));
        assertEquals("Picture Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureAndRepostGoesToTheWhatsAppOfItsType() throws Exception {
        ImageViewActivity activity = open(Storage.WA, 0, "1", 0, "a.jpg");

        activity.shareLayout.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        // The shared stream must be a Uri with this authority rather than a plain file path.
        assertEquals(DrawerActivityTest.AUTHORITY, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // With no package installed, repost fails with a toast. After com.whatsapp is added to the
        // shadow package manager, the repost layout starts a chooser that wraps an intent for that
        // package.
        activity.repostButton.performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.repostLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void fromTheSavedTabSaveIsHiddenAndOnlyPicturesArePaged() throws Exception {
        // With atype "0" (saved tab), the list s.jpg, t.mp4, u.jpg is paged without the video: the
        // count is 2, and list position 2 still opens u.jpg.
        ImageViewActivity activity = open(Storage.SAVED + "WhatsApp/", 0, "0", 2, "s.jpg", "t.mp4", "u.jpg");

        assertEquals(View.GONE, activity.downloadLayout.getVisibility());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(Storage.SAVED + "WhatsApp/u.jpg", activity.currentPath());
    }
}
