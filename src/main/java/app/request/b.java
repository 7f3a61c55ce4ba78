package app.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

/**
 * Entry point of the image loader: b(context).a(path).a(imageView) loads a picture file, or a
 * video's frame, into the view.
 */
public final class b {

    /**
     * Starts a request bound to the context's lifecycle.
     */
    public static TypedRequestBuilder<Drawable> b(Context context) {
        TypedRequestBuilder<Drawable> builder = new TypedRequestBuilder<>();
        builder.request = Glide.with(context).asDrawable();
        return builder;
    }
}
