package app.status.fragment;

import android.os.AsyncTask;

import app.status.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans one folder for the GB WhatsApp and WhatsApp Business tabs, as the WhatsApp tabs scan
 * theirs: off the main thread, then done runs on the main thread.
 */
final class StatusFolder {
    private StatusFolder() {
    }

    /**
     * Adds to items each file of folder whose name ends in one of endings, with the media type.
     */
    static void load(String folder, int mediaType, ArrayList<MediaItem> items, Runnable done, String... endings) {
        final File[] files = new File(folder).listFiles();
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
                done.run();
            }
        }.execute();
    }
}
