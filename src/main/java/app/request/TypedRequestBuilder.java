/*
 * Declares an empty Glide request-options subclass whose chaining methods return its own type.
 */
package app.request;

import com.bumptech.glide.request.BaseRequestOptions;

public final class TypedRequestBuilder<TranscodeType>
    extends BaseRequestOptions<TypedRequestBuilder<TranscodeType>> {

}
