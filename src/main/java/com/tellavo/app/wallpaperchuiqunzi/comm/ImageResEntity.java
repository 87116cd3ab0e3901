/*
 * Holds the tree parsed from image_res.xml: one Group holds a list of Images albums, and each
 * album holds a list of Image entries. Image and Images are inner classes, so they are created
 * through newImage, newImages and newGroup on an ImageResEntity instance.
 * GetPhotoFile.convertPhotoInfo reads this tree into PhotoTopics and PhotoEntity objects.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageResEntity implements Serializable {
    private static final long serialVersionUID = 1;
    private Group group;

    public class Image {
        /**
         * Kept as text; convertPhotoInfo parses it with Integer.parseInt, so it must hold digits.
         */
        public String index;
        public String name;
        public String orientation;
        public String title;
        public String uri;

        public Image() {
        }

        @Override
        public String toString() {
            return "name:" + this.name + " title:" + this.title + "\tindex:" + this.index + "\turi:" + this.uri + "\torientation:" + this.orientation;
        }
    }

    public class Images {
        /**
         * Album settings such as the points values, admode, adviewId and network are copied
         * unchanged onto the matching PhotoTopics.
         */
        public int admode;
        public String adviewId;
        public int contractPoints;
        /**
         * When null, convertPhotoInfo uses the first image's uri instead.
         */
        public String coverImage;
        public String desc;
        public int frontOnce;
        /**
         * getPhotoByAlbum compares against this value, copied to PhotoTopics.id.
         */
        public Integer id;
        public List<Image> image = new ArrayList();
        public String name;
        public int needPoints;
        public boolean network;
        public int oncePoints;
        public String title;
        public int wallpaperPoints;

        public Images() {
        }

        public void addImage(Image image) {
            this.image.add(image);
        }

        public int getLength() {
            return this.image.size();
        }

        @Override
        public String toString() {
            return "name:" + this.name + " title:" + this.title + "\tlength:" + this.image.size() + "\tcoverImage:" + this.coverImage + "\tnetwork:" + this.network;
        }
    }

    public class Group {
        public String desc;
        public Integer id;
        public List<Images> images = new ArrayList();
        public String name;

        public Group() {
        }

        public void addImages(Images images) {
            this.images.add(images);
        }

        @Override
        public String toString() {
            return "name:" + this.name + " id:" + this.id + "\tdesc:" + this.desc;
        }
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return this.group;
    }

    public Group newGroup() {
        return new Group();
    }

    public Images newImages() {
        return new Images();
    }

    public Image newImage() {
        return new Image();
    }
}
