/*
 * Launches VideoViewActivity on a video file written by the test, then checks saving, sharing, the
 * picture-in-picture button, the saved-tab layout and resuming playback after recreation. The
 * extras are "video" (path), "type" and "atype", all strings. Storage.reset() around each test
 * clears the folders so one test's saved copies do not leak into another.
 */
package com.blogspot.atifsoftwares.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.blogspot.atifsoftwares.statussaver.activities.VideoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Storage.reset();
    }

    @After
    public void tearDown() throws Exception {
        Storage.reset();
    }

    /**
     * The file is written first so the path in "video" exists when the activity starts.
     */
    static VideoViewActivity open(String path, String type, String atype) throws Exception {
        Storage.write(path);
        Intent intent = new Intent().putExtra("video", path).putExtra("type", type).putExtra("atype", atype);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void savesSharesAndHidesPipInItsWindow() throws Exception {
        // Type "2" from the Business folder saves into SAVED + "WhatsAppBusiness/". The copy must
        // be byte-identical.
        VideoViewActivity activity = open(Storage.BUSINESS + "v.mp4", "2", "1");

        activity.downloadLayout.performClick();
        assertArrayEquals(Storage.read(Storage.BUSINESS + "v.mp4"), Storage.read(Storage.SAVED + "WhatsAppBusiness/v.mp4"));

        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/mp4", share.getType());
        assertEquals(DrawerActivityTest.AUTHORITY, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Called directly, as the system would on entering picture-in-picture; the button must
        // then be hidden.
        activity.onPictureInPictureModeChanged(true);
        assertEquals(View.GONE, activity.pipButton.getVisibility());
    }

    @Test
    public void fromTheSavedTabSaveIsHidden() throws Exception {
        // atype "0" marks the saved tab, where saving again is not offered.
        VideoViewActivity activity = open(Storage.SAVED + "WhatsApp/v.mp4", "0", "0");

        assertEquals(View.GONE, activity.downloadLayout.getVisibility());
    }

    @Test
    public void aRecreatedPlayerGoesOnFromItsPosition() throws Exception {
        Storage.write(Storage.WA + "v.mp4");
        Intent intent = new Intent().putExtra("video", Storage.WA + "v.mp4").putExtra("type", "0").putExtra("atype", "1");
        // Built here rather than through open() because recreate() needs the controller.
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Seeks to 5000 ms before recreation. Robolectric does not prepare media, so the test
        // fires onPrepared itself on the new VideoView and expects it to resume at 5000 and play.
        controller.get().videoView.seekTo(5000);

        VideoView video = controller.recreate().get().videoView;
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(5000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }
}
