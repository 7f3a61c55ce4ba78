/*
 * Saves every status listed in a WaBusinessFragment off the main thread, then dismisses the
 * fragment's progress dialog and shows a toast. The fragment shows progressDialog before executing
 * this task, and each item is copied through the fragment's copyDirectory.
 */
package app.status.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

public class SaveAllTask extends AsyncTask<Void, Void, Void> {

    public final WaBusinessFragment fragment;

    public SaveAllTask(WaBusinessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The fragment's copyDirectory only prints errors, so a failing item does not stop the
        // rest.
        for (int i=0;i<fragment.statuses.size();i++){
            String outputDirectory="";
            // Any mediaType other than 1 or 2 lands in the folder used for 0.
            if (fragment.statuses.get(i).mediaType==0){
                outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            }
            else {
                if (fragment.statuses.get(i).mediaType==1){
                    outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
                }
                else if (fragment.statuses.get(i).mediaType==2){
                    outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                } else
                {
                    outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                }

            }
            fragment.copyDirectory(fragment.statuses.get(i).fileName+"","" + outputDirectory );
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute runs on the main thread, where the dialog can be dismissed.
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(),"Saved...",Toast.LENGTH_SHORT).show();
    }
}
