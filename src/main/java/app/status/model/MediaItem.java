package app.status.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String fileName;
    public int mediaType;

    /**
     * The title argument is never stored; only the file's path, as fileName, and the type are kept.
     */
    public MediaItem(String fileName, String title, int mediaType) {
        this.fileName = fileName;
        this.mediaType = mediaType;
    }
}
