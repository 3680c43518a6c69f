/*
 * Picks a disk cache size of 2% of the filesystem that holds a directory, clamped between 30 MB
 * and 100 MB.
 */
package jp.co.privonia.gnadsdk.internal.cache;

import android.os.StatFs;

import java.io.File;

import jp.co.privonia.gnadsdk.common.GNAdLogger;

public class GNSDeviceUtils {
    private static final String TAG = "GNSDeviceUtils";

    private static final int MIN_DISK_CACHE_SIZE = 30 * 1024 * 1024; // 30MB
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024; // 100MB

    public static long diskCacheSizeBytes(File dir) {
        return diskCacheSizeBytes(dir, MIN_DISK_CACHE_SIZE);
    }

    public static long diskCacheSizeBytes(File dir,
            long defaultSize) {
        try {
            final StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Cast to long before multiplying so block count times block size cannot overflow int
            // on large volumes.
            final long totalBytes = (long) statFs.getBlockCount() * statFs.getBlockSize();

            GNAdLogger.getInstance().debug_i(TAG, "diskCache availableBytes=" + totalBytes);
            // Examples: 2.5 GB gives 53,687,091 bytes and is kept; 1 GB gives 21,474,836 and is
            // raised to 31,457,280; 16 GB gives about 343 MB and is cut to 104,857,600.
            defaultSize = totalBytes / 50;
        } catch (final IllegalArgumentException e) {
        	// If StatFs rejects the path, defaultSize is used unchanged and still clamped.
        	GNAdLogger.getInstance().debug_e(TAG, "Unable to calculate 2% of available disk space, defaulting to minimum");
        }

        return Math.max(Math.min(defaultSize, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
