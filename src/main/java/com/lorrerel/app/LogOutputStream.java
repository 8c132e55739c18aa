/*
 * Buffers bytes until a newline, then logs the buffered line through the application and empties
 * the buffer; an explicit flush also logs a partial line.
 */
package com.lorrerel.app;

import java.io.ByteArrayOutputStream;

/**
 * Hands each line written to it to the application's log.
 */
final class LogOutputStream extends ByteArrayOutputStream {
    @Override
    public final synchronized void write(int b) {
        // The newline itself is never logged, and an empty line logs nothing because flush skips
        // an empty buffer.
        if (b == '\n') {
            flush();
        } else {
            super.write(b);
        }
    }

    @Override
    public final synchronized void write(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            write(bytes[i]);
        }
    }

    @Override
    public final synchronized void flush() {
        if (size() > 0) {
            // The whole line is buffered before toString decodes it, so multi-byte characters are
            // never split.
            AbstractApplication.getInstance().log(toString());
            reset();
        }
    }
}
