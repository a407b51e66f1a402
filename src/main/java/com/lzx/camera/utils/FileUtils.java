package com.lzx.camera.utils;

import java.io.File;

import m.mifan.album.MediaStorage;

public class FileUtils {

    /**
     * The local folder downloads go to (MediaStorage's), created when missing; no trailing separator.
     */
    public static String getMediaPath() {
        File root = MediaStorage.getRoot();
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Free bytes in the folder's file system.
     */
    public static long getFreeSize(String dir) {
        return new File(dir).getUsableSpace();
    }
}
