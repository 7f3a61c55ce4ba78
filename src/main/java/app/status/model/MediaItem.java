package app.status.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String fileName;
    public int mediaType;

    /**
     * The path argument is never stored; only name and type are kept.
     */
    public MediaItem(String fileName, String path, int mediaType) {
        this.fileName = fileName;
        this.mediaType = mediaType;
    }
}
