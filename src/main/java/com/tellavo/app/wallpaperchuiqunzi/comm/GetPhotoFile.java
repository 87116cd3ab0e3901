/*
 * Builds in-memory album lists of photos from two sources. One is the device media store, queried
 * through a content resolver and limited to rows whose _data path contains "/mnt/E". The other is
 * the app's bundled assets, either walked as a directory tree or described by the image_res.xml
 * file. Results go into the two static lists, photoGroupList and photoGroupList_assets, which
 * every loader clears and refills. getPhotos parses the XML only while photoGroupList_assets is
 * empty, so calling loadAllImagesForAssets or loadAllImagesForXml first replaces what it would
 * return. Each album is a PhotoTopics holding PhotoEntity items in mCurrentDirectory.
 */
package com.tellavo.app.wallpaperchuiqunzi.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class GetPhotoFile {
    private static String TAG = "GetPhotoFile";
    /**
     * Set by loadAllImages to the cursor it walks; it is closed again before that method returns.
     */
    public static Cursor cursorImages;
    public static final Uri totalImage_STORAGE_URI = Uri.parse("content://media/external/images/media");
    /**
     * Columns read from each media row; loadImagesNormal sorts on bucket_display_name.
     */
    public static String[] project = {"_id", "_display_name", "mime_type", "isprivate", "_size", "title", "_data", "bucket_display_name"};
    public static List<PhotoTopics> photoGroupList = new ArrayList();
    public static List<PhotoTopics> photoGroupList_assets = new ArrayList();
    /**
     * SQL filter shared by validateSdcardPhotoCount and loadImagesNormal: only rows whose _data
     * contains "/mnt/E" are counted or loaded.
     */
    private static String selection = " _data like '%/mnt/E%' ";

    /**
     * Returns 0 when the resolver is null or the query yields no cursor; otherwise it returns the
     * number of matching rows, and the cursor is closed right after counting.
     */
    public static int validateSdcardPhotoCount(ContentResolver contentResolver) {
        int total = 0;
        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(totalImage_STORAGE_URI, null, selection, null, null);
            if (cursor != null) {
                total = cursor.getCount();
                cursor.close();
            }
        }
        return total;
    }

    /**
     * iamgeindex is passed as the image row id. Any failure is logged and yields null.
     */
    public static Bitmap miniThumbBitmap(ContentResolver contentResolver, int iamgeindex) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, iamgeindex, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } catch (Throwable th) {
            Log.e(TAG, "miniThumbBitmap ", th);
        }
        // Logged whether or not the thumbnail lookup succeeded.
        Log.d(TAG, "iamgeindex:" + iamgeindex);
        return bitmap;
    }

    /**
     * Scales both axes by the source size over 170. A 340x170 bitmap gets factors 2 and 1, so the
     * result is 680x170.
     */
    public static Bitmap updateImageSize(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(bitmap.getWidth() / 170.0f, bitmap.getHeight() / 170.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns photoGroupList rebuilt from the media store. Index 0 is a root album "/" that holds
     * every photo. It is followed by one album per bucket name, in the order the buckets first
     * appear. Each photo is therefore stored twice: once in the root and once in its bucket album.
     */
    public static List<PhotoTopics> loadImagesInFolder(ContentResolver cr) {
        if (photoGroupList != null) {
            photoGroupList.clear();
        }
        Cursor cursor = loadImagesNormal(cr);
        // With no rows, the list is returned right after clearing, leaving it empty.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return photoGroupList;
        }
        int total = cursor.getCount();
        if (total <= 0) {
            return Collections.emptyList();
        }
        cursor.moveToFirst();
        // The root album is added before the loop, so isPhotoInSdcardFolder finds it by its title
        // "/". The root's thumbnail is the first row's _id.
        PhotoTopics photoGroup = new PhotoTopics();
        photoGroup.title = "/";
        photoGroup.FolderPath = "/";
        photoGroup.Index = 1;
        photoGroup.mCurrentDirectory = new ArrayList();
        photoGroup.ThumbBitmapID = cursor.getInt(cursor.getColumnIndex("_id"));
        photoGroupList.add(photoGroup);
        for (int i = 0; i < total; i++) {
            String bucket_name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            // Looked up before the current photo is added, so the first photo of a new bucket
            // returns -1 and creates that bucket's album.
            int IsinFolder = isPhotoInSdcardFolder(bucket_name);
            PhotoEntity photo = new PhotoEntity();
            photo.ID = cursor.getInt(cursor.getColumnIndex("_id"));
            photo.bucket_name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            photo.FileName = cursor.getString(cursor.getColumnIndex("_display_name"));
            photo.FilePath = cursor.getString(cursor.getColumnIndex("_data"));
            photo.Index = cursor.getInt(cursor.getColumnIndex("_id"));
            photo.PictureID = cursor.getInt(cursor.getColumnIndex("_id"));
            photo.ThumbID = cursor.getInt(cursor.getColumnIndex("_id"));
            photo.source = Utils.SOURCE_FILE;
            photoGroup.mCurrentDirectory.add(photo);
            if (IsinFolder > -1) {
                photoGroupList.get(IsinFolder).mCurrentDirectory.add(photo);
            } else {
                int groupCount = photoGroupList.size();
                PhotoTopics photoGroupFile = new PhotoTopics();
                photoGroupFile.mCurrentDirectory.add(photo);
                photoGroupFile.FolderPath = bucket_name;
                // Equals the album's list position plus one. The root sits at position 0 with
                // Index 1, so the first bucket album gets Index 2.
                photoGroupFile.Index = groupCount + 1;
                photoGroupFile.title = bucket_name;
                photoGroupFile.ThumbBitmapID = photo.ThumbID;
                photoGroupList.add(photoGroupFile);
            }
            Log.d(TAG, "path:" + photo.FilePath);
            cursor.moveToNext();
        }
        cursor.close();
        return photoGroupList;
    }

    /**
     * Walks the asset tree and turns every image file into a PhotoEntity, grouping the files by
     * their parent directory. Groups are keyed by dirPath in mPhotos, and photoGroupList_assets
     * keeps them in first-seen order.
     */
    public static List<PhotoTopics> loadAllImagesForAssets(Context context) {
        photoGroupList_assets.clear();
        List<String> eachImage = new ArrayList();
        try {
            for (String filePath : context.getAssets().list("")) {
                eachImageForAssets(context, eachImage, filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "each:" + eachImage);
        Map<String, PhotoTopics> mPhotos = new HashMap();
        int i = 0;

        for (String path : eachImage) {
            // For "a/b/c.jpg", folderName is "b", dirPath is "a/b" and name is "c.jpg". For
            // "b/c.jpg", folderName and dirPath are both "b".
            String folderName = path.substring(path.lastIndexOf("/", path.lastIndexOf("/") - 1) + 1, path.lastIndexOf("/", path.lastIndexOf("/")));
            String dirPath = path.substring(0, path.lastIndexOf("/", path.lastIndexOf("/") + 1));
            String name = path.substring(path.lastIndexOf("/") + 1);
            PhotoTopics group;
            if (mPhotos.get(dirPath) == null) {
                group = new PhotoTopics();
                group.title = folderName;
                group.FolderPath = dirPath;
                // i counts photos, not groups, so a group first seen at the sixth path (i = 5)
                // gets Index 5.
                group.Index = i;
                group.ThumbBitmapID = -1;
                group.mCurrentDirectory = new ArrayList();
                mPhotos.put(dirPath, group);
                photoGroupList_assets.add(group);
            } else {
                group = mPhotos.get(dirPath);
            }
            List<PhotoEntity> images = group.mCurrentDirectory;
            // The first image path seen in a group becomes its cover.
            if (group.coverImage == null) {
                group.coverImage = path;
            }
            PhotoEntity photo = new PhotoEntity();
            photo.ID = -1;
            photo.bucket_name = folderName;
            photo.source = Utils.SOURCE_ASSETS;
            photo.FileName = name;
            photo.FilePath = path;
            // Both branches give size + 1, so photos are numbered from 1 within their group: the
            // third photo gets Index 3.
            photo.Index = images.size() == 0 ? 1 : images.size() + 1;
            photo.PictureID = photo.Index;
            photo.ThumbID = -1;
            images.add(photo);
            i++;
        }
        return photoGroupList_assets;
    }

    /**
     * Depth-first walk of the asset tree. A path whose listing is non-empty is treated as a
     * directory and recursed into with "/"-joined names. Any other path is kept only if it has an
     * image extension. An IOException stops the whole walk in the caller.
     */
    private static void eachImageForAssets(Context context, List<String> eachImage, String filePath) throws IOException {
        String[] assets = context.getAssets().list(filePath);
        if (assets.length > 0) {
            for (String cc : assets) {
                Log.d(TAG, "photo:" + filePath + "/" + cc);
                eachImageForAssets(context, eachImage, filePath + "/" + cc);
            }
        } else if (isImageFIle(filePath)) {
            Log.d(TAG, "add path:" + filePath);
            eachImage.add(filePath);
        }
    }

    private static boolean isImageFIle(String filePath) {
        // Upper-casing makes the extension check case-insensitive, so "x.Jpeg" matches.
        String temp = filePath.toUpperCase();
        if (temp.endsWith(".JPG") || temp.endsWith(".JPEG") || temp.endsWith(".GIF") || temp.endsWith(".PNG") || temp.endsWith(".BMP") || temp.endsWith(".WBMP")) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds photoGroupList_assets from the parsed XML tree. There is one PhotoTopics per Images
     * entry, carrying its points, ad and network settings. Each Image under that entry becomes one
     * PhotoEntity.
     */
    static void convertPhotoInfo(ImageResEntity imageres) {
        photoGroupList_assets.clear();
        List<ImageResEntity.Images> images = imageres.getGroup().images;
        int kk = 0;

        for (ImageResEntity.Images img : images) {
            PhotoTopics pt = new PhotoTopics();
            pt.title = img.title;
            // FolderPath is set from the declared cover image even when that is null.
            pt.FolderPath = img.coverImage;
            pt.Index = kk;
            pt.id = img.id;
            pt.ThumbBitmapID = -1;
            pt.network = img.network;
            pt.coverImage = img.coverImage;
            pt.frontOnce = img.frontOnce;
            pt.oncePoints = img.oncePoints;
            pt.needPoints = img.needPoints;
            pt.wallpaperPoints = img.wallpaperPoints;
            pt.contractPoints = img.contractPoints;
            pt.admode = img.admode;
            pt.adviewId = img.adviewId;
            pt.mCurrentDirectory = new ArrayList();
            photoGroupList_assets.add(pt);
            List<ImageResEntity.Image> imgs = img.image;
            int jj = 0;

            for (int size = imgs.size(); jj < size; jj++) {
                ImageResEntity.Image innerImg = imgs.get(jj);
                PhotoEntity photo = new PhotoEntity();
                photo.ID = -1;
                photo.bucket_name = innerImg.title;
                photo.source = Utils.SOURCE_ASSETS;
                photo.FileName = innerImg.name;
                photo.FilePath = innerImg.uri;
                // The index string must parse as an int. A NumberFormatException here escapes to
                // getPhotos, which catches it, and the groups already added stay in the list.
                photo.Index = Integer.parseInt(innerImg.index);
                photo.PictureID = -1;
                photo.ThumbID = -1;
                // Without a declared cover, the first image's uri is used.
                if (pt.coverImage == null) {
                    pt.coverImage = innerImg.uri;
                }
                pt.mCurrentDirectory.add(photo);
            }
            kk++;
        }
    }

    /**
     * Parses assets/image_res.xml with a namespace-aware SAX parser through ImageResHandler, then
     * converts the result. This runs only when photoGroupList_assets is empty, so later calls
     * return the cached list. A parse or conversion error is printed and leaves whatever was added
     * so far.
     */
    public static List<PhotoTopics> getPhotos(Context context) {
        if (photoGroupList_assets.size() == 0) {
            InputStream inputStream = null;
            ImageResHandler wh = new ImageResHandler();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                inputStream = context.getAssets().open("image_res.xml");
                parser.parse(inputStream, wh);
                convertPhotoInfo(wh.imageres);
                // The stream is closed on the success path and in each catch block, so it is
                // released however parsing ends.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e32) {
                        e32.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return photoGroupList_assets;
    }

    /**
     * Loads the XML albums first if the shared list is empty, then returns the first album whose
     * id equals albumId. With no match it returns a new, unpopulated PhotoTopics rather than null.
     */
    public static PhotoTopics getPhotoByAlbum(Context context, int albumId) {
        if (photoGroupList_assets.size() == 0) {
            getPhotos(context);
        }
        PhotoTopics topic = new PhotoTopics();
        for (PhotoTopics pt : photoGroupList_assets) {
            if (pt.id == albumId) {
                topic = pt;
                break;
            }
        }
        return topic;
    }

    /**
     * Same directory walk and grouping as loadAllImagesForAssets, except that no cover image is
     * set on the groups.
     */
    public static List<PhotoTopics> loadAllImagesForXml(Context context) {
        photoGroupList_assets.clear();
        List<String> eachImage = new ArrayList();
        try {
            for (String filePath : context.getAssets().list("")) {
                eachImageForAssets(context, eachImage, filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "each:" + eachImage);
        Map<String, PhotoTopics> mPhotos = new HashMap();
        int i = 0;

        for (String path : eachImage) {
            String folderName = path.substring(path.lastIndexOf("/", path.lastIndexOf("/") - 1) + 1, path.lastIndexOf("/", path.lastIndexOf("/")));
            String dirPath = path.substring(0, path.lastIndexOf("/", path.lastIndexOf("/") + 1));
            String name = path.substring(path.lastIndexOf("/") + 1);
            PhotoTopics group;
            if (mPhotos.get(dirPath) == null) {
                group = new PhotoTopics();
                group.title = folderName;
                group.FolderPath = dirPath;
                group.Index = i;
                group.ThumbBitmapID = -1;
                group.mCurrentDirectory = new ArrayList();
                mPhotos.put(dirPath, group);
                photoGroupList_assets.add(group);
            } else {
                group = mPhotos.get(dirPath);
            }
            List<PhotoEntity> images = group.mCurrentDirectory;
            PhotoEntity photo = new PhotoEntity();
            photo.ID = -1;
            photo.bucket_name = folderName;
            photo.source = Utils.SOURCE_ASSETS;
            photo.FileName = name;
            photo.FilePath = path;
            photo.Index = images.size() == 0 ? 1 : images.size() + 1;
            photo.PictureID = photo.Index;
            photo.ThumbID = -1;
            images.add(photo);
            i++;
        }
        return photoGroupList_assets;
    }

    /**
     * Linear search by title over photoGroupList; returns the position of the first match or -1.
     * An album titled "/" would also match the root.
     */
    public static int isPhotoInSdcardFolder(String bucket_name) {
        int groupCount = photoGroupList.size();
        for (int j = 0; j < groupCount; j++) {
            if (photoGroupList.get(j).title.equals(bucket_name)) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Flat list of every media-store row matching the filter, in bucket-name order, with no
     * grouping. The cursor is kept in cursorImages while it is read.
     */
    public static List<PhotoEntity> loadAllImages(ContentResolver cr) {
        List<PhotoEntity> linkMedia = new ArrayList();
        cursorImages = loadImagesNormal(cr);
        int total = cursorImages.getCount();
        cursorImages.moveToFirst();
        for (int i = 0; i < total; i++) {
            PhotoEntity photo = new PhotoEntity();
            photo.ID = cursorImages.getInt(cursorImages.getColumnIndex("_id"));
            photo.bucket_name = cursorImages.getString(cursorImages.getColumnIndex("bucket_display_name"));
            photo.FileName = cursorImages.getString(cursorImages.getColumnIndex("_display_name"));
            photo.FilePath = cursorImages.getString(cursorImages.getColumnIndex("_data"));
            photo.Index = cursorImages.getInt(cursorImages.getColumnIndex("_id"));
            photo.PictureID = cursorImages.getInt(cursorImages.getColumnIndex("_id"));
            photo.ThumbID = cursorImages.getInt(cursorImages.getColumnIndex("_id"));
            linkMedia.add(photo);
            cursorImages.moveToNext();
        }
        cursorImages.close();
        return linkMedia;
    }

    public static Cursor loadImagesNormal(ContentResolver cr) {
        return cr.query(totalImage_STORAGE_URI, project, selection, null, "bucket_display_name");
    }

    /**
     * Returns true only if the file opens and a one-byte read throws nothing. An empty file still
     * counts as existing, because reading it returns -1 without an exception.
     */
    public static boolean isFileExists(File cursorFile) {
        boolean isflag = true;
        byte[] buffer = new byte[1];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cursorFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isflag = false;
        }
        if (isflag) {
            try {
                fileInputStream.read(buffer);
            } catch (IOException e2) {
                isflag = false;
                e2.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return isflag;
    }
}
