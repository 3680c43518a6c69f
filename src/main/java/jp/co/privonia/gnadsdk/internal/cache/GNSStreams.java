package jp.co.privonia.gnadsdk.internal.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the disk cache.
 */
public class GNSStreams {
    private static final int BUFFER_SIZE = 16 * 1024;

    private GNSStreams() {
    }

    public static void copyContent(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Fills the whole array from the stream; fails when the stream ends first. */
    public static void readStream(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read == -1) {
                throw new IOException("stream ended after " + offset + " of " + buffer.length + " bytes");
            }
            offset += read;
        }
    }

    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing left to do with a stream that cannot close
        }
    }
}
