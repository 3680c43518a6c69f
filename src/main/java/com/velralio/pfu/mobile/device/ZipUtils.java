/*
 * Writes the listed files into one new ZIP archive, copying each in 1 KB reads under its bare file
 * name; any I/O error is rethrown unchecked.
 */
package com.velralio.pfu.mobile.device;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩类
 */
public abstract class ZipUtils {

    public static void zipFiles(List<String> paths, String zipFilePath) {
        try {
            FileOutputStream fos = new FileOutputStream(zipFilePath);
            ZipOutputStream zos = new ZipOutputStream(fos);

            for (String filePath : paths) {
                // Only the last path segment names the entry, so a/x.txt and b/x.txt collide and
                // putNextEntry throws a duplicate-entry ZipException.
                FileInputStream fis = new FileInputStream(filePath);
                // 使用java.nio.file.Paths读取文件名
                zos.putNextEntry(new ZipEntry(Paths.get(filePath).getFileName().toString()));
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                fis.close();
            }
            // putNextEntry closes the previous entry itself, so this one call finishes the last
            // entry.
            zos.closeEntry();
            zos.close();
            fos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
