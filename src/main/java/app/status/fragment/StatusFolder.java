package app.status.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Loads one folder into a tab of the GB WhatsApp and WhatsApp Business screens, as the WhatsApp
 * tabs load theirs: the scan runs off the main thread, then the grid and the count are set.
 */
final class StatusFolder {
    private StatusFolder() {
    }

    /**
     * Adds to items each file of folder whose name ends in one of endings, with the media type,
     * then shows them in grid through the adapter, or emptyLayout when there are none.
     */
    static void load(String folder, int mediaType, ArrayList<MediaItem> items, RelativeLayout emptyLayout,
                     RecyclerView grid, RecyclerView.Adapter<?> adapter, Callable<TextView> count, String... endings) {
        // A folder that can't be read lists as null, and is then shown as empty.
        File[] listed = new File(folder).listFiles();
        final File[] files = listed != null ? listed : new File[0];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (File file : files) {
                    for (String ending : endings) {
                        if (file.getName().endsWith(ending)) {
                            items.add(new MediaItem(folder + file.getName(), file.getName(), mediaType));
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                grid.setAdapter(adapter);
                grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
                // Any other host, or none, leaves the count as it is.
                try {
                    count.call().setText("" + items.size());
                } catch (Exception ex) {
                }
            }
        }.execute();
    }
}
