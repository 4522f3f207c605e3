/*
 * Final, body-less BaseRequestBuilder whose self type is this class.
 */
package b.c.a;

public final class TranscodeRequestBuilder<TranscodeType>
    extends BaseRequestBuilder<TranscodeRequestBuilder<TranscodeType>, TranscodeType> { }
