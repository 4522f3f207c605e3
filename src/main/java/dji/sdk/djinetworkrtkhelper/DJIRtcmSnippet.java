/*
 * Wraps a byte array with an offset and a count that mark a slice of it, stamped with the
 * wall-clock time of creation. The constructor keeps the caller's array reference without copying,
 * so later writes to that array show through here. No setter checks the offset or count against
 * the buffer length.
 */
package dji.sdk.djinetworkrtkhelper;

import java.util.Arrays;

public class DJIRtcmSnippet {
    private byte[] buffer;
    private int offset;
    private int count;
    private long createTime;

    public DJIRtcmSnippet(byte[] buffer, int offset, int count) {
        this.buffer = buffer;
        this.offset = offset;
        this.count = count;
        // Milliseconds since the epoch; setCreateTime can replace it later.
        this.createTime = System.currentTimeMillis();
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getOffset() {
        return offset;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        // Prints the whole buffer, not only the slice from offset to offset plus count, under the
        // label NtripSnippet.
        return "NtripSnippet{" +
                "buffer=" + Arrays.toString(buffer) +
                ", offset=" + offset +
                ", count=" + count +
                ", createTime=" + createTime +
                '}';
    }
}
