/*
 * Copies each item in the status images fragment's list into a folder chosen by its mediaType, on
 * a background thread. It then closes the fragment's progress dialog and shows a toast on the UI
 * thread. The fragment's copyFolder does the copying itself, including the media scan of each new
 * file.
 */
package app.status.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

public class SaveStatusesTask extends AsyncTask<Void, Void, Void> {
    public final WaStatusImagesFragment fragment;
    public SaveStatusesTask(WaStatusImagesFragment fragment) {
        this.fragment = fragment;


    }

    @Override
    public Void doInBackground(Void... voids) {
        String path;
        for (int i = 0; i < fragment.statuses.size(); i++) {
            // Each media type is saved into its own folder
            if (fragment.statuses.get(i).mediaType == 0) {
                path = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            } else if (fragment.statuses.get(i).mediaType == 1) {
                path = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
            } else if (fragment.statuses.get(i).mediaType == 2) {
                path = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
            } else {
                // Any mediaType other than 1 or 2 uses the same folder as 0.
                path = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            }
            // copyFolder keeps the source's own name under the chosen folder, so the copy lands at
            // that folder plus the item's file name.
            fragment.copyFolder("" + fragment.statuses.get(i).fileName, "" + path);

        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(), "Saved...", Toast.LENGTH_SHORT).show();
    }
}
