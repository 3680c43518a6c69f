/*
 * A file-backed LRU cache in which the file system is the only index: sizes come from listing the
 * directory, and recency comes from each value file's last-modified time, which get and commit
 * both set. open checks a version stamp and clears stale contents and leftover temporary files.
 * edit hands out one Editor per key, whose values go to temporary files. commit or abort settles
 * those files under the cache's lock before the directory is trimmed to maxSize. Callers must
 * close each Snapshot, since it holds open streams.
 */
package jp.co.privonia.gnadsdk.internal.cache.disklrucache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A size-bounded cache of files in one directory. Each entry is a key with valueCount values kept
 * as the files "key.0", "key.1" ...; a value is written to a ".tmp" file and becomes visible on
 * commit. When the values together pass maxSize, the entries read or written longest ago are
 * removed. A directory written by another appVersion or valueCount is emptied on open.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = "cache.version";
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Keys with an open Editor; edit refuses a second editor for them and trimming leaves their
     * values alone, until the editor commits or aborts.
     */
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        // An existing directory is reused; one that neither exists nor can be created makes open
        // fail.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // For appVersion 3 and valueCount 2 the stamp is 3,2; a missing or unreadable stamp reads
        // as null, fails the comparison too, and wipes the directory before the new stamp is
        // written.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(readText(versionFile))) {
            deleteContents(directory);
            writeText(versionFile, version);
        }
        // Temporary files left by edits that never committed or aborted are dropped, since no
        // Editor exists for them after reopening.
        for (File file : list(directory)) {
            if (file.getName().endsWith(TMP)) {
                file.delete();
            }
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /** The entry's values, or null when the key has no complete entry. */
    public synchronized Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = cleanFile(key, i);
            // An entry missing any of its values counts as absent, as does one whose first write
            // exists only as temporary files.
            if (!files[i].isFile()) {
                return null;
            }
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(files[i]);
                // Touching the modification time is what marks the entry as recently used for
                // trimToSize; all values get the same time.
                files[i].setLastModified(now);
            }
        } catch (FileNotFoundException e) {
            // A value deleted between the check and the open makes get close the streams opened so
            // far and report no entry.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        // Lengths are taken after opening, so a Snapshot reports the sizes it was read with.
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            lengths[i] = files[i].length();
        }
        return new Snapshot(ins, lengths);
    }

    /** An editor for the key, or null while another edit of the key is open. */
    public synchronized Editor edit(String key) throws IOException {
        // A second edit of the same key while one is open gets null; the key stays blocked until
        // commit or abort.
        if (editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    public synchronized void flush() throws IOException {
        trimToSize();
    }

    /** Removes the directory with every entry; the cache cannot be used afterwards. */
    public synchronized void delete() throws IOException {
        deleteContents(directory);
        directory.delete();
    }

    /**
     * Recomputed on every call by listing the directory and summing the committed value files.
     */
    public synchronized long size() {
        long size = 0;
        for (File file : list(directory)) {
            if (isValueFile(file)) {
                size += file.length();
            }
        }
        return size;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        // The key is released first, so even an edit whose commit throws leaves the key open to a
        // new edit.
        editing.remove(editor.key);
        for (int i = 0; i < valueCount; i++) {
            File dirty = dirtyFile(editor.key, i);
            // Aborting deletes only the temporary files; the committed values stay.
            if (!success) {
                dirty.delete();
            } else if (dirty.isFile()) {
                File clean = cleanFile(editor.key, i);
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot commit " + clean);
                }
                clean.setLastModified(System.currentTimeMillis());
            } else if (!cleanFile(editor.key, i).isFile()) {
                throw new IOException("value " + i + " of " + editor.key + " was not written");
            }
        }
        trimToSize();
    }

    /** Drops the least recently used entries until the values fit maxSize. */
    private void trimToSize() {
        // Example: maxSize 100 with entry A (60 bytes, older) and entry B (50 bytes) sums to 110,
        // so A's files are removed and trimming stops at 50.
        long size = size();
        if (size <= maxSize) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (File file : list(directory)) {
            if (isValueFile(file)) {
                files.add(file);
            }
        }
        // Oldest first by modification time; each file stands for its whole entry.
        files.sort(Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            String name = file.getName();
            // Cutting at the last dot leaves the whole key, dots included, because value names end
            // in a dot and the index.
            String key = name.substring(0, name.lastIndexOf('.'));
            if (editing.contains(key)) {
                continue;
            }
            // All values of the key are deleted together; a value already gone reports length 0
            // and fails delete, so later files of a removed entry subtract nothing.
            for (int i = 0; i < valueCount; i++) {
                File value = cleanFile(key, i);
                long length = value.length();
                if (value.delete()) {
                    size -= length;
                }
            }
        }
    }

    private boolean isValueFile(File file) {
        String name = file.getName();
        // Only committed values count; the version stamp and temporary files are left out.
        return file.isFile() && !name.equals(VERSION_FILE) && !name.endsWith(TMP);
    }

    private File cleanFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File dirtyFile(String key, int index) {
        return new File(directory, key + "." + index + TMP);
    }

    private static List<File> list(File directory) {
        File[] files = directory.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private static void deleteContents(File directory) throws IOException {
        for (File file : list(directory)) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // A file that failed to delete but no longer exists is not treated as an error.
            if (!file.delete() && file.exists()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the whole file, stopping early if the stream ends; any IOException yields
            // null, which open treats as a version mismatch.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /** The values of one entry as they were when it was read. */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(InputStream[] ins, long[] lengths) {
            this.ins = ins;
            this.lengths = lengths;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        @Override
        public void close() {
            // Closes every value stream, which get leaves open for the caller.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /** Writes the values of one entry; nothing is visible before commit. */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // The index must be within 0 to valueCount - 1; opening the same index again truncates
            // its temporary file.
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index + " of " + valueCount);
            }
            return new FileOutputStream(dirtyFile(key, index));
        }

        public void commit() throws IOException {
            // Only the first of commit or abort has an effect; later calls on this editor return
            // at once.
            if (!done) {
                done = true;
                completeEdit(this, true);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                completeEdit(this, false);
            }
        }
    }
}
