/*
 * Fills the inherited picture tab from the GB status folder and replaces only its scan.
 * StatusFolder.load lists the folder off the main thread, keeps the names with the given endings
 * as media type 1, binds them to an ImageAdapter grid and writes their number to the host's
 * pictureCount.
 */
package app.status.fragment;

import android.view.View;

import app.status.adapter.ImageAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaGbActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

/**
 * The GB WhatsApp Picture tab: the pictures of FOLDER, as media type 1.
 */
public class WaGbImagesFragment extends WaStatusImagesFragment {
    public static final String FOLDER = "/storage/emulated/0/GBWhatsApp/Media/.Statuses/";

    @Override
    public void loadStatuses() {
        statuses = new ArrayList<>();
        if (new File(FOLDER).exists()) {
            StatusFolder.load(FOLDER, 1, statuses, emptyLayout, recyclerView,
                    new ImageAdapter(getActivity(), statuses), () -> ((WaGbActivity) getActivity()).pictureCount, ".jpg", "gif");
        } else {
            // With no folder, no task starts and the count keeps its last text.
            emptyLayout.setVisibility(View.VISIBLE);
            Snackbar.make(getActivity().findViewById(android.R.id.content), "GB WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
