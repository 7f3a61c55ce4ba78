/*
 * Lists the .mp4 files in WhatsApp's status folder as a two-column grid and offers a save-all
 * action. loadStatuses scans the folder on a background thread. On the UI thread it then binds the
 * list, toggles the empty view and sets the video count in the drawer; a missing folder gives the
 * empty view and a snackbar instead. statuses holds the latest scan, and the confirmed save-all
 * action starts SaveStatusTask with this fragment. copyFolder and copyFile copy a file or folder
 * tree into a target folder and have the new files media-scanned.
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

import app.status.adapter.StatusAdapter;
import app.status.model.MediaItem;

import com.blogspot.atifsoftwares.statussaver.R;
import com.blogspot.atifsoftwares.statussaver.activities.DrawerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class WaStatusVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    /**
     * Swapped for a new list on every load and filled by the background scan; the save-all action
     * checks its size.
     */
    public ArrayList<MediaItem> statuses;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wa_videos, container, false);
        recyclerView = rootView.findViewById(R.id.rv_status);
        swipeRefreshLayout = rootView.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        recyclerView.setHasFixedSize(true);
        progressDialog = new ProgressDialog(getActivity());
        emptyLayout.setVisibility(View.GONE);
        loadStatuses();
        return rootView;
    }
    public void loadStatuses(){
        statuses = new ArrayList<MediaItem>();
        // Each scan fills its own list, so a refresh during a scan doesn't add into the new one.
        final ArrayList<MediaItem> found = statuses;
        final File dir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");

        // Checks whether path exists or not
        if(dir.exists()){
            // A folder that can't be read lists as null, and is then shown as empty.
            File[] listed = dir.listFiles();
            final File[] files = listed != null ? listed : new File[0];
            Log.d("Files", "Size: "+ files.length);
            // A one-element array lets the anonymous task assign the path, since a captured local
            // cannot be reassigned.
            String[] path = {""};
            AsyncTask StatusLoader = new AsyncTask() {

                @Override
                public Object doInBackground(Object[] objects) {
                    for (int i = 0; i < files.length; i++)
                    {
                        Log.d("Files", "FileName:" + files[i].getName());
                        // Removes the last four characters, so clip.mp4 becomes clip.
                        Log.d("Files", "FileName:" + files[i].getName().substring(0, files[i].getName().length() - 4));

                        // Only .mp4 names are kept, so images in the same folder are skipped here.
                        if (files[i].getName().endsWith(".mp4")) {

                            path[0] = "/storage/emulated/0/WhatsApp/Media/.Statuses/" + files[i].getName();
                            MediaItem item = new MediaItem(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            found.add(item);
                        }
                    }

                    return null;
                }

                // Invoked on the UI thread after the background scan, so view updates are allowed.
                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (found.toArray().length > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    // Each load installs a new adapter and a two-column grid, so the list shown
                    // always matches the most recent scan.
                    StatusAdapter itemAdapter = new StatusAdapter(getActivity(), found);
                    recyclerView.setAdapter(itemAdapter);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // If the host is not a DrawerActivity or the cast fails for another reason,
                    // the exception is swallowed and the count is left unchanged.
                    try {

                        ((DrawerActivity) getActivity()).videosCountText.setText("" + found.size());
                    } catch (Exception ex) {
                    }

                }
            };
            StatusLoader.execute();
        }else {
            emptyLayout.setVisibility(View.VISIBLE);

            // Uses the activity's content view as the snackbar anchor, so the fragment must be
            // attached at this point.
            Snackbar
                    .make(getActivity().findViewById(android.R.id.content), "WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();



        }

        // Refreshing is switched off immediately after the scan is launched rather than when it
        // completes.
        swipeRefreshLayout.setRefreshing(false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before inflating leaves only this resource's items; delete-all is then hidden
        // because this screen only saves.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);
        menu.findItem(R.id.action_deleteall).setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_saveall:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Confirm");
                alertDialog.setMessage("Save All Statuses?");
                alertDialog.setPositiveButton("CONFIRM",
                        (dialog, which) -> {
                            // Within the lambda, this still refers to the fragment. An empty list
                            // shows a toast instead of starting the task.
                            if (statuses.size() > 0) {
                                progressDialog.setTitle("Please Wait");
                                progressDialog.setMessage("Saving All...");

                                progressDialog.show();
                                // The task gets this fragment, through which it can reach
                                // statuses, the dialog and the copy methods.
                                SaveStatusTask saveStatusTask = new SaveStatusTask(this);
                                saveStatusTask.execute();
                            } else {
                                Toast.makeText(getActivity(), "No status to save...", Toast.LENGTH_SHORT).show();
                            }

                        });

                alertDialog.setNegativeButton("CANCEL",
                        (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();


                break;

        }


        // false is returned for every item, whether handled or not.
        return false;
    }
    /**
     * Copies source into dest, keeping source's name: a file clip.mp4 with dest
     * .../Media/WhatsApp/ ends up as .../Media/WhatsApp/clip.mp4. For a folder, a same-named
     * folder under dest receives each entry by recursion. Exceptions, including one from a folder
     * that lists as null, are printed and stop that call.
     */
    public void copyFolder(String source, String dest) {

        try {
            File sourceFolder = new File(source);
            File destFolder = new File(dest, sourceFolder.getName());

            if (sourceFolder.isDirectory()) {
                String files[] = sourceFolder.list();

                for (String file : files) {
                    //recursive copy
                    String srcFile = new File(sourceFolder, file).getPath();
                    copyFolder(srcFile, destFolder.getPath());
                }

            } else {
                copyFile(sourceFolder, destFolder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the parent folders and the target file if needed, then streams the full source into it
     * through channels. The output stream truncates any existing target, so the copy overwrites
     * it. A media scan of the target follows, ignoring its errors, and IOExceptions are thrown to
     * the caller.
     */
    public void copyFile(File source, File destination) throws IOException {

        FileChannel in = null;
        FileChannel out = null;

        try {

            if (!destination.getParentFile().exists())
                destination.getParentFile().mkdirs();

            if (!destination.exists()) {
                destination.createNewFile();
            }

            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(destination).getChannel();

            // Transfers in.size() bytes starting at position 0, the full source length when this
            // line runs.
            out.transferFrom(in, 0, in.size());
            try {
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{destination.toString()}, null,
                        (path, uri) -> {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        });

            } catch (Exception e) {
            }

        } finally {
            // The finally block closes whichever channels were opened, even after a failure;
            // closing each channel also closes its stream.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void onRefresh() {

        loadStatuses();
    }
}
