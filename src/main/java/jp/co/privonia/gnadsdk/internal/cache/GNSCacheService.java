/*
 * Keeps one process-wide DiskLruCache in a static field for ad binary data, shared by all zones.
 * initializeDiskCache must succeed before anything is stored: until then puts and lookups return
 * false, null or zero. Callers pass any string key, and each method hashes it with SHA-1 into a
 * file-safe entry name. Each entry holds one value at index 0, so getFilePathDiskCache can build
 * that value's file path directly.
 */
package jp.co.privonia.gnadsdk.internal.cache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.internal.cache.disklrucache.DiskLruCache;

/**
 * インスタンス化されず、全てstatic メソッドで作られているキャッシュへの処理を担う基本のクラス
 */
public class GNSCacheService {
    private static final String TAG = "GNSCacheService";

    /**
     * キャッシュは、同じアプリケーション内で参照/更新共通のリソースなので共通キャッシュを使う
     * ZoneIdごとにキャッシュを置くわけではない
     */
    static final String UNIQUE_CACHE_NAME = "privonia-cache";

    /**
     * Null until initializeDiskCache opens it; once set, no method here replaces or clears the
     * field.
     */
    private static DiskLruCache sDiskLruCache;

    /**
     * Index of the single value in each entry, matching VALUE_COUNT of 1.
     */
    private static final int DISK_CACHE_INDEX = 0;
    /**
     * Passed to DiskLruCache.open; changing this number makes the library discard existing cache
     * contents.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;


    /**
     * ディスクキャッシュに画像のバイナリデータを書き込む 基本的にこのメソッドを利用してディスクに代入すること
     * @param key キー
     * @param inputStream 画像のバイナリデータ
     * @return ディスクキャッシュに保存できたことを保証 保存できていない場合はfalse。
     */
    public static boolean putToDiskCache(String key, InputStream inputStream) {
        if (sDiskLruCache == null) {
            return false;
        }
        GNAdLogger.getInstance().debug_i(TAG, "putToDiskCache createValidDiskCacheKey(key)=" + createValidDiskCacheKey(key));
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;

        try {
            // edit returns null while the entry is already being edited, which is reported as a
            // failed put.
            editor = sDiskLruCache.edit(createValidDiskCacheKey(key));
            if (editor == null) {
                return false;
            }

            outputStream = new BufferedOutputStream(editor.newOutputStream(DISK_CACHE_INDEX));
            GNSStreams.copyContent(inputStream, outputStream);

            // The stream is flushed and closed before commit so every byte is written when the
            // entry is published; the cache journal is flushed in between.
            outputStream.flush();
            outputStream.close();
            sDiskLruCache.flush();
            editor.commit();
            GNAdLogger.getInstance().debug_i(TAG, "putToDiskCache editor.commit()");
        } catch (final Exception e) {
            GNAdLogger.getInstance().debug_e(TAG, "Unable to put to DiskLruCache. " + e.getMessage());
            try {
                if (editor != null) {
                    // Abort discards the partial write so a half-copied value is not readable
                    // under this key; abort errors are ignored because false is returned anyway.
                    editor.abort();
                }
            } catch (final IOException ignored) {
            }

            return false;
        }

        GNAdLogger.getInstance().debug_i(TAG, "putToDiskCache ret=true");
        return true;
    }

    /**
     * ディスクキャッシュに画像のバイナリデータを書き込む 基本的にこのメソッドを利用してディスクに代入すること
     * @param key キー
     * @param data 画像のバイナリデータ
     * @return ディスクキャッシュに保存できたことを保証 保存できていない場合はfalse。
     */
    public static boolean putToDiskCache(final String key, final byte[] data) {
        // Wraps the array in a stream so both overloads share one write path.
        InputStream is = new ByteArrayInputStream(data);
        return putToDiskCache(key, is);
    }
    
    /** 
     * キャッシュをすべてクリアする
     */
    @Deprecated
    public static void clearCache() {
        // ディスクキャッシュは削除
        if (sDiskLruCache != null) {
            try {
                // An IOException from delete is logged and ignored.
                sDiskLruCache.delete();
            } catch (IOException e) {
            	GNAdLogger.getInstance().debug_e(TAG, "clearCache ignore " + e.getMessage());
            }
        }
    }
    
