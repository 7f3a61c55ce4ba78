/*
 * Plays one status video named by the launching intent and lets the user save, share or repost it,
 * or shrink it into a picture-in-picture window. onCreate reads the "video", "type" and "atype"
 * extras: the path feeds the VideoView and all three actions, "type" picks the save folder and the
 * repost package, and "atype" shows or hides the download control. Saving goes through
 * copyDirectory and copyFile into folderPath, while sharing and reposting first copy the file into
 * the app cache through getShareUri and send a content URI. The playback position travels through
 * the saved-instance bundle and is applied again once the video is prepared.
 */
package com.blogspot.atifsoftwares.statussaver.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.statussaver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class VideoViewActivity extends AppCompatActivity {
    public VideoView videoView;
    /**
     * Path from the "video" extra; the share and repost handlers act on it only when it ends in
     * ".mp4".
     */
    public String videoPath = "";
    /**
     * Directory that saves are copied into, chosen from the status type; it stays empty when the
     * type is not "0", "1" or "2".
     */
    public String folderPath = "";
    public String actionType = "";
    /**
     * Package that reposts are restricted to, chosen together with folderPath from the same status
     * type.
     */
    public String whatsAppPackage = "";
    public String statusType = "";
    public LinearLayout downloadLayout, repostLayout, shareLayout;
    public ImageButton downloadButton, repostButton, shareButton, pipButton;

    /**
     * Playback position in milliseconds: zero on a fresh start, or the value restored from the
     * bundle after the activity is recreated.
     */
    public int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoView = findViewById(R.id.video_view);
        downloadLayout = findViewById(R.id.btn_download);
        downloadButton = findViewById(R.id.img_btn_download);
        pipButton = findViewById(R.id.pipBtn);
        repostLayout = findViewById(R.id.btn_re_post);
        repostButton = findViewById(R.id.img_re_post);
        shareLayout = findViewById(R.id.btn_share);
        shareButton = findViewById(R.id.img_btn_share);

        // Picture-in-picture needs API 26 (Android O), so the button is hidden on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            pipButton.setVisibility(View.GONE);
        } else {
            pipButton.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("video");
            statusType = intent.getStringExtra("type");
            actionType = intent.getStringExtra("atype");
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
        // Gives the video on-screen play, pause and seek controls.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        try {
            // Runs once the video has loaded. A position of zero starts from the beginning; any
            // other value seeks to the position restored in onRestoreInstanceState and plays on
            // from there.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.seekTo(position);
                    videoView.start();
                }
            });
        } catch (Exception ignored) {
        }

        // Each status type maps to its own folder under one shared root and its own target
        // package; for example "2" gives the folder ending in "WhatsAppBusiness/".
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

        // "0" hides the download control, "1" shows it, and any other value keeps the visibility
        // set in the layout.
        if (actionType.equals("0")) {
            downloadLayout.setVisibility(View.GONE);

        } else if (actionType.equals("1")) {
            downloadLayout.setVisibility(View.VISIBLE);
        }
        // The outer layout and the button inside it start the same save, so a tap on either copies
        // the video to folderPath plus its own file name.
        downloadLayout.setOnClickListener((view) -> {
            copyDirectory(videoPath, folderPath);
        });
        downloadButton.setOnClickListener((view) -> {
            copyDirectory(videoPath, folderPath);
        });

        // Only paths ending in ".mp4" are shared; for any other path the tap does nothing.
        shareLayout.setOnClickListener((view) -> {
            if (!videoPath.endsWith(".jpg")) {
                if (videoPath.endsWith(".mp4")) {
                    shareVideo(videoPath);
                }
            }
        });
        shareButton.setOnClickListener((view) -> {
            if (!videoPath.endsWith(".jpg")) {
                if (videoPath.endsWith(".mp4")) {
                    shareVideo(videoPath);
                }
            }
        });
        // Reposting uses the same ".mp4" filter but sends only to whatsAppPackage.
        repostLayout.setOnClickListener((view) -> {
            if (!videoPath.endsWith(".jpg")) {
                if (videoPath.endsWith(".mp4")) {
                    shareToWhatsApp(videoPath);
                }
            }
        });
        repostButton.setOnClickListener((view) -> {
            if (!videoPath.endsWith(".jpg")) {
                if (videoPath.endsWith(".mp4")) {
                    shareToWhatsApp(videoPath);
                }
            }
        });


        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterPip();
            }
        });

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // The button is hidden while the small window is showing and comes back when the video
        // returns to full screen.
        pipButton.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    /**
     * Copies the file at path into an "images" folder in the app cache under one fixed name, so
     * each share overwrites the previous copy, then returns a content URI for it from
     * FileProvider. Any failure shows its message in a toast and returns null, which both callers
     * check.
     */
    public final Uri getShareUri(String path) {
        Uri tempUri = null;
        File imagePath = new File(getCacheDir(), "images");

        try {
            // The result is ignored because the folder may already exist; if it cannot be made,
            // opening the output stream fails and lands in the catch.
            imagePath.mkdirs();

            String fileName = "AllStatusSaver_ShareVideo.mp4";

            File shareCacheFile = new File(imagePath, fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(shareCacheFile);
                 FileInputStream inputStream = new FileInputStream(path)) {

                byte[] buffer = new byte[1024];
                int length;

                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }

                fileOutputStream.flush();
            }

            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws and the toast shows the error.
            tempUri = FileProvider.getUriForFile(this, "com.blogspot.atifsoftwares.statussaver.fileprovider", shareCacheFile);

        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return tempUri;
    }

    /**
     * Creates any missing parent folders and the target file, then moves the bytes through file
     * channels. FileOutputStream truncates an existing target, so saving the same video twice
     * overwrites it. An IOException goes to the caller, copyDirectory, which shows it.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {

        //if destination path doesn't exist, create
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            // Transfers from offset 0 for the full source size; the "Video Saved" toast appears
            // only if no exception was thrown.
            destination.transferFrom(source, 0, source.size());
            Toast.makeText(getApplicationContext(), "Video Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The source keeps its name under targetPath; for example, "/a/clip.mp4" copied to "/x/"
     * becomes "/x/clip.mp4". Folders recurse into a subfolder of the same name. Errors are printed
     * and shown in a toast, not rethrown.
     */
    public void copyDirectory(String sourcePath, String targetPath) {
        try {
            File sourceFolder = new File(sourcePath);
            File targetParentFolder = new File(targetPath, sourceFolder.getName());
            if (sourceFolder.isDirectory()) {
                // list() returns bare names, so each one is joined back to sourceFolder before
                // recursing.
                String files[] = sourceFolder.list();
                for (String file : files) {
                    File srcFile = new File(sourceFolder, file);
                    copyDirectory(srcFile.getPath(), targetParentFolder.getPath());
                }
            } else {
                copyFile(sourceFolder, targetParentFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the cached copy through a generic send intent so the user can pick any receiver; the
     * read-permission flag lets that app open the content URI.
     */
    public final void shareVideo(String videoPath) {
        Uri uri = getShareUri(videoPath);
        // getShareUri has already shown why the copy failed; there is nothing to send.
        if (uri == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("video/mp4");
        startActivity(intent);

    }

    public final void shareToWhatsApp(String videoPath) {
        Uri uri = getShareUri(videoPath);
        // As in shareVideo, a null URI means getShareUri has already reported the failure.
        if (uri == null) return;
        PackageManager packageManager = getPackageManager();

        try {
            // Throws NameNotFoundException when the package is not installed, which skips the
            // share and shows the toast.
            packageManager.getPackageInfo(whatsAppPackage, PackageManager.GET_META_DATA);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Setting the package limits the chooser to that one app.
            shareIntent.setPackage(whatsAppPackage);

            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Called from both the button and onUserLeaveHint; the version check guards
     * enterPictureInPictureMode, which needs API 26.
     */
    public void enterPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode();
        } else {
            Toast.makeText(this, "Doesn't supports PIP", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Must use the same "Position" key written in onSaveInstanceState; the prepared listener
        // seeks to this value again once the video has loaded.
        position = savedInstanceState.getInt("Position");
        videoView.seekTo(position);
    }


    @Override
    public void onResume() {

        // Restarts playback each time the activity returns to the foreground, including after the
        // pause in onSaveInstanceState.
        videoView.start();
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current position in milliseconds so a recreated activity can continue from
        // the same point.
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onUserLeaveHint() {
        // Runs when the user leaves by choice, for example with Home, so the video keeps playing
        // in a small window; on older versions only the toast appears.
        enterPip();
    }
}
