/*
 * Lets the user view and edit their profile: avatar, nickname, gender and birthday. On creation it
 * fetches the current user and fills the fields from it. The gender and birthday pickers write
 * straight into the shared mUser, while the nickname is copied in only when the complete button
 * passes validation. A new avatar goes from camera or gallery to the crop activity, then to a temp
 * file stored as a file-scheme avatar. On save, a file-scheme avatar is uploaded first, and the
 * upload callback swaps in the returned URL and calls updateUserInfo again, which then sends the
 * update.
 */
package com.talbevia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.constant.GenderType;
import com.talbevia.android.request.GetUserInfoRequest;
import com.talbevia.android.request.UpdateUserInfoRequest;
import com.talbevia.android.request.UploadImageRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.ImageUtils;
import com.talbevia.android.util.Scheme;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AccountActivity extends BaseActivity {

    /**
     * Request codes routed back through onActivityResult; the three values must stay distinct so
     * each result reaches its own branch.
     */
    public static final int REQUEST_PHOTO_LIBRARY = 1;

    public static final int REQUEST_IMAGE_CAPTURE = 2;

    public static final int REQUEST_COVER_CROP = 3;

    private ImageView mImgUser;
    private EditText mEditNickname;
    private TextView mTxtGender;
    private TextView mTxtBirthday;
    /**
     * Starts as an empty User so the picker callbacks have a target before the fetch completes;
     * the fetched user replaces it wholesale, discarding any edits made to this placeholder.
     */
    private User mUser = new User();
    /**
     * Path the camera was told to write to; the capture result is located through this path, not
     * through the result intent. It is null when the capture could not be started because of a
     * storage error.
     */
    private String mImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Keeps the soft keyboard hidden on entry even though the nickname field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnComplete = (TextView) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        ImageView btnAvatar = (ImageView) findViewById(R.id.btn_avatar);
        btnAvatar.setOnClickListener(mBtnAvatarOnClickListener);

        LinearLayout btnGender = (LinearLayout) findViewById(R.id.btn_gender);
        btnGender.setOnClickListener(mBtnGenderOnClickListener);

        LinearLayout btnBirthday = (LinearLayout) findViewById(R.id.btn_birthday);
        btnBirthday.setOnClickListener(mBtnBirthdayOnClickListener);

        mImgUser = (ImageView) findViewById(R.id.img_user);
        mEditNickname = (EditText) findViewById(R.id.edit_nickname);
        mTxtGender = (TextView) findViewById(R.id.txt_gender);
        mTxtBirthday = (TextView) findViewById(R.id.txt_birthday);

        // Asynchronous; the fields are filled in mOnGetUserInfoFinishedListener.
        getUserInfo();
    }

    /**
     * Get user info.
     */
    private void getUserInfo() {
        // The result arrives in mOnGetUserInfoFinishedListener, which replaces mUser with the
        // server's user.
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
        getUserInfoRequest.setListener(mOnGetUserInfoFinishedListener);
        getUserInfoRequest.send(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancel, matches no branch and is ignored. For a camera
        // result the image already sits at mImagePath, so that file goes to the cropper, and the
        // crop comes back under REQUEST_COVER_CROP.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_IMAGE_CAPTURE)) {
            File file = new File(mImagePath);
            ActivityHelper.cropImage(AccountActivity.this, 
                REQUEST_COVER_CROP, Uri.fromFile(file));
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_PHOTO_LIBRARY)) {
            // For a gallery result the picked content URI is in data and goes to the cropper
            // directly.
            ActivityHelper.cropImage(AccountActivity.this, 
                REQUEST_COVER_CROP, data.getData());
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_COVER_CROP)) {
            // cropImage asked for return-data, so the cropped 320x320 bitmap arrives as the "data"
            // extra rather than as a file, and it is saved here to a temp path.
            Bitmap bmp = (Bitmap) data.getExtras().getParcelable("data");
            String filePath = AppUtils.getTempFilePath(this);
            ImageUtils.saveBitmap(bmp, filePath, 100);
            // Wrapping the local path in the file scheme is the marker updateUserInfo checks to
            // decide that an upload must happen before the update.
            mUser.setAvatar(Scheme.wrap("file", filePath));
            BaseApplication.getImageManager().setImage(
                mImgUser, mUser.getAvatar(), R.drawable.img_default_head);
        }
    }

    /**
     * Update user info; a local avatar is uploaded first.
     */
    private void updateUserInfo() {
        String avatar = mUser.getAvatar();

        // A file-scheme avatar is a local image not yet on the server. It is uploaded first; the
        // upload callback stores the remote URL and calls this method again, so the second pass
        // takes the else branch. Trace: cropped temp file, then upload, then fileUrl set as
        // avatar, then update request.
        if ("file".equals(Scheme.ofUri(avatar))) {
            // Derives the upload path from the avatar with the same "file" scheme used when it was
            // wrapped.
            String file = Scheme.crop("file", avatar);
            uploadImage(file);
        } else {
            UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest();
            // Sends the whole mUser: gender and birthday come from the pickers or the fetch, and
            // the nickname was set on complete.
            updateUserInfoRequest.setUser(mUser);
            updateUserInfoRequest.setListener(mOnUpdateUserInfoFinishedListener);
            updateUserInfoRequest.send(this);
        }
    }

    /**
     * Upload image.
     */
    private void uploadImage(String file) {
        // The result arrives in mOnUploadImageFinishedListener.
        UploadImageRequest uploadImageRequest = new UploadImageRequest("user");
        uploadImageRequest.setImagePath(file);
        uploadImageRequest.setListener(mOnUploadImageFinishedListener);
        uploadImageRequest.send(this);
    }

    /**
     * Open image capture.
     */
    private void openImageCapture() {
        // Keeps the returned target path so the capture result can be found later.
        mImagePath = ActivityHelper.openImageCapture(AccountActivity.this, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Open photo library.
     */
    private void openPhotoLibrary() {
        // The result comes back as REQUEST_PHOTO_LIBRARY carrying a content URI.
        ActivityHelper.openPhotoLibrary(AccountActivity.this, REQUEST_PHOTO_LIBRARY);
    }

    private GetUserInfoRequest.OnFinishedListener mOnGetUserInfoFinishedListener = new 
        GetUserInfoRequest.OnFinishedListener() {

            @Override
            public void onSuccess(Response response, User user) {
                // From here on, edits and the update request act on the server's user object.
                mUser = user;
                BaseApplication.getImageManager().setImage(
                    mImgUser, user.getAvatar(), R.drawable.img_default_head);
                mEditNickname.setText(user.getNickName());
                // The stored sex value is mapped to its display text through GenderType.
                mTxtGender.setText(GenderType.getResTextByValue(user.getSex()));
                mTxtBirthday.setText(user.getBirthday());
            }

            @Override
            public void onFailure(Response response) {
                // On failure the fields keep their current contents.
                AppUtils.handleErrorResponse(AccountActivity.this, response);
            }
        };

    private OnClickListener mBtnBackOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private OnClickListener mBtnCompleteOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String nickname = mEditNickname.getText().toString().trim();

            // Checks run in order: nickname, gender, birthday, and only the first missing one is
            // reported. The gender and birthday checks read the displayed text, so values filled
            // from the server pass without reopening the pickers.
            if (TextUtils.isEmpty(nickname)) {
                AppUtils.showAlertDialog(AccountActivity.this, R.string.nickname_hint);
            } else {
                String gender = mTxtGender.getText().toString().trim();

                if (TextUtils.isEmpty(gender)) {
                    AppUtils.showAlertDialog(AccountActivity.this, R.string.gender_hint);
                } else {
                    String birthday = mTxtBirthday.getText().toString().trim();

                    if (TextUtils.isEmpty(birthday)) {
                        AppUtils.showAlertDialog(AccountActivity.this, R.string.birthday_hint);
                    } else {
                        // Only the nickname is copied from the view here; gender and birthday were
                        // already written into mUser when they were picked.
                        mUser.setNickName(nickname);
                        // Every path out of the save chain hides this dialog: update success,
                        // update failure or upload failure.
                        showProgressDialog();
                        updateUserInfo();
                    }
                }
            }
        }
    };

    private UpdateUserInfoRequest.OnFinishedListener mOnUpdateUserInfoFinishedListener = new 
        UpdateUserInfoRequest.OnFinishedListener() {

            @Override
            public void onSuccess(Response response) {
                // Shows the server's message; the broadcast lets other screens refresh the
                // profile. The activity stays open after saving.
                AppUtils.showToast(AccountActivity.this, response.getMessage());
                AccountActivity.this.sendBroadcast(new Intent("com.talbevia.android.UPDATE_PROFILE"));
                hideProgressDialog();
            }

            @Override
            public void onFailure(Response response) {
                AppUtils.handleErrorResponse(AccountActivity.this, response);
                hideProgressDialog();
            }
        };

    private UploadImageRequest.OnFinishedListener mOnUploadImageFinishedListener = new 
        UploadImageRequest.OnFinishedListener() {

            @Override
            public void onSuccess(Response response, String filePath, String fileUrl) {
                // Replacing the file-scheme avatar with the server URL makes the repeated
                // updateUserInfo call send the update instead of uploading again.
                mUser.setAvatar(fileUrl);
                updateUserInfo();
            }

            @Override
            public void onFailure(Response response) {
                // The avatar keeps its file scheme, so the next save retries the upload.
                AppUtils.handleErrorResponse(AccountActivity.this, response);
                hideProgressDialog();
            }
        };

    private OnClickListener mBtnAvatarOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
            // The chosen index is handled by mPhotoTypeOnClickListener, so the order of
            // R.array.photo_type matters.
            builder.setItems(R.array.photo_type, mPhotoTypeOnClickListener);
            builder.setTitle(R.string.select_photo);
            builder.show();
        }
    };

    private DialogInterface.OnClickListener mPhotoTypeOnClickListener = new 
        DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the camera and 1 the gallery; these must follow the order of
                // entries in R.array.photo_type.
                switch (which) {
                case 0: {
                    openImageCapture();
                    break;
                }
                case 1: {
                    openPhotoLibrary();
                    break;
                }
                default:
                    break;
                }
            }
        };

    private OnClickListener mBtnGenderOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
            builder.setItems(R.array.gender_type, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tapped index selects from both GenderType.VALUES and TEXT_RESOURCES, so
                    // both must share the order of R.array.gender_type. For example, tapping the
                    // second item stores VALUES.get(1) and shows TEXT_RESOURCES.get(1).
                    mUser.setSex(GenderType.VALUES.get(which));
                    mTxtGender.setText(GenderType.TEXT_RESOURCES.get(which));
                }
            });
            builder.setTitle(R.string.select_gender);
            builder.show();
        }
    };

    private OnClickListener mBtnBirthdayOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int year;
            int month; 
            int day;

            // The picker always opens at today's date, not at the current birthday.
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            new DatePickerDialog(AccountActivity.this, mOnDateSetListener, year, month, day).show();
        }
    };

    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like GregorianCalendar's month, so it passes straight
            // through; monthOfYear 0 formats as MM "01".
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            String date = format.format(new Date(calendar.getTimeInMillis()));

            // The same yyyy-MM-dd text goes into the user and the view; the complete check reads
            // the view.
            mUser.setBirthday(date);
            mTxtBirthday.setText(date);
        }
    };
}
