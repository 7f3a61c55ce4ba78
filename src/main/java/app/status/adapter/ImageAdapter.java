/*
 * Shows a list of status media items as row_images rows and lets each row be saved, shared or
 * opened. Every listener is set once in ImageViewHolder and reads getAdapterPosition at click
 * time, indexing into the items list it shares with the outer adapter. Saving maps the item's
 * mediaType to one of three fixed folders and goes through copyRecursively to copyFile, which
 * writes the copy, shows a toast and asks the media scanner to index it. Sharing copies the file
 * to a fixed name under the app cache, turns it into a FileProvider content URI and starts an
 * ACTION_SEND intent. A row tap either calls b() on interstitialAd or opens ImageViewActivity
 * directly, and then hands interstitialAd a b subclass whose a() opens the same row.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The context passed to the constructor, used for starting activities, toasts, the cache
     * directory, Glide loads and the media scanner.
     */
    public Context context;
    /**
     * Created and configured once in the constructor, then used by the row-tap listener on every
     * tap.
     */
    public j interstitialAd;
    /**
     * The caller's list object itself, not a copy; row positions index into it, and openImage puts
     * the whole list into the intent.
     */
    public ArrayList<MediaItem> items;

    /**
     * Built once per row view in onCreateViewHolder; the listeners set here outlive rebinding, so
     * each one looks up its item by the position current at click time rather than by one captured
     * at bind.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public CardView cardView;
        public ImageView imageView;
        public ImageButton imgBtnShare;
        public ImageButton imgBtnDownload;
        public LinearLayout btnDownload;
        public LinearLayout btnShare;

        public ImageViewHolder(View view)
        {
            super(view);
            cardView = view.findViewById(R.id.card_view_order_cancel);
            imageView = view.findViewById(R.id.imageView);

            btnDownload = view.findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is read when the button is pressed, so the item matches
                    // whatever this row is bound to at that moment.
                    MediaItem item = items.get(getAdapterPosition());
                    String destFilPath = "";
                    // mediaType picks the destination: 0, 1 and 2 each map to a fixed folder under
                    // the shared storage root, and any other value leaves destFilPath at its
                    // initial value.
                    int mType = item.mediaType;

                    if(mType == 0)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    }
                    else if(mType == 1)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
                    }
                    else if(mType == 2)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    }

                    // The copy keeps the source name under the chosen folder, so with mediaType 2
                    // a source ending in abc.jpg lands as abc.jpg inside the type-2 folder; saving
                    // the same name again overwrites the earlier copy.
                    copyRecursively(item.fileName, destFilPath);
                }
            });

            btnShare = view.findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    MediaItem item = items.get(getAdapterPosition());
                    // Only names ending exactly in ".jpg" or ".mp4" are shared; the check is
                    // case-sensitive, so a ".JPG" or ".png" item makes this button do nothing.
                    if(item.fileName.endsWith(".jpg"))
                    {
                        shareImage(item.fileName);
                    }
                    else if(item.fileName.endsWith(".mp4"))
                    {
                        shareVideo(item.fileName);
                    }
                }
            });

            // Same behaviour as btnShare, wired to a second control in the row layout.
            imgBtnShare = view.findViewById(R.id.img_btn_share);
            imgBtnShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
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
                }
            });

            // Same behaviour as btnDownload, including the mediaType to folder mapping.
            imgBtnDownload = view.findViewById(R.id.img_btn_download);
            imgBtnDownload.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    MediaItem item = items.get(getAdapterPosition());
                    String destFilPath = "";
                    int mType = item.mediaType;

                    if(mType == 0)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    }
                    else if(mType == 1)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
                    }
                    else if(mType == 2)
                    {
                        destFilPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    }

                    copyRecursively(item.fileName, destFilPath);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // When interstitialAd is set and its a() returns true, b() is called and the
                    // image is not opened here; otherwise the image opens immediately.
                    if(interstitialAd != null && interstitialAd.a())
                    {
                        interstitialAd.b();
                    }else
                    {
                        openImage(getAdapterPosition());
                    }


                    // Runs after either branch, so every tap hands interstitialAd a fresh b
                    // subclass; its a() override opens the image for this holder's position as it
                    // stands when a() is called.
                    interstitialAd.a(new c.d.b.a.a.b()
                    {
                        @Override
                        public void a()
                        {
                            openImage(ImageViewHolder.this.getAdapterPosition());
                        }
                    });

                }
            });
        }
    }

    /**
     * items keeps the caller's list object itself, so later changes made through either reference
     * are seen by both.
     */
    public ImageAdapter(Context context, ArrayList<MediaItem> list)
    {
        super();

        items = list;
        ImageAdapter.this.context = context;

        // interstitialAd is built from the context and then given the admob_interstitial_id
        // resource string through a(String).
        interstitialAd = new j(ImageAdapter.this.context);
        interstitialAd.a(ImageAdapter.this.context.getString(R.string.admob_interstitial_id));
        // A d.a builder receives two further resource strings through its a(String) method, and
        // the object returned by its no-argument a() is passed to interstitialAd.a.
        d.a builder = new d.a();
        builder.a(context.getString(R.string.oppo_a71_test_id));
        builder.a(context.getString(R.string.samsung_a51_test_id));
        interstitialAd.a(builder.a());
    }

    /**
     * Starts ImageViewActivity for item i, passing the whole items list under statusList together
     * with position i, the item's path, its mediaType as a string (2 becomes "2") and atype "1";
     * SavedImageAdapter sends "0" in that same extra.
     */
    private void openImage(int i)
    {
        MediaItem imageItem = items.get(i);

        Bundle bundle = new Bundle();
        // The list goes in as a Serializable, so every MediaItem in it must be serializable for
        // the bundle to be written when the activity is started.
        bundle.putSerializable("statusList", items);

        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("StatusPosition",i);

        intent.putExtra("image", imageItem.fileName);
        intent.putExtra("type", "" + imageItem.mediaType);
        intent.putExtra("atype", "1");
        context.startActivity(intent);
    }

    /**
     * Copies the file at str into the cache subfolder images under the fixed name
     * AllStatusSaver_ShareImage.png, replacing the previous share copy, and sends that copy rather
     * than the original path.
     */
    private void shareImage(String str)
    {
        File file = new File(context.getCacheDir(), "images");
        Uri uri = null;

        try
        {
            // mkdirs returns false when the folder already exists, so its result is not checked; a
            // real failure surfaces when the output stream is opened.
            file.mkdirs();
            File file2 = new File(file, "AllStatusSaver_ShareImage.png");

            // The output is opened before the input, so a missing source still truncates the
            // cached copy before the FileNotFoundException reaches the catch; try-with-resources
            // closes both streams either way.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2);
                 FileInputStream fileInputStream = new FileInputStream(str))
            {
                byte[] buffer = new byte[1024];
                int len;

                // read returns -1 at end of stream, ending the loop; a 2500-byte file is written
                // in chunks of 1024, 1024 and 452 bytes.
                while ((len = fileInputStream.read(buffer)) > 0)
                {
                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.flush();
            }
            // The URI is taken only after both streams are closed, so it refers to a complete
            // copy.
            uri = FileProvider.getUriForFile(context, "com.blogspot.atifsoftwares.statussaver.fileprovider", file2);
        }
        catch(Exception error)
        {
            // Any failure, including an unreadable source or an unconfigured path, is shown as a
            // toast, and nothing is sent.
            Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without it, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpg");
        context.startActivity(intent);
    }

    /**
     * Same steps as shareImage, but the copy is named AllStatusSaver_ShareVideo.mp4 in the same
     * images subfolder and the intent type is video/mp4; the two names differ, so sharing a video
     * never overwrites the image copy.
     */
    private void shareVideo(String s)
    {
        File file3 = new File(context.getCacheDir(), "images");
        Uri uri = null;

        try
        {
            file3.mkdirs();
            File file = new File(file3, "AllStatusSaver_ShareVideo.mp4");

            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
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
            uri = FileProvider.getUriForFile(context, "com.blogspot.atifsoftwares.statussaver.fileprovider", file);
        }
        catch(Exception error)
        {
            Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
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
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout's params are resolved against it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_images, viewGroup, false);

        return new ImageViewHolder(inflate);
    }

    /**
     * Binding only loads the item's file path into the row's ImageView with Glide; all listeners
     * were already set in the holder's constructor.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        MediaItem imageItem = items.get(i);

        Glide.with(context).load(imageItem.fileName).into(imageViewHolder.imageView);
    }

    @Override
    public int getItemCount()
    {
        // The count is read from the shared list on each call, so any change to that list has to
        // be matched by an adapter notification.
        return items.size();
    }

    /**
     * Copies sourceFile into destPath under its own name; a directory is walked child by child
     * with destPath extended by the directory name, so /a/dir holding x.jpg copied to /out ends as
     * /out/dir/x.jpg.
     */
    public void copyRecursively(String sourceFile, String destPath)
    {
        try
        {
            File scrFile = new File(sourceFile);
            File destFile = new File(destPath, scrFile.getName());

            // Each recursive call has its own try, so a failing child is reported by its own toast
            // while the loop goes on with its siblings.
            if (scrFile.isDirectory())
            {
                // list() gives null when the directory cannot be read; the resulting
                // NullPointerException is caught below and shown as a toast.
                for (String str : scrFile.list())
                {
                    copyRecursively(new File(scrFile, str).getPath(), destFile.getPath());
                }
            }
            else
            {
                copyFile(scrFile, destFile);
            }
        }
        catch(Exception error)
        {
            error.printStackTrace();
            Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes sourceFile over destFile, creating missing parent folders, then shows a toast and
     * requests a media scan; IO errors propagate to the caller, which in this adapter is
     * copyRecursively.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException
    {
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        try
        {
            // copyRecursively builds destFile from a parent path, so getParentFile is not null on
            // that route.
            if (!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();

            if (!destFile.exists())
            {
                destFile.createNewFile();
            }

            sourceChannel = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destFile, so saving the same name again
            // replaces the earlier copy instead of appending to it.
            destChannel = new FileOutputStream(destFile).getChannel();
            // Transfers the source's full size in bytes into the destination starting at position
            // 0.
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());

            // The toast is shown for each copied file, whatever its type, and before the media
            // scan is requested.
            Toast.makeText(context,"Picture Saved", Toast.LENGTH_SHORT).show();

            try
            {
                // scanFile returns at once and reports through the callback, which only logs; any
                // exception from requesting the scan is swallowed, so the finished copy is kept
                // and no error is shown.
                MediaScannerConnection.scanFile(context, new String[]{destFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        public void onScanCompleted(String path, Uri uri)
                        {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            }
            catch (Exception error)
            {
            }

        }
        finally
        {
            // Channels are closed in finally whether or not the copy succeeded; the null checks
            // cover a source that fails to open before either channel exists.
            if (sourceChannel != null)
            {
                sourceChannel.close();
            }
            if (destChannel != null)
            {
                destChannel.close();
            }

        }
    }
}
