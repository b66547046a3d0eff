/*
 * Carries one pushed message: an id, a title, an image reference kept as text, a link, its source,
 * an update time, and an in-memory Bitmap.
 */
package cn.calvito.lskj.base;

import android.graphics.Bitmap;

public class PushInfo {
    private String ID;
    private String title;
    private String phote;
    private String URL;
    private String from;
    /**
     * An in-memory image kept beside the text fields. It is left out of toString, so a logged
     * PushInfo shows only the text fields.
     */
    private Bitmap bitmap;
    /**
     * Stored as plain text. Nothing here parses, validates or orders it.
     */
    private String updateTime;

    public PushInfo() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFrom() {
        return from;
    }

    public String getID() {
        return ID;
    }

    public String getPhote() {
        return phote;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return URL;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setPhote(String phote) {
        this.phote = phote;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints every String field; any unset one appears as the text null.
        return "PushInfo{" +
                "ID='" + ID + '\'' +
                ", title='" + title + '\'' +
                ", phote='" + phote + '\'' +
                ", URL='" + URL + '\'' +
                ", from='" + from + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
