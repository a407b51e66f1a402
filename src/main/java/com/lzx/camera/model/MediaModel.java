/*
 * Holds one camera media entry, an image or a video, with its remote path, thumbnail URL, date and
 * time text and local download state. Some setters derive other fields: setName builds the local
 * path and checks whether the file is already there, setPath sets the type from the extension and
 * may build a thumbnail URL, and setTime also fills the date. Call setModel before setPath,
 * because the thumbnail rule reads the model. Entries sort newest first by their time text, are
 * equal when their paths match, and pass through a Parcel in a fixed field order.
 */
package com.lzx.camera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lzx.camera.ly.LYCamera;
import com.lzx.camera.utils.FileUtils;

import java.io.File;

public class MediaModel implements Comparable<MediaModel>, Parcelable {
    public String attr;
    private String name; //文件名
    private String path; //文件路径
    private String thumbUrl; //文件缩略图路径
    private String size; // 文件尺寸
    private String time; //文件时间
    private String date; //文件日期
    private int type; //文件类型，0为图片，1为视频
    private String model; //类型--相机/SJCAM摄影机
    private String localPath;//本地路径
    /**
     * selected and downloaded are written to the parcel; isLock is not, so a copy read back from a
     * parcel has isLock false.
     */
    private boolean selected;
    private boolean downloaded;
    private boolean isLock;
    /**
     * Boxed, and starts as false rather than null.
     */
    private Boolean sj8IsGetThumb = false;

    private long sj8FileSize;//SJ8Plus视频、图片文件大小

    public Boolean getSj8IsGetThumb() {
        return sj8IsGetThumb;
    }

    public void setSj8IsGetThumb(Boolean sj8IsGetThumb) {
        this.sj8IsGetThumb = sj8IsGetThumb;
    }

    public long getSj8FileSize() {
        return sj8FileSize;
    }

    public void setSj8FileSize(long sj8FileSize) {
        this.sj8FileSize = sj8FileSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public MediaModel() {

    }

    /**
     * These are the two values setPath stores in type, chosen from the file extension.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public void setLock(boolean lock) {
        this.isLock = lock;
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * name must not be null, since it is lower-cased to build the local path.
     */
    public void setName(String name) {
        this.name = name;
        // For example, "CLIP.MOV" maps to the media directory plus "/clip.mp4", so a .mov entry
        // matches its saved .mp4 copy.
        String path = FileUtils.getMediaPath() + File.separator + name.toLowerCase().replace(".mov", ".mp4");
        setLocalPath(path);
        // This only ever sets downloaded to true; a missing file leaves whatever value was there
        // before.
        if (FileUtils.isFileExist(path)) {
            setDownloaded(true);
        }
    }

    /**
     * path must contain a '.', or the substring call throws; "DCIM/A.MOV" gives ".MOV" and is
     * typed as video.
     */
    public void setPath(String path) {
        this.path = path;
        // The suffix keeps the dot and the original case, which is why the check ignores case.
        String suffix = path.substring(path.lastIndexOf("."), path.length());
        if (suffix.equalsIgnoreCase(".mp4") || suffix.equalsIgnoreCase(".mov")) {
            setType(TYPE_VIDEO);
        } else {
            setType(TYPE_IMAGE);
        }

        // The thumbnail URL is built only when the model equals LYCamera's simple name; other
        // entries keep any thumbUrl set separately.
        if (TextUtils.equals(getModel(), LYCamera.class.getSimpleName())) {
            setThumbUrl(path + "?custom=1&cmd=4001");
        }
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        // A null or empty time leaves both time and date unchanged.
        if (!TextUtils.isEmpty(time)) {
            time = time.replaceAll("/", "-");
            // "yyyy/MM/dd HH:mm" becomes "yyyy-MM-dd HH:mm", and the date is the part before the
            // first space. A time of only spaces splits to no parts, so the trimmed whole, an
            // empty string, becomes the date.
            String[] parts = time.split(" ");
            if (parts.length > 0) {
                setDate(parts[0].trim());
            } else {
                setDate(time.trim());
            }
            this.time = time;
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    @Override
    public int compareTo(MediaModel o) {
        // Compares the time strings in reverse, so the latest comes first. This is chronological
        // only while all times share the same fixed-width format. Entries without a time sort
        // ahead of those with one, and two without a time are equal.
        if (!TextUtils.isEmpty(getTime())) {
            if (TextUtils.isEmpty(o.getTime())) {
                return 1;
            }
            return o.getTime().compareTo(getTime());
        }
        return TextUtils.isEmpty(o.getTime()) ? 0 : -1;
    }

    /**
     * Two entries match when their paths are equal as text, including when both are null.
     */
    @Override
    public boolean equals(Object obj) {
        MediaModel model = (MediaModel) obj;
        return TextUtils.equals(getPath(), model.getPath());
    }

    /**
     * Uses the same path as equals, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        return getPath() == null ? 0 : getPath().hashCode();
    }

    @Override
    public String toString() {
        return "日期:" + getDate() + "\n时间:" + getTime() + "\nurl:" + getPath() + "\n缩略图:" + getThumbUrl() + "\n类型:" + getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the writes must match the reads in the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.size);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeInt(this.type);
        dest.writeString(this.model);
        dest.writeString(this.localPath);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sj8FileSize);
        dest.writeByte(this.sj8IsGetThumb ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Each boolean comes back from a byte
     * written as 1 or 0.
     */
    protected MediaModel(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.thumbUrl = in.readString();
        this.size = in.readString();
        this.time = in.readString();
        this.date = in.readString();
        this.type = in.readInt();
        this.model = in.readString();
        this.localPath = in.readString();
        this.selected = in.readByte() == 1;
        this.downloaded = in.readByte() == 1;
        this.sj8FileSize = in.readLong();
        this.sj8IsGetThumb = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild entries and arrays from a Parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public static final String FINISH = "get_file_finish";
}
