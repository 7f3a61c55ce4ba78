/*
 * Deletes every file in the saved-media fragment's statuses list on a background thread, then on
 * the UI thread closes the fragment's progress dialog, shows a toast and reloads the list.
 */
package app.status.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

public class DeleteStatusesTask extends AsyncTask<Void, Void, Void> {
    public final SavedImagesFragment fragment;
    public DeleteStatusesTask(SavedImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(Void... voids) {

        for (int i = 0; i<fragment.statuses.size(); i++) {
            // A failing item is skipped, so the remaining files are still deleted.
            try {
                fragment.deleteFile(fragment.statuses.get(i).fileName);
            } catch (Exception ex) {
            }

        }


        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(), "Deleted...", Toast.LENGTH_SHORT).show();
        fragment.loadStatuses();
    }
}
