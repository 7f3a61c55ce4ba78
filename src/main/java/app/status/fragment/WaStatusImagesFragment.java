/*
 * Shows status images (names ending in .jpg or gif) from WhatsApp's status folder as a two-column
 * grid, and lets the user copy all of them into the app's own folder. loadStatuses lists the
 * folder and filters it on a background thread. It then binds the result on the UI thread and
 * updates the images count in the drawer; a missing folder gives the empty view and a snackbar.
 * The statuses field holds the latest list, which the save-all action passes to SaveStatusesTask.
 * That task calls copyFolder for each item, and copyFolder calls copyFile.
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

import app.status.adapter.ImageAdapter;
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

public class WaStatusImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    /**
     * A new list on each load, filled in the background; SaveStatusesTask reads this field when a
     * save runs.
     */
    public ArrayList<MediaItem> statuses;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wa_images, container, false);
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
            // Held in a one-element array so the anonymous task can overwrite it; a captured local
            // must be effectively final.
            String[] path = {""};
            AsyncTask StatusLoader = new AsyncTask() {

                @Override
                public Object doInBackground(Object[] objects) {
                    for (int i = 0; i < files.length; i++)
                    {
                        Log.d("Files", "FileName:" + files[i].getName());
                        // Strips four characters, for example abc.jpg becomes abc.
                        Log.d("Files", "FileName:" + files[i].getName().substring(0, files[i].getName().length() - 4));

                        // Only images are taken here. gif is matched without a dot, so any name
                        // ending in those letters qualifies.
                        if (files[i].getName().endsWith(".jpg")||files[i].getName().endsWith("gif")) {

                            path[0] = "/storage/emulated/0/WhatsApp/Media/.Statuses/" + files[i].getName();
                            MediaItem item = new MediaItem(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            found.add(item);
                        }
                    }

                    return null;
                }

                // Called on the UI thread once doInBackground returns, so the views below can be
                // updated.
                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (found.toArray().length > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter and two-column layout manager are set on each load, so the
                    // grid reflects only the latest scan.
                    ImageAdapter itemAdapter = new ImageAdapter(getActivity(), found);
                    recyclerView.setAdapter(itemAdapter);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // Any failure setting the drawer count, such as a host that is not a
                    // DrawerActivity, is ignored.
                    try {

                        ((DrawerActivity) getActivity()).imagesCountText.setText("" + found.size());
                    } catch (Exception ex) {
                    }

                }
            };
            StatusLoader.execute();
        }else {
            emptyLayout.setVisibility(View.VISIBLE);

            // The snackbar is attached to the activity's content view, so this needs the fragment
            // to be attached to an activity.
            Snackbar
                    .make(getActivity().findViewById(android.R.id.content), "WhatsApp Not Installed", Snackbar.LENGTH_SHORT).show();



        }

        // The spinner is stopped right after the scan starts, not after it completes.
        swipeRefreshLayout.setRefreshing(false);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so only this resource's items remain; delete-all is
        // hidden on this screen.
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
                            // this inside the lambda is the fragment, giving the task access to
                            // statuses, the dialog and copyFolder. With nothing loaded, only a
                            // toast appears.
                            if (statuses.size() > 0) {
                                progressDialog.setTitle("Please Wait");
                                progressDialog.setMessage("Saving All...");

                                progressDialog.show();
                                SaveStatusesTask saveStatusesTask = new SaveStatusesTask(this);
                                saveStatusesTask.execute();
                            } else {
                                Toast.makeText(getActivity(), "No status to save...", Toast.LENGTH_SHORT).show();
                            }

                        });

                alertDialog.setNegativeButton("CANCEL",
                        (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();


                break;

        }


        // Returns false for every item, the handled one included.
        return false;
    }
    /**
     * Copies source into dest under source's own name: for abc.jpg and dest .../Media/WhatsApp/,
     * the copy becomes .../Media/WhatsApp/abc.jpg. A folder is recreated under dest, and each of
     * its entries is copied by recursion one level deeper. Any exception, including one from a
     * folder that lists as null, is printed and ends that call.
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
     * Creates missing parent folders and the target file, then copies the source's bytes through
     * file channels. Opening the output stream truncates an existing target, so the copy replaces
     * it. A media scan of the new file follows, and its errors are ignored. An IOException goes to
     * the caller, which here is copyFolder.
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

            // Copies in.size() bytes from position 0, the whole source length at the time of the
            // call.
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
            // Both channels are closed in finally even if a step fails; closing a channel also
            // closes the stream it came from.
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
