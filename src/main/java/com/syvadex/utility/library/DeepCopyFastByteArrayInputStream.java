package com.syvadex.utility.library;

import java.io.InputStream;

/**
 * Unsynchronized InputStream over a copy of the first count bytes of a buffer, so later writes
 * to the buffer do not change what is read.
 */
public class DeepCopyFastByteArrayInputStream extends InputStream {

    /** buffer */
    protected byte[] buf = null;

    /** number of bytes that can be read */
    protected int count = 0;

    /** next byte to read */
    protected int pos = 0;

    public DeepCopyFastByteArrayInputStream(byte[] aBuf, int aCount) {
            buf = new byte[aCount];
            System.arraycopy(aBuf, 0, buf, 0, aCount);
            count = aCount;
    }

    public final int available() {
            return count - pos;
    }

    public final int read() {
            return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    public final int read(byte[] b, int off, int len) {
            if (pos >= count) {
                    return -1;
            }
            if ((pos + len) > count) {
                    len = (count - pos);
            }
            System.arraycopy(buf, pos, b, off, len);
            pos += len;
            return len;
    }

    public final long skip(long n) {
            if ((pos + n) > count) {
                    n = count - pos;
            }
            if (n < 0) {
                    return 0;
            }
            pos += n;
            return n;
    }
}
