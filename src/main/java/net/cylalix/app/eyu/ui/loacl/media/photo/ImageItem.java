package net.cylalix.app.eyu.ui.loacl.media.photo;

/**
 * One image of the device: subtitle holds the date it was added, in seconds, as text.
 */
public class ImageItem {
    private long id;
    private String title;
    private String subtitle;
    private String path;
    private boolean selected;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
