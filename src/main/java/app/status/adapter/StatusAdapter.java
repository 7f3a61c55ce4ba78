/*
 * Shows status media in a RecyclerView, one row per MediaItem with a Glide thumbnail, and wires
 * each row's buttons to save or share that item's file and the row itself to open it in
 * VideoViewActivity. Saving maps the item's mediaType to a fixed folder and copies through
 * copyDirectory and copyFile. Sharing copies the file into the app cache and sends it through a
 * FileProvider URI. The items list and context set in the constructor are read by binding and by
 * the click handlers.
 */
package app.status.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import com.blogspot.atifsoftwares.statussaver.activities.VideoViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * RecyclerView adapter for status videos: each row shows a thumbnail, offers save and share,
 * and opens a video player behind an interstitial.
 */
public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Configured once in the constructor and consulted by the row click listener before a video is
     * opened.
     */
    public j interstitialAd;
    /**
     * Held by reference as passed in; adapter positions index it and its size is the row count.
     */
    public ArrayList<MediaItem> items;
    public Context context;

    public StatusAdapter(Context context, ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;

        // The interstitial is set up from string resources when the adapter is built, so it is
        // ready before any row can be clicked.
        interstitialAd = new j(context);
        interstitialAd.a(context.getString(R.string.admob_interstitial_id));
        d.a builder = new d.a();
        builder.a(context.getString(R.string.oppo_a71_test_id));
        builder.a(context.getString(R.string.samsung_a51_test_id));
        interstitialAd.a(builder.a());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_videos,parent,false);

        return new StatusHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusHolder statusHolder = (StatusHolder) holder;

        MediaItem current = items.get(position);


        // Binding only loads the thumbnail from the file path; the buttons were wired once in
        // StatusHolder and look up their item at click time.
        Glide.with(context).load(current.fileName).into(statusHolder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each listener reads getAdapterPosition() when clicked, so a recycled holder acts on the item
     * it currently shows rather than the one it was created for.
     */
    public class StatusHolder extends RecyclerView.ViewHolder {

        public LinearLayout downloadButton,shareButton;
        public ImageButton imageShareButton,imageDownloadButton;
        public CardView cardView;
        public ImageView thumbnail;

        private StatusAdapter adapter(){return StatusAdapter.this;}

        public StatusHolder(final View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view_order_cancel);

            thumbnail = itemView.findViewById(R.id.imageView);


            downloadButton=itemView.findViewById(R.id.btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem current = adapter().items.get(getAdapterPosition());
                    String outputDirectory="";

                    // mediaType picks the save folder: 0, 1 and 2 each map to their own subfolder
                    // of the same media root.
                    if (current.mediaType==0){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    }
                    else if (current.mediaType==1){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
                    }
                    else if (current.mediaType==2){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    }

                    // copyDirectory keeps the source name, so a file /x/a.mp4 ends up as a.mp4
                    // inside that folder.
                    copyDirectory(current.fileName, outputDirectory);
                }
            });

            shareButton=itemView.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem current = adapter().items.get(getAdapterPosition());


                    // The file extension picks the share type: .jpg goes out as an image, .mp4 as
                    // a video, and any other name shares nothing.
                    if (current.fileName.endsWith(".jpg"))
                    {
                        shareImage(StatusAdapter.this,current.fileName);
                    }
                    else if (current.fileName.endsWith(".mp4"))
                    {
                        shareVideo(StatusAdapter.this,current.fileName);
                    }

                }
            });

            imageShareButton=itemView.findViewById(R.id.img_btn_share);
            imageShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem current = adapter().items.get(getAdapterPosition());

                    if (current.fileName.endsWith(".jpg"))
                    {
                        shareImage(StatusAdapter.this,current.fileName);
                    }
                    else if (current.fileName.endsWith(".mp4"))
                    {
                        shareVideo(StatusAdapter.this,current.fileName);
                    }


                }
            });


            imageDownloadButton=itemView.findViewById(R.id.img_btn_download);
            imageDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem current = adapter().items.get(getAdapterPosition());

                    String outputDirectory="";

                    if (current.mediaType==0){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
                    }
                    else if (current.mediaType==1){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
                    }
                    else if (current.mediaType==2){
                        outputDirectory="/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
                    }
                    copyDirectory(current.fileName,outputDirectory);

                }
            });



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // When interstitialAd is non-null and its a() returns true, b() is called in
                    // place of opening the video; otherwise the video opens at once.
                    if ((interstitialAd != null) && interstitialAd.a()) {
                        interstitialAd.b();
                    } else {
                        openVideo();
                    }
                    // The callback is registered on each click after the branch above; its a()
                    // calls openVideo() for this row.
                    interstitialAd.a(new c.d.b.a.a.b() {
                        @Override
                        public void a() {
                            openVideo();
                        }
                    });

                }
            });
        }

        /**
         * Looks up the row's item again by position and starts VideoViewActivity with its path,
         * its mediaType as a string (2 becomes "2") and a fixed "atype" of "1".
         */
        private void openVideo()
        {
            MediaItem current = adapter().items.get(getAdapterPosition());
            Intent pIntent = new Intent(adapter().context, VideoViewActivity.class);
            pIntent.putExtra("video", current.fileName);
            pIntent.putExtra("type",current.mediaType+"");
            pIntent.putExtra("atype", "1");
            adapter().context.startActivity(pIntent);
        }

    }

    /**
     * Copies the image into cache/images under a fixed name, so each share replaces the previous
     * copy, then shares that copy through FileProvider rather than the original path.
     */
    public static void shareImage(StatusAdapter status,String path) {
        File imagePath;

        Uri contentUri=null;
        imagePath= new File(status.context.getCacheDir(), "images");
        try {

            imagePath.mkdirs();

            File _path = new File(imagePath, "AllStatusSaver_ShareImage.png");

            // Both streams are closed by try-with-resources before the URI is built, including
            // when the copy throws.
            try (FileOutputStream fos = new FileOutputStream(_path);
                 FileInputStream fis = new FileInputStream(path)) {

                byte buf[]=new byte[1024];
                int len;
                // read() returns -1 at end of file, ending the loop; a 2500-byte file is written
                // as 1024, 1024 and 452 bytes.
                while ((len = fis.read(buf)) > 0) {

                    fos.write(buf, 0, len);
                }

                fos.flush();
            }


            // The authority must match a FileProvider declared in the manifest, and the cache path
            // must be covered by its paths configuration; otherwise getUriForFile throws and the
            // catch below reports it.
            contentUri = FileProvider.getUriForFile(status.context, "com.blogspot.atifsoftwares.statussaver.fileprovider", _path);

        } catch (Exception e) {
            // On failure the error is shown and no share intent is sent.
            Toast.makeText(status.context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpg");
        status.context.startActivity(shareIntent);

    }

    /**
     * Follows the same steps as shareImage with its own fixed file name, so a shared video never
     * overwrites the shared image copy.
     */
    public static void shareVideo(StatusAdapter status,String path) {
        File imagePath;

        Uri contentUri=null;
        imagePath= new File(status.context.getCacheDir(), "images");
        try {

            imagePath.mkdirs();

            File _path = new File(imagePath, "AllStatusSaver_ShareVideo.mp4");

            try (FileOutputStream fos = new FileOutputStream(_path);
                 FileInputStream fis = new FileInputStream(path)) {

                byte buf[]=new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {

                    fos.write(buf, 0, len);
                }

                fos.flush();
            }


            contentUri = FileProvider.getUriForFile(status.context, "com.blogspot.atifsoftwares.statussaver.fileprovider", _path);

        } catch (Exception e) {
            Toast.makeText(status.context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("video/mp4");
        status.context.startActivity(shareIntent);

    }


    /**
     * Creates missing parent folders and the destination file, then copies source.size() bytes
     * from position 0 through FileChannel.transferFrom; opening a FileOutputStream truncates an
     * existing destination, so a repeated save replaces it.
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



            Toast.makeText(context,"Video Saved",Toast.LENGTH_SHORT).show();

            // The media scanner is asked to index the copy; any exception from that request is
            // swallowed so it cannot turn a finished copy into a reported failure.
            try{
                MediaScannerConnection.scanFile(context, new String[]{destinationFile.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });}catch (Exception e){}
        } finally {
            // Both channels are closed whether or not the copy threw; the null checks cover a
            // failure while opening them.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }

    /**
     * Recurses through folders, mirroring their names under outputPath: copying folder /s/d
     * holding f into /out calls copyDirectory("/s/d/f", "/out/d"), which writes /out/d/f; a plain
     * file is copied straight to outputPath plus its name.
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
            // The error is printed and shown, so a failed save is not taken for a saved one.
            e.printStackTrace();
            Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
