/*
 * Copies every item in the host fragment's statuses list into a storage folder picked by that
 * item's mediaType, working off the main thread. When all copies are done, onPostExecute closes
 * the host's progressDialog and shows a short toast, so that dialog must already exist before the
 * task is executed.
 */
package app.status.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

public class SaveStatusTask extends AsyncTask<Void, Void, Void>
{
    public final WaStatusVideosFragment host;

    public SaveStatusTask(WaStatusVideosFragment host) {
        this.host = host;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        int i = 0;
        while (i < this.host.statuses.size()) {
            String targetDir = "";
            // Pick the destination folder from the item's source type
            if (this.host.statuses.get(i).mediaType == 0) {
                targetDir = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            } else if (this.host.statuses.get(i).mediaType == 1) {
                targetDir = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
            } else if (this.host.statuses.get(i).mediaType == 2) {
                targetDir = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
            } else {
                // Any mediaType other than 1 or 2, including 0, goes to this same folder.
                targetDir = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            }
            this.host.copyFolder("" + this.host.statuses.get(i).fileName, "" + targetDir);
            i++;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // This runs on the main thread only after every item has been through copyFolder.
        this.host.progressDialog.dismiss();
        Toast.makeText(this.host.getActivity(), "Saved...", Toast.LENGTH_SHORT).show();
    }
}
