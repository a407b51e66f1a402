/*
 * Holds a file's absolute path and last-modified time, captured once at construction, and
 * classifies the file as video or image by a case-insensitive extension check.
 */
package com.lzx.camera.model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A photo or video in the local download folder.
 */
public class AlbumItemModel {
    private final String path;
    private final long addedDate;

    public AlbumItemModel(File file) {
        path = file.getAbsolutePath();
        // lastModified gives 0 when the file is missing or cannot be read, so the time then shows
        // the epoch.
        addedDate = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    /**
     * When it was saved, ms.
     */
    public long getAddedDate() {
        return addedDate;
    }

    public String getTime() {
        // Uses the default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(addedDate));
    }

    public boolean isVideo() {
        // Locale.US gives lowercasing without locale-specific rules, so "CLIP.MP4" counts as video
        // on any device.
        String name = path.toLowerCase(Locale.US);
        return name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".ts");
    }

    public boolean isImage() {
        String name = path.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
