/*
 * One RTCM packet held as raw bytes with offset, count and creation-time fields; toString prints
 * the entire buffer, not only a slice.
 */
package app.looper;

import java.util.Arrays;

/**
 * RTCM 包
 */
public class RtcmSnippet {


    public byte[] buffer;
    public int count;
    public long createTime;
    public int offset;

    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getCount() {
        return this.count;
    }

    public int getOffset() {
        return this.offset;
    }

    public String toString() {
        return "RTCMSnippet{buffer=" + Arrays.toString(this.buffer) + ", offset=" + this.offset + ", count=" + this.count + ", createTime=" + this.createTime + "}";
    }
}
