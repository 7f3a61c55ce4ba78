package app.request;

/**
 * Adds nothing of its own; it fixes the self type so chained calls return this builder.
 */
public final class TypedRequestBuilder<TranscodeType>
    extends BaseRequestBuilder<TypedRequestBuilder<TranscodeType>, TranscodeType> {

}
