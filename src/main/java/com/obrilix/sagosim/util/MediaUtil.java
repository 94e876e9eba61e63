/*
 * Reads image, video and audio entries from Android's MediaStore content provider on external
 * storage and turns each row into a MediaBean holding id, display name, file path, date added and
 * size. Each method queries through the ContentResolver with a fixed column projection and copies
 * every row into a bean. It then filters that list in memory: getVideos and getImages keep only
 * entries newer than a caller-given timestamp under a fixed directory prefix, and getAudio drops
 * .aac names. getImage delegates to getContentProvider only when storage permission is held.
 */
package com.obrilix.sagosim.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.MediaBean;
import com.obrilix.tencent.sagosim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil implements Serializable {

    /**
     * These column names come from MediaStore.Audio.Media but are also used in the image and video
     * projections; getContentProvider looks up cursor columns by these same names.
     */
    public static final String ID = MediaStore.Audio.Media._ID;
    public static final String DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME;
    public static final String DATE_ADDED = MediaStore.Audio.Media.DATE_ADDED;
    public static final String DATA = MediaStore.Audio.Media.DATA;
    public static final String SIZE = MediaStore.Audio.Media.SIZE;

    /**
     * Returns null rather than an empty list in two cases: WRITE_EXTERNAL_STORAGE is not granted,
     * after a short toast, or the query yields no cursor. Otherwise it returns every external
     * image sorted by display name, with no type code set.
     */
    public static List<MediaBean> getImage(Context context) {
        String[] projection = new String[]{ID, DISPLAY_NAME, DATE_ADDED,
                DATA, SIZE};
        String order = DISPLAY_NAME;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<MediaBean> medias = null;
        if (Utils.hasRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            medias = getContentProvider(context, uri, projection, order);
        else
            ToastUtils.showShort(R.string.miss_file_permission);
        return medias;
    }

    /**
     * @param context   context
     * @param createdAt the new Data_added of Video to be compared with
     * @return new added videos
     */

    public static List<MediaBean> getVideos(Context context, long createdAt) {
        Cursor mCursor = null;
        List<MediaBean> tempVideos = new ArrayList<>();
        try {
            String[] projection = new String[]{ID, DISPLAY_NAME, DATE_ADDED,
                    DATA, SIZE};
            // Passing the bare column name as sort order gives ascending date added, so oldest
            // entries come first.
            String order = MediaStore.Video.Media.DATE_ADDED;
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            mCursor = cr.query(uri, projection, null, null, order);

            // A null cursor yields an empty list; the finally block still runs but has nothing to
            // close.
            if (mCursor == null) return tempVideos;
            List<MediaBean> medias = new ArrayList<>();

            while (mCursor.moveToNext()) {
                MediaBean mediaBean = new MediaBean();
                // Columns are read by position, so these indices must match the projection order:
                // 0 id, 1 name, 2 date added, 3 path, 4 size.
                String id = mCursor.getString(0);
                String name = mCursor.getString(1);
                String data_added = mCursor.getString(2);
                String data = mCursor.getString(3);
                String size = mCursor.getString(4);

                mediaBean.setId(id);
                mediaBean.setDisplay_name(name);
                mediaBean.setData(data);
                // Videos are tagged "3", audio "2" and images "1", so callers can tell mixed lists
                // apart.
                mediaBean.setType("3");
                mediaBean.setData_added(data_added);
                mediaBean.setSize(size);
                medias.add(mediaBean);
            }

            for (MediaBean mediaBean : medias) {
                if (mediaBean != null && mediaBean.getDisplay_name() != null) {
                    // The comparison is strict: with createdAt 100, a row added at 101 is kept and
                    // one added at exactly 100 is dropped. A null or non-numeric date makes
                    // parseLong throw, which escapes this method after the cursor is closed.
                    if ((Long.parseLong(mediaBean.getData_added()) > createdAt) && mediaBean.getData().startsWith(Constant.DCIM_VIDEO_DIR))
                        tempVideos.add(mediaBean);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return tempVideos;
    }

    public static List<MediaBean> getAudio(Context context) {
        List<MediaBean> tempMusics = new ArrayList<>();

        String[] projection = new String[]{ID, DISPLAY_NAME, DATE_ADDED,
                DATA, SIZE};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Audio rows are also ordered by date added, ascending.
        String order = DATE_ADDED;
        ContentResolver cr = context.getContentResolver();
        List<MediaBean> medias;
        // Try-with-resources closes the cursor however the block exits. Any exception in either
        // loop is printed, and whatever tempMusics holds at that point is returned.
        try (Cursor mCursor = cr.query(uri, projection, null, null, order)) {

            if (mCursor == null) return tempMusics;

            medias = new ArrayList<>();

            while (mCursor.moveToNext()) {
                MediaBean mediaBean = new MediaBean();
                String id = mCursor.getString(0);
                String name = mCursor.getString(1);
                String data_added = mCursor.getString(2);
                String data = mCursor.getString(3);
                String size = mCursor.getString(4);

                mediaBean.setId(id);
                mediaBean.setDisplay_name(name);
                mediaBean.setData(data);
                mediaBean.setType("2");
                mediaBean.setData_added(data_added);
                mediaBean.setSize(size);
                medias.add(mediaBean);
            }
            for (MediaBean mediaBean : medias) {
                // The suffix check is case-sensitive, so a name ending in ".AAC" is still kept.
                if (mediaBean != null && mediaBean.getDisplay_name() != null) {
                    // Skip files with the .aac suffix
                    if (!mediaBean.getDisplay_name().endsWith(".aac"))
                        tempMusics.add(mediaBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMusics;
    }
    

    /**
     * @param context   context
     * @param createdAt the new Data_added of image to be compared with
     * @return new added images
     */
    public static List<MediaBean> getImages(Context context, long createdAt) {
        Cursor mCursor = null;
        List<MediaBean> tempImages = new ArrayList<>();
        try {
            String[] projection = new String[]{ID, DISPLAY_NAME, DATE_ADDED,
                    DATA, SIZE, MediaStore.Images.Media.HEIGHT};
            String order = MediaStore.Images.Media.DATE_ADDED;
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            mCursor = cr.query(mImageUri, projection, null, null, order);

            if (mCursor == null) return tempImages;
            List<MediaBean> medias = new ArrayList<>();

            while (mCursor.moveToNext()) {
                MediaBean mediaBean = new MediaBean();
                String id = mCursor.getString(0);
                String name = mCursor.getString(1);
                String data_added = mCursor.getString(2);
                String data = mCursor.getString(3);
                String size = mCursor.getString(4);
                String height = mCursor.getString(5);

                mediaBean.setId(id);
                mediaBean.setDisplay_name(name);
                mediaBean.setData(data);
                mediaBean.setData_added(data_added);
                mediaBean.setSize(size);
                mediaBean.setHeight(height);
                mediaBean.setType("1");//image
                medias.add(mediaBean);
            }

            for (MediaBean mediaBean : medias) {
                if (mediaBean != null && mediaBean.getDisplay_name() != null) {
                    // Both conditions must hold: the row must be newer than createdAt and its path
                    // must start with the DCIM camera prefix. Images elsewhere, such as downloads,
                    // are excluded even if they are new.
                    if (Long.parseLong(mediaBean.getData_added()) > createdAt
                            && mediaBean.getData().startsWith(Constant.DCIM_CAMERA_DIR))
                        tempImages.add(mediaBean);
                }
            }

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return tempImages;
    }

    /**
     * Columns are found by name with getColumnIndex, so projection order does not matter, but all
     * five named columns must be in the projection. Returns null when the query gives no cursor.
     * Type and height are never set here.
     */
    public static List<MediaBean> getContentProvider(Context context, Uri uri, String[] projection, String order) {
        List<MediaBean> medias = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, order);
        if (cursor == null) {
            medias = null;
        } else {
            //move to next
            while (cursor.moveToNext()) {
                MediaBean mediaBean = new MediaBean();

                String id = cursor.getString(cursor.getColumnIndex(ID));
                String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                String data = cursor.getString(cursor.getColumnIndex(DATA));
                String time = cursor.getString(cursor.getColumnIndex(DATE_ADDED));
                String size = cursor.getString(cursor.getColumnIndex(SIZE));
                mediaBean.setId(id);
                mediaBean.setDisplay_name(name);
                mediaBean.setData(data);
                mediaBean.setData_added(time);
                mediaBean.setSize(size);
                medias.add(mediaBean);
            }
            //close
            cursor.close();
        }
        return medias;
    }
}
