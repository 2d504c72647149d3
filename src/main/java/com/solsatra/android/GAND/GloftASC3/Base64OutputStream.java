/*
 * Filters an output stream and converts on write: with option bit 1 set it Base64-encodes the
 * bytes written, otherwise it decodes Base64 text, passing each full group through Base64Codec to
 * the wrapped stream. Partial groups stay in buffer between calls until flushBuffer, which close
 * also runs. finish flushes and then switches to pass-through until resume is called.
 */
package com.solsatra.android.GAND.GloftASC3;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream {
    private boolean breakLines;
    private byte[] buffer;
    private int bufferSize;
    private byte[] decodabet;
    private byte[] encodeBuffer;
    private int lineLength;
    private int options;
    private int position;
    private boolean suspended;
    private boolean threeByteMode;

    private Base64OutputStream(OutputStream out) {
        this(out, 1);
    }

    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        this.breakLines = (options & 8) != 0;
        this.threeByteMode = (options & 1) != 0;
        // Encoding gathers 3 bytes per group and decoding gathers 4 characters, the reverse of
        // Base64InputStream's sizes.
        this.bufferSize = this.threeByteMode ? 3 : 4;
        this.buffer = new byte[this.bufferSize];
        this.position = 0;
        this.lineLength = 0;
        this.suspended = false;
        this.encodeBuffer = new byte[4];
        this.options = options;
        this.decodabet = Base64Codec.getDecodabet(options);
    }

    private void flushBuffer() throws IOException {
        if (this.position > 0) {
            if (this.threeByteMode) {
                // A trailing 1- or 2-byte group is encoded using its real length, position.
                this.out.write(Base64Codec.encode3to4(this.encodeBuffer, this.buffer, this.position, this.options));
                this.position = 0;
                return;
            }
            // Leftover characters in decode mode mean the input length was not a multiple of 4.
            throw new IOException("Base64 input not properly padded.");
        }
    }

    private void finish() throws IOException {
        flushBuffer();
        this.suspended = true;
    }

    private void resume() {
        this.suspended = false;
    }

    @Override
    public final void close() throws IOException {
        flushBuffer();
        super.close();
        // The buffer and target are dropped, so the instance must not be written to after close.
        this.buffer = null;
        this.out = null;
    }

    @Override
    public final void write(int theByte) throws IOException {
        int b4;
        if (this.suspended) {
            this.out.write(theByte);
        } else if (this.threeByteMode) {
            byte[] bArr = this.buffer;
            int i = this.position;
            this.position = i + 1;
            bArr[i] = (byte) theByte;
            if (this.position >= this.bufferSize) {
                this.out.write(Base64Codec.encode3to4(this.encodeBuffer, this.buffer, this.bufferSize, this.options));
                this.lineLength += 4;
                // Nineteen 4-character groups make exactly 76 characters before each newline.
                if (this.breakLines && this.lineLength >= 76) {
                    this.out.write(10);
                    this.lineLength = 0;
                }
                this.position = 0;
            }
        } else if (this.decodabet[theByte & 127] > (byte) -5) {
            byte[] bArr = this.buffer;
            int i = this.position;
            this.position = i + 1;
            bArr[i] = (byte) theByte;
            if (this.position >= this.bufferSize) {
                b4 = Base64Codec.decode4to3(this.buffer, 0, this.encodeBuffer, 0, this.options);
                // b4 is the byte count decode4to3 produced, so only that many bytes of
                // encodeBuffer are written.
                this.out.write(this.encodeBuffer, 0, b4);
                this.position = 0;
            }
        } else if (this.decodabet[theByte & 127] != (byte) -5) {
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override
    public final void write(byte[] theBytes, int off, int len) throws IOException {
        if (this.suspended) {
            this.out.write(theBytes, off, len);
            return;
        }
        for (int i = 0; i < len; i++) {
            // Each byte goes through write(int), so the grouping state carries over between calls.
            write(theBytes[off + i]);
        }
    }
}
