/*
 * Fills the inherited video tab from the Business status folder, keeping its grid, empty view,
 * refresh and save-all menu and replacing only the scan. StatusFolder.load lists the folder off
 * the main thread, keeps the ".mp4" names as media type 2 and writes their number to the host's
 * videosCount.
 */
package app.status.fragment;

import android.view.View;

import app.status.adapter.StatusAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaBusinessActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

/**
 * The WhatsApp Business Videos tab: the videos of FOLDER, as media type 2.
 */
public class WaBusinessVideosFragment extends WaStatusVideosFragment {
    public static final String FOLDER = "/storage/emulated/0/WhatsApp Business/Media/.Statuses/";

    @Override
    public void loadStatuses() {
        statuses = new ArrayList<>();
        if (new File(FOLDER).exists()) {
            StatusFolder.load(FOLDER, 2, statuses, emptyLayout, recyclerView,
                    new StatusAdapter(getActivity(), statuses), () -> ((WaBusinessActivity) getActivity()).videosCount, ".mp4");
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            Snackbar.make(getActivity().findViewById(android.R.id.content), "WhatsApp Business Not Installed", Snackbar.LENGTH_SHORT).show();
        }
        // Runs as soon as the task is started, so the spinner stops before the scan has finished.
        swipeRefreshLayout.setRefreshing(false);
    }
}
