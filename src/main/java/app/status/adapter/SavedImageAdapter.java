/*
 * Shows saved status media as row_savedimages rows, marking every item not ending in ".jpg" with a
 * video indicator, and lets each row be opened, shared or deleted. The holders' listeners read
 * getAdapterPosition at click time and index into the items list shared with the outer adapter.
 * Deleting removes the file, then the matching list entry, then notifies the adapter and asks the
 * media scanner to rescan the path. Sharing copies the file to a fixed cache name and sends it as
 * a FileProvider content URI. A row tap calls b() on interstitialAd when its a() returns true,
 * otherwise opens the item at once, and then registers an AdCloseListener whose a() calls
 * openStatus for the same holder.
 */
package app.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.status.model.MediaItem;

import c.d.b.a.a.d;
import c.d.b.a.a.j;

import com.blogspot.atifsoftwares.statussaver.R;
import com.bumptech.glide.Glide;
import com.blogspot.atifsoftwares.statussaver.activities.ImageViewActivity;
import com.blogspot.atifsoftwares.statussaver.activities.VideoViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SavedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The context passed to the constructor, used for activities, toasts, the cache directory,
     * Glide and the media scanner.
     */
    public Context context;
    public j interstitialAd;
    /**
     * The caller's list itself; deleteFile removes entries from it, so the caller's reference sees
     * each removal too.
     */
    public ArrayList<MediaItem> items;

    /**
     * Listeners are set once per row view and look up their item by the position current at click
     * time, not one captured at bind.
     */
    public class SavedViewHolder extends RecyclerView.ViewHolder
    {
        public CardView cardView;
        public ImageButton imgBtnShare;
        public ImageButton imgBtnDelete;
        public ImageView imageView;
        public ImageView videoIndicator;
        public LinearLayout btnDelete;
        public LinearLayout btnShare;

        public SavedViewHolder(View view)
        {
            super(view);
            cardView = view.findViewById(R.id.card_view_order_cancel);
            imageView = view.findViewById(R.id.imageView);
            videoIndicator = view.findViewById(R.id.videoIndicatorIv);

            btnDelete = view.findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        MediaItem item = items.get(getAdapterPosition());
                        // The same position is passed on, so deleteFile removes the list entry at
                        // the index that was just read.
                        deleteFile(item.fileName, getAdapterPosition());
                    }
                    catch (ArrayIndexOutOfBoundsException e) {}
                }
            });

            btnShare = view.findViewById(R.id.btn_share);
            // Shares only names ending exactly in ".jpg" or ".mp4"; any other name makes the
            // button do nothing.
            btnShare.setOnClickListener(vew->
                {
                    MediaItem item = items.get(getAdapterPosition());
                    if (item.fileName.endsWith(".jpg"))
                    {
                        shareImage(item.fileName);
                    }
                    else if (item.fileName.endsWith(".mp4"))
                    {
                        shareVideo(item.fileName);
                    }
                });

            imgBtnShare = view.findViewById(R.id.img_btn_share);
            // Same behaviour as btnShare, bound to the row's second share control.
            imgBtnShare.setOnClickListener(vew ->
                {
                    MediaItem item = items.get(getAdapterPosition());
                    if(item.fileName.endsWith(".jpg"))
                    {
                        shareImage(item.fileName);
                    }
                    else if(item.fileName.endsWith(".mp4"))
                    {
                        shareVideo(item.fileName);
                    }
                });

            imgBtnDelete = view.findViewById(R.id.img_btn_delete);
            // Same behaviour as btnDelete.
            imgBtnDelete.setOnClickListener(view2 ->
                {
                    try
                    {
                        MediaItem item = items.get(getAdapterPosition());
                        deleteFile(item.fileName, getAdapterPosition());
                    }
                    catch (ArrayIndexOutOfBoundsException error) {}
                });

            itemView.setOnClickListener(view2 ->
                {
                    // When interstitialAd is set and its a() returns true, b() is called and the
                    // item is not opened here; otherwise openStatus runs immediately.
                    if(interstitialAd != null && interstitialAd.a())
                    {
                        interstitialAd.b();
                    }
                    else
                    {
                        openStatus(getAdapterPosition());
                    }

                    // Runs after either branch, so each tap hands interstitialAd a new
                    // AdCloseListener tied to this holder; its a() opens the item at the holder's
                    // position at that later moment.
                    interstitialAd.a(new AdCloseListener(this));
                });
        }

        /**
         * Opens item i: a ".jpg" name goes to ImageViewActivity with the whole list and position
         * i, while any other name goes to VideoViewActivity with only the path; both send the
         * mediaType as a string and atype "0".
         */
        public final void openStatus(int i)
        {
            MediaItem item = items.get(i);

            if (item.fileName.endsWith(".jpg"))
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("statusList", items);

                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("StatusPosition",i);

                intent.putExtra("image", item.fileName);
                intent.putExtra("type", "" + item.mediaType);
                intent.putExtra("atype", "0");
                context.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(context, VideoViewActivity.class);
                intent.putExtra("video", item.fileName);
                intent.putExtra("type", "" + item.mediaType);
                intent.putExtra("atype", "0");
                context.startActivity(intent);
            }
        }
    }

    public SavedImageAdapter(Context context, ArrayList<MediaItem> list)
    {
        super();

        // items keeps the caller's list object, so removals in deleteFile change that same list.
        items = list;
        this.context = context;

        // interstitialAd is set up as in ImageAdapter: the admob_interstitial_id string through
        // a(String), then the result of a d.a builder given two further resource strings.
        interstitialAd = new j(this.context);
        interstitialAd.a(context.getString(R.string.admob_interstitial_id));
        d.a builder = new d.a();
        builder.a(context.getString(R.string.oppo_a71_test_id));
        builder.a(context.getString(R.string.samsung_a51_test_id));
        interstitialAd.a(builder.a());
    }

    /**
     * Deletes the file and, only on success, removes index position from items and updates the
     * rows; a path that no longer exists does nothing at all, with no toast and no list change.
     */
    public void deleteFile(String filePathToBeDeleted, int position)
    {
        File file = new File(filePathToBeDeleted);

        if (file.exists())
        {
            if (file.delete())
            {
                // The file is removed first and the entry second, so a failed delete leaves the
                // list and the row as they were.
                items.remove(position);

                // Removing one row at position and then rebinding from position onward makes the
                // rows after the gap show the items that moved up by one; deleting index 2 moves
                // old index 3 to 2.
                notifyItemRangeRemoved(position, 1);
                notifyItemRangeChanged(position, items.size());

                Toast.makeText(context, "Delete Success", Toast.LENGTH_SHORT).show();
                System.out.println("file Deleted :" + filePathToBeDeleted);

                try
                {
                    // The deleted path is scanned, so the media index drops the removed entry.
                    MediaScannerConnection.scanFile(this.context, new String[]{filePathToBeDeleted}, null, new MediaScannerConnection.OnScanCompletedListener()
                    {
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }
                catch (Exception error)
                {
                    error.printStackTrace();
                }
            }
            else
            {
                // On failure the entry stays in items and its row is kept.
                Toast.makeText(context, "Delete Failed", Toast.LENGTH_SHORT).show();
                System.out.println("file not Deleted :" + filePathToBeDeleted);
            }
        }
    }

    /**
     * Copies the file into the cache subfolder images as AllStatusSaver_ShareImage.png, replacing
     * any earlier share copy, and sends that copy through a FileProvider content URI.
     */
    private void shareImage(String str)
    {
        File file = new File(context.getCacheDir(),"images");
        Uri uri = null;

        try
        {
            file.mkdirs();
            File file2 = new File(file, "AllStatusSaver_ShareImage.png");
            // The output is opened before the input, so a missing source still empties the cached
            // copy before the exception is caught; try-with-resources closes both streams.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2);
                 FileInputStream fileInputStream = new FileInputStream(str))
            {
                byte[] buffer = new byte[1024];
                int len;

                // A 2500-byte file is copied as 1024, 1024 and 452 bytes; read returns -1 at the
                // end, which ends the loop.
                while ((len = fileInputStream.read(buffer)) > 0)
                {
                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.flush();
            }
            uri = FileProvider.getUriForFile(context, "com.blogspot.atifsoftwares.statussaver.fileprovider", file2);
        }
        catch(Exception error)
        {
            Toast.makeText(context, "" + error.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Required for the receiver to read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpg");
        context.startActivity(intent);
    }

    /**
     * Same steps as shareImage, under the name AllStatusSaver_ShareVideo.mp4 and with type
     * video/mp4, so the image and video share copies never overwrite each other.
     */
    private void shareVideo(String s)
    {
        File file = new File(context.getCacheDir(),"images");
        Uri uri = null;

        try
        {
            file.mkdirs();
            File file2 = new File(file, "AllStatusSaver_ShareVideo.mp4");
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2);
                 FileInputStream fileInputStream = new FileInputStream(s))
            {
                byte[] buffer = new byte[1024];
                int len;

                while ((len = fileInputStream.read(buffer)) > 0)
                {
                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.flush();
            }
            uri = FileProvider.getUriForFile(context, "com.blogspot.atifsoftwares.statussaver.fileprovider", file2);
        }
        catch(Exception error)
        {
            // Any failure shows the exception message and sends nothing.
            Toast.makeText(context, "" + error.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/mp4");
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_savedimages, viewGroup, false);
        return new SavedViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        SavedViewHolder savedViewHolder = (SavedViewHolder) viewHolder;
        MediaItem item = items.get(i);

        // Only names ending in ".jpg" hide the video indicator; every other name, ".mp4" included,
        // shows it.
        if (item.fileName.endsWith(".jpg"))
        {
            savedViewHolder.videoIndicator.setVisibility(View.GONE);
        }
        else
        {
            savedViewHolder.videoIndicator.setVisibility(View.VISIBLE);
        }

        // Glide loads the file path into the row's ImageView on each bind.
        Glide.with(context)
                .load(item.fileName)
                .into(savedViewHolder.imageView);
    }

    @Override
    public int getItemCount()
    {
        // Read from the shared list, which deleteFile shrinks before it notifies the adapter.
        return items.size();
    }
}
