/*
 * Groups ImageItems under an id and a name, with a check flag. Images are only ever added, and
 * getImages returns the album's own list, so a change made through it changes the album.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images; its thumbnail is its first image.
 */
public class Album {
    private String id;
    private String name;
    private boolean check;
    private final ArrayList<ImageItem> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void addImage(List<ImageItem> items) {
        images.addAll(items);
    }

    public String getThumbPath() {
        // Returns null for an album with no images.
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
