/*
 * Groups the device's images into albums and lets the user open one to pick photos in
 * NativePhotoSelectActivity. getAlbumList walks every image, newest first. It adds each image to
 * an album keyed by its parent folder, and adds the first 100 also to a "recent" album. The album
 * list backs AlbumAdapter. A click sends that album's images and the caller's photo limit to the
 * next screen, and an OK result's "images" list is passed straight back to this activity's caller.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.Scheme;

import java.util.ArrayList;
import java.util.List;

public class NativeAlbumSelectActivity extends BaseActivity {

    /**
     * Request code for the photo-picking screen; onActivityResult checks it to recognise that
     * screen's result.
     */
    public static final int REQUEST_PHOTO_SELECT = 1;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoAlbum photoAlbum = mAlbumList.get(position);
            Intent intent = new Intent(NativeAlbumSelectActivity.this, NativePhotoSelectActivity.class);
            // The cast holds because ensureGetAlbum always stores an ArrayList as each album's
            // image list.
            intent.putStringArrayListExtra("images", (ArrayList<String>) photoAlbum.getImageList());
            intent.putExtra("title", photoAlbum.getName());
            intent.putExtra("max_photo_count", mMaxPhotoCount);
            startActivityForResult(intent, REQUEST_PHOTO_SELECT);
        }
    };

    private int mMaxPhotoCount;

    private List<PhotoAlbum> mAlbumList;

    private AlbumAdapter mAlbumAdapter;
    private ListView mListView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_album_select);

        Intent intent = getIntent();
        // Limit on selectable photos, passed through unchanged to the photo-picking screen; it is
        // 0 when the caller sends no such extra.
        mMaxPhotoCount = intent.getIntExtra("max_photo_count", 0);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mAlbumList = getAlbumList();
        mAlbumAdapter = new AlbumAdapter();

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAlbumAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is forwarded; after a cancel this activity stays open so another
        // album can be chosen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECT) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("images", data.getStringArrayListExtra("images"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Rows are sorted by DATE_ADDED descending, so the first 100 rows are the most recently added
     * images. Row 0 creates the recent album before its own folder album, so the recent album
     * comes first whenever any image exists. A null or empty cursor yields an empty list.
     */
    private List<PhotoAlbum> getAlbumList() {
        List<PhotoAlbum> albumList = new ArrayList<PhotoAlbum>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";

        final String LAST_PHOTO = getString(R.string.last_photo);
        final int LAST_PHOTO_COUNT = 100;

        Cursor cursor = getContentResolver().query(uri, null, null, null, sort);

        if (cursor != null) {
            cursor.moveToFirst();
            // i counts the rows read so far; each image after the first 100 goes only into its
            // folder album.
            for (int i = 0; !cursor.isAfterLast(); i++, cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // The stored image path carries a file scheme, while the raw path is what
                // ensureGetAlbum splits into folder and name.
                String imagePath = Scheme.wrap("file", filePath);

                if (i < LAST_PHOTO_COUNT) {
                    PhotoAlbum photoAlbum = ensureGetAlbum(albumList, LAST_PHOTO);
                    photoAlbum.getImageList().add(imagePath);
                }

                PhotoAlbum photoAlbum = ensureGetAlbum(albumList, filePath);
                photoAlbum.getImageList().add(imagePath);
            }
            cursor.close();
        }

        return albumList;
    }

    /**
     * Finds an album by exact folder match, taking everything before the last slash as the folder,
     * and appends a new album if none matches. For "/sdcard/DCIM/a.jpg" the folder is
     * "/sdcard/DCIM" and the name is "DCIM". With no slash in the string, the whole string is both
     * folder and name. A new album starts empty, but every caller adds an image right after, so no
     * listed album stays empty.
     */
    private PhotoAlbum ensureGetAlbum(List<PhotoAlbum> albumList, String filePath) {
        int pos;

        pos = filePath.lastIndexOf("/");
        if (pos == -1) pos = filePath.length();

        String folder = filePath.substring(0, pos);
        PhotoAlbum myPhotoAlbum = null;

        for (int i = 0; i < albumList.size(); i++) {
            PhotoAlbum photoAlbum = albumList.get(i);
            if (photoAlbum.getFolder().equals(folder)) {
                myPhotoAlbum = photoAlbum;
                break;
            }
        }

        if (myPhotoAlbum == null) {
            pos = folder.lastIndexOf("/") + 1;
            String name = folder.substring(pos, folder.length());

            myPhotoAlbum = new PhotoAlbum();
            myPhotoAlbum.setName(name);
            myPhotoAlbum.setFolder(folder);
            myPhotoAlbum.setImageList(new ArrayList<String>());
            albumList.add(myPhotoAlbum);
        }

        return myPhotoAlbum;
    }

    private class PhotoAlbum {

        private String mName;
        private String mFolder;
        private List<String> mImageList;

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public void setFolder(String folder) {
            mFolder = folder;
        }

        public String getFolder() {
            return mFolder;
        }

        public void setImageList(List<String> imageList) {
            mImageList = imageList;
        }

        public List<String> getImageList() {
            return mImageList;
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) view = getLayoutInflater().inflate(R.layout.layout_select_album_item, viewGroup, false);

            ImageView imgCover = (ImageView) view.findViewById(R.id.img_cover);
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            TextView txtNumber = (TextView) view.findViewById(R.id.txt_number);

            PhotoAlbum photoAlbum = mAlbumList.get(i);
            List<String> imageList = photoAlbum.getImageList();

            // Every album holds at least one image, so the first one is always there to serve as
            // the cover.
            BaseApplication.getImageManager().setImage(imgCover, imageList.get(0));
            txtNumber.setText(String.format("(%d)", imageList.size()));
            txtName.setText(photoAlbum.getName());

            return view;
        }
    }
}
