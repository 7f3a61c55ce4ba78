/*
 * Pages through the pictures of a passed status list and acts on the one on screen. Saving copies
 * it into the folder picked by the type code, while sharing and reposting copy it into the cache
 * and send a FileProvider URI. onCreate fills pictures, sets up the pager and picks the folder and
 * package before any listener can fire. Each listener asks currentPath for the page shown at click
 * time. PicturePagerAdapter draws its pages from the same pictures list that the actions read.
 */
package com.blogspot.atifsoftwares.statussaver.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.status.model.MediaItem;

import com.blogspot.atifsoftwares.statussaver.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Pages through the pictures of the "statusList" extra, starting at the tapped one, and offers
 * save, share and repost for the picture on screen. The "type" extra picks the save folder and
 * target package, and "atype" controls whether saving is offered.
 */
public class ImageViewActivity extends AppCompatActivity {
    public ViewPager viewPager;
    /**
     * Only the non-video items of the passed list, kept in their passed order, so its indexes are
     * the pager's page numbers.
     */
    public ArrayList<MediaItem> pictures = new ArrayList<>();
    /**
     * Stays empty, as whatsAppPackage does, unless the type extra is "0", "1" or "2".
     */
    public String folderPath = "";
    public String actionType = "";
    public String whatsAppPackage = "";
    public String statusType = "";
    public LinearLayout downloadLayout, repostLayout, shareLayout;
    public ImageButton downloadButton, repostButton, shareButton;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        viewPager = findViewById(R.id.viewPager);
        downloadLayout = findViewById(R.id.btn_download);
        downloadButton = findViewById(R.id.img_btn_download);
        repostLayout = findViewById(R.id.btn_re_post);
        repostButton = findViewById(R.id.img_re_post);
        shareLayout = findViewById(R.id.btn_share);
        shareButton = findViewById(R.id.img_btn_share);

        Intent intent = getIntent();
        statusType = intent.getStringExtra("type");
        actionType = intent.getStringExtra("atype");
        String image = intent.getStringExtra("image");
        // Used unchanged when no item below matches the image path; it is an index into the full
        // passed list, videos included.
        int position = intent.getIntExtra("StatusPosition", 0);

        // The saved list holds videos too; only its pictures are paged, so the tapped one is
        // found again by its path.
        for (MediaItem item : (ArrayList<MediaItem>) intent.getSerializableExtra("statusList")) {
            if (!item.fileName.endsWith(".mp4")) {
                // Example: for a.jpg, v.mp4, b.jpg with image b.jpg, pictures becomes a.jpg, b.jpg
                // and position becomes 1 instead of the list index 2.
                if (item.fileName.equals(image)) {
                    position = pictures.size();
                }
                pictures.add(item);
            }
        }
        // The adapter is set first so the pager knows its page count when the start page is
        // chosen.
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.setCurrentItem(position);

        // Same type codes as VideoViewActivity.
        if (statusType.equals("0")) {
            folderPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
            whatsAppPackage = "com.whatsapp";
        } else if (statusType.equals("1")) {
            folderPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WaGbActivity/";
            whatsAppPackage = "com.gbwhatsapp";
        } else if (statusType.equals("2")) {
            folderPath = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsAppBusiness/";
            whatsAppPackage = "com.whatsapp.w4b";
        }

        // "0" comes from the saved files, which need no saving.
        if (actionType.equals("0")) {
            downloadLayout.setVisibility(View.GONE);
        }

        // Each listener looks up the path when clicked, so it acts on the page showing then, not
        // on the one first opened.
        View.OnClickListener save = view -> savePicture(currentPath());
        downloadLayout.setOnClickListener(save);
        downloadButton.setOnClickListener(save);
        View.OnClickListener share = view -> sharePicture(currentPath());
        shareLayout.setOnClickListener(share);
        shareButton.setOnClickListener(share);
        View.OnClickListener repost = view -> shareToWhatsApp(currentPath());
        repostLayout.setOnClickListener(repost);
        repostButton.setOnClickListener(repost);
    }

    /**
     * The adapter maps page n to pictures.get(n), so the pager's current item indexes straight
     * into pictures.
     */
    public String currentPath() {
        return pictures.get(viewPager.getCurrentItem()).fileName;
    }

    /**
     * Copies the picture into the type's folder under its own name.
     */
    public void savePicture(String path) {
        File source = new File(path);
        // The copy keeps the source's file name, e.g. a.jpg from any folder saves as a.jpg in
        // folderPath, overwriting a file of that name.
        File destination = new File(folderPath, source.getName());
        // Creates the folder on the first save; the output stream can't be opened without it.
        destination.getParentFile().mkdirs();
        // Try-with-resources closes both channels, also when the copy throws.
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(destination).getChannel()) {
            // Moves in.size() bytes starting at position 0, that is the whole file.
            out.transferFrom(in, 0, in.size());
            Toast.makeText(getApplicationContext(), "Picture Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the picture into cache/images under one fixed name, as the adapters do, and returns
     * its content URI; null after a toast if that fails.
     */
    public final Uri getShareUri(String path) {
        File imagePath = new File(getCacheDir(), "images");
        imagePath.mkdirs();
        // One fixed name, so each share overwrites the previous copy and the cache holds a single
        // shared picture.
        File shareCacheFile = new File(imagePath, "AllStatusSaver_ShareImage.png");
        try (FileChannel in = new FileInputStream(path).getChannel();
             FileChannel out = new FileOutputStream(shareCacheFile).getChannel()) {
            out.transferFrom(in, 0, in.size());
            // The authority must be the one the app's FileProvider is declared with, and the file
            // must lie in a path that provider exposes; otherwise getUriForFile throws and the
            // catch returns null.
            return FileProvider.getUriForFile(this, "com.blogspot.atifsoftwares.statussaver.fileprovider", shareCacheFile);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public final void sharePicture(String path) {
        Uri uri = getShareUri(path);
        // getShareUri has already shown why the copy failed; there is nothing to send.
        if (uri == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpg");
        startActivity(intent);
    }

    public final void shareToWhatsApp(String path) {
        try {
            // Throws NameNotFoundException when the package is not installed.
            getPackageManager().getPackageInfo(whatsAppPackage, PackageManager.GET_META_DATA);
            // The package check comes first, so a missing app gets the toast and nothing is
            // copied.
            Uri uri = getShareUri(path);
            if (uri == null) return;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setPackage limits the send to that one app, so the chooser offers only its targets.
            shareIntent.setPackage(whatsAppPackage);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One full picture a page, loaded by Glide.
     */
    public class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view for each page; destroyItem removes it again when the pager drops the
            // page.
            ImageView imageView = new ImageView(ImageViewActivity.this);
            Glide.with(ImageViewActivity.this).load(pictures.get(position).fileName).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view belongs to a
            // page only when it is that same object.
            return view == object;
        }
    }
}
