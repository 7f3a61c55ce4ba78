package app.status.fragment;

import android.view.View;

import app.status.adapter.SavedImageAdapter;

import com.blogspot.atifsoftwares.statussaver.activities.WaGbActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The GB WhatsApp Saved tab: the files saved into FOLDER, as media type 1.
 */
public class WaGbSavedFragment extends SavedImagesFragment {
    public static final String FOLDER = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";

    @Override
    public void loadStatuses() {
        statuses = new ArrayList<>();
        if (new File(FOLDER).exists()) {
            StatusFolder.load(FOLDER, 1, statuses, emptyLayout, recyclerView,
                    new SavedImageAdapter(getActivity(), statuses), () -> ((WaGbActivity) getActivity()).savedCount, ".jpg", "gif", ".mp4");
        } else {
            // Nothing has been saved yet, so no message is shown.
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
