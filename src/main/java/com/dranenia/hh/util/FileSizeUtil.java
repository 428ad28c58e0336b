/*
 * Totals the bytes of a file or, recursively, of every file under a directory, and converts the
 * total to the unit chosen by sizeType, rounded half-up to two decimals.
 */
package com.dranenia.hh.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件或文件夹大小，sizeType：1 B，2 KB，3 MB，4 GB
 */
public class FileSizeUtil {

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        // Example: sizeType 3 gives 1024 squared, so 1572864 bytes become 1.50.
        double unit = Math.pow(1024, sizeType - 1);
        return new BigDecimal(size / unit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getSize(File file) {
        // A missing path counts as 0, and a directory whose listFiles returns null adds nothing.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
