/*
 * Filters a stream and converts on read: with option bit 1 set it Base64-encodes the raw bytes it
 * reads, otherwise it decodes Base64 text into bytes, handing each group to Base64Codec. read()
 * refills a one-group buffer whenever position is negative and then returns one byte from it; the
 * bulk read repeats read(). In encode mode, option bit 8 inserts a newline after every 76 output
 * characters.
 */
package com.solsatra.android.GAND.GloftASC3;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends FilterInputStream {
    private boolean breakLines;
    private byte[] buffer;
    private int bufferSize;
    private byte[] decodabet;
    private int decodedLength;
    private int lineLength;
    private int options;
    private int position;
    private boolean threeByteMode;

    private Base64InputStream(InputStream in) {
        this(in, 0);
    }

    public Base64InputStream(InputStream in, int options) {
        super(in);
        this.breakLines = (options & 8) > 0;
        this.threeByteMode = (options & 1) > 0;
        // One group per buffer: 4 characters when encoding, up to 3 bytes when decoding.
        this.bufferSize = this.threeByteMode ? 4 : 3;
        this.buffer = new byte[this.bufferSize];
        // A negative position means the buffer is used up and the next read must refill it.
        this.position = -1;
        this.lineLength = 0;
        this.options = options;
        this.decodabet = Base64Codec.getDecodabet(options);
    }

    @Override
    public final int read() throws IOException {
        int i;
        int r;
        int b;
        if (this.position < 0) {
            int read;
            if (this.threeByteMode) {
                byte[] b3byte = new byte[3];
                i = 0;
                read = 0;
                while (i < 3) {
                    r = this.in.read();
                    if (r < 0) {
                        break;
                    }
                    b3byte[i] = (byte) r;
                    i++;
                    read++;
                }
                // A short final group of 1 or 2 raw bytes is still encoded, and decodedLength is 4
                // regardless of how many bytes were read.
                if (read <= 0) {
                    return -1;
                }
                Base64Codec.encode(b3byte, 0, read, this.buffer, 0, this.options);
                this.position = 0;
                this.decodedLength = 4;
            } else {
                byte[] b4 = new byte[4];
                i = 0;
                while (i < 4) {
                    do {
                        r = this.in.read();
                    } while (r >= 0 && this.decodabet[r & 127] <= (byte) -5);
                    if (r < 0) {
                        break;
                    }
                    b4[i] = (byte) r;
                    i++;
                }
                // End of input before any character of a group is a clean end (-1); end of input
                // after 1 to 3 characters is an error.
                if (i != 4) {
                    if (i == 0) {
                        return -1;
                    }
                    throw new IOException("Improperly padded Base64 input.");
                }
                this.decodedLength = Base64Codec.decode4to3(b4, 0, this.buffer, 0, this.options);
                this.position = 0;
            }
        }
        if (this.position < 0) {
            throw new IOException("Error in Base64 code reading stream.");
        } else if (this.position >= this.decodedLength) {
            return -1;
        } else {
            // The newline does not consume buffered data: after 76 characters the 77th call
            // returns 10 and resets the count, and the next call returns the pending character.
            if (!this.threeByteMode || !this.breakLines || this.lineLength < 76) {
                this.lineLength++;
                byte[] bArr = this.buffer;
                int i2 = this.position;
                this.position = i2 + 1;
                b = bArr[i2];
                if (this.position >= this.bufferSize) {
                    this.position = -1;
                }
                return b & 255;
            }
            this.lineLength = 0;
            return 10;
        }
    }

    @Override
    public final int read(byte[] dest, int off, int len) throws IOException {
        int i = 0;
        while (i < len) {
            int b = read();
            if (b >= 0) {
                dest[off + i] = (byte) b;
                i++;
            } else if (i == 0) {
                return -1;
            } else {
                return i;
            }
        }
        return i;
    }
}
