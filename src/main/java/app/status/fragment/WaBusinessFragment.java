/*
 * Lists the image statuses in one fixed folder on a worker thread and shows them in a two-column
 * grid through ImageAdapter, switching an empty-state layout and, when hosted by
 * WaBusinessActivity, a count label. loadStatuses runs on view creation and on each pull to
 * refresh, replacing statuses with a fresh list. The options menu offers a confirmed save-all that
 * shows progressDialog and runs SaveAllTask, which reads statuses and calls back into
 * copyDirectory and copyFile.
 */
package app.status.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import com.blogspot.atifsoftwares.statussaver.activities.WaBusinessActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class WaBusinessFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These views are assigned in onCreateView, and loadStatuses uses them, so it must not run
     * before the view exists.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList<MediaItem> statuses;
    public RelativeLayout emptyLayout;
    /**
     * Shown by the save-all confirmation and dismissed by SaveAllTask when it finishes.
     */
    public ProgressDialog progressDialog;

    public WaBusinessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentLayout = inflater.inflate(R.layout.fragment_wa_images, container, false);

        recyclerView = parentLayout.findViewById(R.id.rv_status);
        refreshLayout = parentLayout.findViewById(R.id.contentView);
        refreshLayout.setOnRefreshListener(this);
        emptyLayout = parentLayout.findViewById(R.id.emptyLayout);

        recyclerView.setHasFixedSize(true);
        progressDialog = new ProgressDialog(getActivity());

        // Hidden until the scan result, or the missing-folder branch, decides whether it is
        // needed.
        emptyLayout.setVisibility(View.GONE);
        // The first load runs during view creation; a pull to refresh reloads through onRefresh().
        loadStatuses();

        return parentLayout;
    }

    @Override
    public void onRefresh() {
        loadStatuses();
    }

    public void loadStatuses() {

        statuses = new ArrayList<>();
        // Each scan fills its own list, so a refresh during a scan doesn't add into the new one.
        final ArrayList<MediaItem> found = statuses;



        File directory = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses/");

        // A missing folder is reported with a snackbar, while an existing but empty folder only
        // shows the empty layout.
        if (directory.exists()){

            // listFiles returns null if the directory can't be read; it is then shown as empty.
            File[] listed = directory.listFiles();
            File[] files = listed != null ? listed : new File[0];

            Log.d("Files", "Size: " + files.length);

            // A one-element array so the anonymous task can assign it; captured locals must be
            // effectively final, but an array element can change.
            String[] path={""};

            // doInBackground scans on a worker thread; onPostExecute runs on the main thread,
            // where the views are updated.
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {

                    for (int i = 0; i < files.length; i++) {
                        Log.d("Files", "FileName:" + files[i].getName());
                        Log.d("Files", "FileName:" + files[i].getName().substring(0,files[i].getName().length()-4));
                        // Keeps names ending in .jpg or in gif; anything else, such as an .mp4, is
                        // skipped.
                        if (files[i].getName().endsWith(".jpg")||(files[i].getName().endsWith("gif")))
                        {
                            path[0] = "/storage/emulated/0/WhatsApp Business/Media/.Statuses/" + files[i].getName();

                            // The title drops the last four characters, so abc.jpg becomes abc;
                            // mediaType 2 sends the item to the folder SaveAllTask uses for 2.
                            MediaItem status = new MediaItem(path[0], files[i].getName().substring(0,files[i].getName().length()-4), 2);

                            found.add(status);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);


                    // An empty list shows the empty layout; the adapter is still replaced so rows
                    // from an earlier scan disappear.
                    if (found.toArray().length <= 0 ) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // A new adapter and grid manager are set on every load, two columns wide.
                    ImageAdapter adapter = new ImageAdapter(getActivity(), found);
                    recyclerView.setAdapter(adapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(gridLayoutManager);

                    // pictureCount is only available when the host is WaBusinessActivity; any other
                    // host is silently ignored.
                    try{((WaBusinessActivity)getActivity()).pictureCount.setText(found.size()+"");}
                    catch (Exception e){}
                }
            }.execute();

        }
        else {
            emptyLayout.setVisibility(View.VISIBLE);
            Snackbar.make(getActivity().findViewById(android.R.id.content),"WhatsApp Business Not Installed",Snackbar.LENGTH_SHORT).show();
        }

        // The refresh indicator is cleared once the scan has been started, before its results
        // arrive.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first drops items already in the menu, so this fragment's menu replaces them
        // instead of adding to them.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);
        // Delete-all is hidden for this fragment.
        menu.findItem(R.id.action_deleteall).setVisible(false);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_saveall)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Confirm");
            dialog.setMessage("Save All Statuses?");
            DialogInterface.OnClickListener confirmListener = (dialog1, which) -> {

                        // The list is checked when CONFIRM is pressed; an empty one gives a toast
                        // and starts no task.
                        if (statuses.size()>0){
                            progressDialog.setTitle("Please Wait");
                            progressDialog.setMessage("Saving All...");
                            progressDialog.show();

                            // The dialog is shown before the task starts so
                            // SaveAllTask.onPostExecute has a visible dialog to dismiss.
                            new SaveAllTask(WaBusinessFragment.this).execute();
                        }
                        else{
                            Toast.makeText(getActivity(),"No status to save...",Toast.LENGTH_SHORT).show();
                        }

                    };
            dialog.setPositiveButton("CONFIRM", confirmListener);
            DialogInterface.OnClickListener cancelListener = (dialog1, which) -> {
                        dialog1.dismiss();
                    };
            dialog.setNegativeButton("CANCEL", cancelListener);

            dialog.create().show();
        }

        // Returning false lets normal menu handling continue for every item, including save-all.
        return false;
    }

    /**
     * Creates missing parent folders and the destination file, truncates the destination and fills
     * it with source.size() bytes through a FileChannel transfer, then asks the media scanner to
     * index it; unlike the adapter's copy it shows no toast.
     */
    public void copyFile(File sourceFile, File destinationFile) throws IOException {
        if (!destinationFile.getParentFile().exists())
            destinationFile.getParentFile().mkdirs();

        if (!destinationFile.exists()) {
            destinationFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destinationFile).getChannel();
            destination.transferFrom(source, 0, source.size());

            // A scan failure is swallowed so the copy still counts as done.
            try{
                MediaScannerConnection.scanFile(getActivity(), new String[]{destinationFile.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });}catch (Exception e){}
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }

    /**
     * Recurses into folders the same way as the adapter's copyDirectory, e.g. a file /s/a.jpg with
     * outputPath /out becomes /out/a.jpg; errors are only printed, so SaveAllTask moves on to the
     * next status.
     */
    public void copyDirectory(String inputPath,String outputPath)
    {

        try {

            File souDir = new File(inputPath);
            File desDir = new File(outputPath,souDir.getName());
            if (souDir.isDirectory()){

                String[] files = souDir.list();
                for ( int i =0;i< files.length;i++ ) {

                    String src1 = (new File(souDir, files[i]).getPath());
                    String dst1 = desDir.getPath();
                    copyDirectory(src1,dst1);

                }


            }else {
                copyFile(new File(inputPath),desDir);
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
