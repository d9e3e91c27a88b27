/*
 * Counts the bytes of a wrapped HTTP entity as they are written. writeTo puts a
 * CountingOutputStream between the entity and the real stream, and each write passes the running
 * total to the listener on the writing thread. Each writeTo call builds a new counting stream, so
 * a repeated write starts counting again at zero.
 */
package com.elnenix.sskcloud.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an upload body and reports, after each write, how many bytes have gone out so far.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    private final ProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new CountingOutputStream(out, listener));
    }

    public interface ProgressListener {
        /**
         * @param num bytes written so far, in total
         */
        void transferred(long num);
    }

    static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        /**
         * Overriding this three-argument form also covers write(byte[]), which FilterOutputStream
         * routes here; without it every byte would go through write(int).
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The listener hears of a chunk only after the wrapped stream accepted it, so a
            // failing write reports nothing. Example: writes of 4096 and 1000 bytes report 4096,
            // then 5096.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
