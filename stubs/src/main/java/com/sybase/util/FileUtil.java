/*
 * Stand-in for the maker's com.sybase.util.FileUtil, which can't be had here.
 */
package com.sybase.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * A new file in the folder (the default temporary folder where it is null),
     * readable and writable by its owner only.
     */
    public static File createSecureTempFile(String prefix, String suffix, File directory) throws IOException {
        File file = directory == null ? Files.createTempFile(prefix, suffix).toFile()
                : Files.createTempFile(directory.toPath(), prefix, suffix).toFile();
        // on POSIX the file is made owner-only already; elsewhere, take the others' rights away
        file.setReadable(false, false);
        file.setWritable(false, false);
        file.setReadable(true, true);
        file.setWritable(true, true);
        return file;
    }
}
