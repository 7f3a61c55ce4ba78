package app.request;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * Holds the chained members of a load request; Glide decodes the file.
 */
public abstract class BaseRequestBuilder<CHILD extends BaseRequestBuilder<CHILD, TranscodeType>, TranscodeType> {
    RequestBuilder<TranscodeType> request;

    /**
     * Sets the path of the file to load.
     */
    @SuppressWarnings("unchecked")
    public CHILD a(String path) {
        request = request.load(path);
        return (CHILD) this;
    }

    /**
     * Loads the file into the view.
     */
    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
