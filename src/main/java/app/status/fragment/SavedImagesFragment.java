/*
 * Shows the media files found in the app's saved-statuses folder as a two-column grid and lets the
 * user delete all of them. loadStatuses lists the folder and filters it by extension on a
 * background thread. Back on the UI thread it binds the result to the grid, toggles the empty view
 * and updates the saved count in the drawer. The statuses field holds the latest list; the
 * delete-all action hands it to DeleteStatusesTask, which calls deleteFile for each item and then
 * loadStatuses again. onCreateView sets up the views and progress dialog that loadStatuses and the
 * menu rely on.
 */
package app.status.fragment;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.status.adapter.SavedImageAdapter;
import app.status.model.MediaItem;

import com.blogspot.atifsoftwares.statussaver.R;
import com.blogspot.atifsoftwares.statussaver.activities.DrawerActivity;

import java.io.File;
import java.util.ArrayList;

public class SavedImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    /**
     * Replaced by a new list on each loadStatuses call and filled in the background, so it can be
     * read before a scan has finished.
     */
    public ArrayList<MediaItem> statuses;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wa_saved_images, container, false);
        recyclerView = rootView.findViewById(R.id.rv_status);
        swipeRefreshLayout = rootView.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        recyclerView.setHasFixedSize(true);
        // Created once and reused for every delete-all run.
        progressDialog = new ProgressDialog(getActivity());
        emptyLayout.setVisibility(View.GONE);
        loadStatuses();
        return rootView;
    }
    public void loadStatuses(){
        statuses = new ArrayList<MediaItem>();
        // Each scan fills its own list, so a refresh during a scan doesn't add into the new one.
        final ArrayList<MediaItem> found = statuses;
        final File dir = new File("/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/");

        // Checks whether path exists or not
        if(dir.exists()){
            // A folder that can't be read lists as null, and is then shown as empty.
            File[] listed = dir.listFiles();
            final File[] files = listed != null ? listed : new File[0];
            Log.d("Files", "Size: "+ files.length);
            // A one-element array, so the anonymous task can write to it even though captured
            // locals must be effectively final.
            String[] path = {""};
            AsyncTask StatusLoader = new AsyncTask() {

                @Override
                public Object doInBackground(Object[] objects) {
                    for (int i = 0; i < files.length; i++)
                    {
                        Log.d("Files", "FileName:" + files[i].getName());
                        // Drops the last four characters, which is the extension with its dot for
                        // a name like abc.jpg, giving abc.
                        Log.d("Files", "FileName:" + files[i].getName().substring(0, files[i].getName().length() - 4));

                        // The gif test has no dot, so any name ending in those three letters is
                        // accepted too.
                        if (files[i].getName().endsWith(".jpg")||files[i].getName().endsWith("gif")||files[i].getName().endsWith(".mp4")) {

                            path[0] = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/" + files[i].getName();
                            MediaItem item = new MediaItem(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            found.add(item);
                        }
                    }

                    return null;
                }

                // Runs on the UI thread after the scan, which is why views can be changed here.
                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (found.toArray().length > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    // A new adapter and layout manager are set on every load, so the grid shows
                    // exactly the last scanned list in two columns.
                    SavedImageAdapter itemAdapter = new SavedImageAdapter(getActivity(), found);
                    recyclerView.setAdapter(itemAdapter);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The count is only set when the host is a DrawerActivity; any exception here,
                    // such as a failed cast, is ignored.
                    try {

                        ((DrawerActivity) getActivity()).savedCountText.setText("" + found.size());
                    } catch (Exception ex) {
                    }

                }
            };
            StatusLoader.execute();
        }else {
            emptyLayout.setVisibility(View.VISIBLE);

        }

        // The refresh spinner stops as soon as the scan has started, not when it ends.
        swipeRefreshLayout.setRefreshing(false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu before the shared menu resource is
        // inflated; save-all is hidden because this screen only deletes.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);
        menu.findItem(R.id.action_saveall).setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_deleteall:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Confirm");
                alertDialog.setMessage("Delete All Statuses?");
                alertDialog.setPositiveButton("CONFIRM",
                        (dialog, which) -> {
                            // Inside the lambda, this is the fragment, which the task uses to
                            // reach statuses, the dialog and deleteFile. An empty list only shows
                            // a toast.
                            if (statuses.size() > 0) {
                                progressDialog.setTitle("Please Wait");
                                progressDialog.setMessage("Deleting All...");

                                progressDialog.show();
                                DeleteStatusesTask deleteStatusesTask = new DeleteStatusesTask(this);
                                deleteStatusesTask.execute();
                            } else {
                                Toast.makeText(getActivity(), "No status to delete...", Toast.LENGTH_SHORT).show();
                            }

                        });

                alertDialog.setNegativeButton("CANCEL",
                        (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();


                break;

        }


        // Returns false for every item, including the one handled above.
        return false;
    }

    @Override
    public void onRefresh() {

        loadStatuses();
    }

    /**
     * Deletes the file at the given path only if it exists. A missing file is ignored, and a
     * failed delete is only printed.
     */
    public void deleteFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + path);
                try {
                    // After each successful delete the deleted path is rescanned, so the media
                    // index drops it.
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[]{path}, null,
                            (path1, uri) -> {
                                Log.e("ExternalStorage", "Scanned " + path1 + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);
                            });

                } catch (Exception e) {
                    // An error while starting the scan is printed and does not undo the delete.
                    e.printStackTrace();
                }

            } else {
                System.out.println("file not Deleted :" + path);

            }
        }
    }
}