    /**
     * 渡されたキーのディスクキャッシュが存在するか確認する
     * @param key キー
     * @return キャッシュが存在するか
     */
    public static boolean containsKeyDiskCache(String key) {
        if (sDiskLruCache == null) {
            return false;
        }

        DiskLruCache.Snapshot snapshot = null;

        try {
            snapshot = sDiskLruCache.get(createValidDiskCacheKey(key));

            // A found snapshot means present; any read error falls through to false.
            if (snapshot != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * ローカルファイルでaccess可能な名前に変換する
     *
     * `/` など利用不能な文字が含まれているためSHAでエンコード
     *
     * @param key キャッシュとしてのキー
     * @return ローカルファイルとして加工されたキー
     */
    public static String createValidDiskCacheKey(String key) {
        // Any key, for example a URL with slashes, becomes 40 lowercase hex characters that are
        // valid as a file name.
        return GNSUtils.sha1(key);
    }

    public static File getDiskCacheDirectory(Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        final String cachePath = cacheDir.getPath();
        GNAdLogger.getInstance().debug_i(TAG, "cachePath=" + cachePath);

        // Gives <app cache dir>/privonia-cache; null when the context has no cache directory.
        return new File(cachePath + File.separator + UNIQUE_CACHE_NAME);
    }

    @Deprecated
    public static DiskLruCache getDiskLruCache() {
        return sDiskLruCache;
    }

    public static String getFilePathDiskCache(String key) {
        if (sDiskLruCache == null) {
            return null;
        }
        // Builds <cache dir>/<sha1 of key>.0, where the library keeps value 0 of a committed
        // entry; whether the file exists is not checked.
        return sDiskLruCache.getDirectory() + File.separator + createValidDiskCacheKey(key) + "." + DISK_CACHE_INDEX;
    }

    /**
     * ディスクキャッシュに入っている画像のバイナリデータを取得する
     * @param key キー
     * @return ディスクキャッシュからの画像のバイナリデータ
     */
    public static byte[] getFromDiskCache(String key) {
        if (sDiskLruCache == null) {
            return null;
        }

        DiskLruCache.Snapshot snapshot = null;
        BufferedInputStream buffIn = null;

        byte[] res = null;

        try {
            snapshot = sDiskLruCache.get(createValidDiskCacheKey(key));


            if (snapshot != null) {
                final InputStream in = snapshot.getInputStream(DISK_CACHE_INDEX);
                if (in != null) {
                    // The buffer is sized from the entry's stored length and then filled by
                    // readStream.
                    res = new byte[(int) snapshot.getLength(DISK_CACHE_INDEX)];
                    buffIn = new BufferedInputStream(in);
                    GNSStreams.readStream(buffIn, res);
                }
            }
        } catch (Exception e) {
            GNAdLogger.getInstance().debug_e(TAG, "Unable to get from DiskLruCache. " + e.getMessage());
        } finally {
            // Stream and snapshot are closed in finally so the entry's file handles are released
            // even when reading fails.
            if (buffIn != null) {
                GNSStreams.closeStream(buffIn);
            }
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return res;
    }

    public static long getMaxSize() {
        if (sDiskLruCache != null) {
            return sDiskLruCache.getMaxSize();
        }

        GNAdLogger.getInstance().debug_e(TAG, "getMaxSize sDiskLruCache is null");
        // Zero signals that the cache was never opened.
        return 0;
    }

    public static void initialize(final Context context) {
        initializeDiskCache(context);
    }

    public static boolean initializeDiskCache(final Context context) {
        // Idempotent: once the cache is open, later calls return true without reopening.
        if (sDiskLruCache == null) {
            final File cacheDirectory = getDiskCacheDirectory(context);
            if (cacheDirectory == null) {
                return false;
            }

            // Capacity is fixed at open time from the volume size, clamped by GNSDeviceUtils.
            final long diskCacheSize = GNSDeviceUtils.diskCacheSizeBytes(cacheDirectory);
            GNAdLogger.getInstance().debug_i(TAG, "diskCacheSizeBytes=" + diskCacheSize);

            try {
                sDiskLruCache = DiskLruCache.open(cacheDirectory, APP_VERSION, VALUE_COUNT, diskCacheSize);
            } catch (final IOException ignored) {
                GNAdLogger.getInstance().debug_i(TAG, "Unable to create DiskLruCache. " + ignored.getMessage());
                // On failure the field stays null, so a later call tries to open again.
                return false;
            }
        }
        return true;
    }

}
