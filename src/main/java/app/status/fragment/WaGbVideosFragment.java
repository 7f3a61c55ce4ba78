/*
 * Fills the inherited video tab from the GB status folder, the same folder the GB picture tab
 * reads, and replaces only the scan. StatusFolder.load keeps the ".mp4" names there as media type
 * 1 and sets the host's videosCount.
 */
package app.status.fragment;

import android.view.View;

import app.status.adapter.StatusAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaGbActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

/**
 * The GB WhatsApp Videos tab: the videos of FOLDER, as media type 1.
 */
public class WaGbVideosFragment extends WaStatusVideosFragment {
    public static final String FOLDER = "/storage/emulated/0/GBWhatsApp/Media/.Statuses/";

    @Override
    public void loadStatuses() {
        statuses = new ArrayList<>();
        if (new File(FOLDER).exists()) {
            StatusFolder.load(FOLDER, 1, statuses, emptyLayout, recyclerView,
                    new StatusAdapter(getActivity(), statuses), () -> ((WaGbActivity) getActivity()).videosCount, ".mp4");
        } else {
            // With no folder, no task starts, so the count keeps its last text.
            emptyLayout.setVisibility(View.VISIBLE);
            Snackbar.make(getActivity().findViewById(android.R.id.content), "GB WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
