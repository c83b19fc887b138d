package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.talbevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Edit the profile: avatar (photo taken, cropped, uploaded), nickname, gender, birthday. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest extends ShopperTestCase {

    /** The host's media store: it gives the file that the camera intent names a content address. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Null until the app invokes call; the test later writes the photo to this path, so the
         * app must have made that call while starting the camera.
         */
        private File mFile;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            mFile = new File(arg);
            Bundle out = new Bundle();
            // Every call returns the same content address, under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The other operations return null or 0; only call carries behaviour here.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void editedProfileReachesTheServerAndTheProfileTab() throws Exception {
        logIn("13800000000", "123456");
        MainActivity main = openProfile();
        main.findViewById(R.id.btn_user).performClick();
        AccountActivity account = launch(AccountActivity.class, nextStarted(main, AccountActivity.class));
        assertEquals("Tea Lover", text(account, R.id.edit_nickname));
        assertEquals("Male", text(account, R.id.txt_gender));

        // Take a photo: the camera writes the file behind its output address, the crop app
        // answers the picture at 320x320.
        MediaStoreHost media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // The provider is registered under the media store's authority before the click, so the
        // app's call reaches it.
        account.findViewById(R.id.btn_avatar).performClick();
        // The first item of the avatar dialog starts the camera, as the action check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (FileOutputStream out = new FileOutputStream(media.mFile)) {
            // The camera's part: a 640x480 JPEG written to the path the app asked for.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, since the photo is already in the file.
        shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        // The crop app's part: it reads the file the crop intent names and answers with a 320x320
        // picture in the data extra.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 320, 320, true);
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        type(account, R.id.edit_nickname, "Clay Fan");
        account.findViewById(R.id.btn_gender).performClick();
        // The third gender item, which the server stores as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        account.findViewById(R.id.btn_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, so 0 is January and the screen shows 2000-01-15.
        date.updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleRequests();
        assertEquals("2000-01-15", text(account, R.id.txt_birthday));
        account.findViewById(R.id.btn_complete).performClick();
        idleRequests();

        // User 1 is the user logged in at the start of this test.
        JSONObject user = mServer.mUsers.get("1");
        assertEquals("Clay Fan", user.getString("nick_name"));
        assertEquals("2", user.getString("sex"));
        assertEquals("2000-01-15", user.getString("birthday"));
        // The avatar URL holds the server's address in front of the upload key, and the address is
        // stripped to look the upload up.
        byte[] upload = mServer.mUploads.get(user.getString("avatar").replace("http://127.0.0.1:18321", ""));
        // A width of 320 proves that the cropped picture was sent, not the 640 px photo.
        assertEquals(320, BitmapFactory.decodeByteArray(upload, 0, upload.length).getWidth());

        // The main activity stayed open underneath, and its profile tab shows the new name and
        // avatar without being opened again.
        assertEquals("Clay Fan", text(main, R.id.txt_user));
        ImageView avatar = (ImageView) main.findViewById(R.id.img_user);
        assertEquals(320, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
