/*
 * Form for creating a new address or editing an existing one. onCreate takes the "address" extra
 * if there is one, or else starts from an empty Address, and prefills the fields from it. The
 * region is chosen in RegionsActivity through startActivityForResult and written into mAddress in
 * onActivityResult. The complete button validates the inputs, copies them into mAddress, and sends
 * a publish request when the address has no id or an update request when it has one. Both success
 * paths toast, broadcast UPDATE_ADDRESSES and finish, and a publish also returns the saved address
 * as the activity result.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.RegionInfo;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.PublishUserAddressRequest;
import com.talbevia.android.request.UpdateUserAddressRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

public class AddressPublishActivity extends BaseActivity {
    /**
     * Request code for the region picker. onActivityResult matches on it.
     */
    public static final int REQUEST_REGION = 1;

    private EditText mEditRecipient;
    private EditText mEditPhone;
    private EditText mEditPostcode;
    private TextView mTxtLocation;
    private EditText mEditAddress;

    /**
     * Working copy behind the form. The region is written here as soon as it is picked, but the
     * text fields are copied in only when a submit passes validation.
     */
    private Address mAddress;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }

    };

    private View.OnClickListener mBtnLocationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(AddressPublishActivity.this, RegionsActivity.class);
            // Passes the current region, which is null for a new address until one has been
            // picked.
            intent.putExtra("region", mAddress.getRegionInfo());
            startActivityForResult(intent, REQUEST_REGION);
        }

    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Checks run in order: recipient, phone, region, address. The first one that fails
            // shows its hint in an alert and returns without sending anything. The postcode is
            // never checked, so an empty one is saved as an empty string.
            String recipient = mEditRecipient.getText().toString().trim();

            if (TextUtils.isEmpty(recipient)) {
                AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.recipient_hint);
                return;
            }

            String phone = mEditPhone.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.phone_hint);
                return;
            }

            // The region has no edit field. It is set only through onActivityResult, so it is
            // checked on mAddress directly.
            if (mAddress.getRegionInfo() == null) {
                AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.location_hint);
                return;
            }

            String postcode = mEditPostcode.getText().toString().trim();
            String address = mEditAddress.getText().toString().trim();

            if (TextUtils.isEmpty(address)) {
                AppUtils.showAlertDialog(AddressPublishActivity.this, R.string.address_hint);
                return;
            }

            // The fields are copied only after every check passes, so a rejected submit leaves
            // mAddress as it was.
            mAddress.setConsignee(recipient);
            mAddress.setTelephone(phone);
            mAddress.setZipcode(postcode);
            mAddress.setAddress(address);

            showProgressDialog();

            // A null or empty id means the address has not been saved yet. For example, a new
            // Address created in onCreate goes to publish, while one opened from the detail screen
            // already has an id and goes to update.
            if (TextUtils.isEmpty(mAddress.getId())) {
                PublishUserAddressRequest request = new PublishUserAddressRequest();
                request.setAddress(mAddress);
                request.setListener(mOnPublishUserAddressFinishedListener);
                request.send(AddressPublishActivity.this);
            } else {
                UpdateUserAddressRequest request = new UpdateUserAddressRequest();
                request.setAddress(mAddress);
                request.setListener(mOnUpdateUserAddressFinishedListener);
                request.send(AddressPublishActivity.this);
            }
        }

    };

    private PublishUserAddressRequest.OnFinishedListener mOnPublishUserAddressFinishedListener = new PublishUserAddressRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(AddressPublishActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, String id) {
            AppUtils.showToast(AddressPublishActivity.this, response.getMessage());
            sendBroadcast(new Intent("com.talbevia.android.UPDATE_ADDRESSES"));
            hideProgressDialog();

            // The server's new id is stored before the address is returned, so the caller gets an
            // Address it can later update or delete.
            mAddress.setId(id);

            Intent intent = new Intent();
            intent.putExtra("address", mAddress);
            // Only callers that started this screen with startActivityForResult receive this
            // result. Either way, the broadcast above reaches any registered list.
            setResult(RESULT_OK, intent);
            finish();
        }

    };

    private UpdateUserAddressRequest.OnFinishedListener mOnUpdateUserAddressFinishedListener = new UpdateUserAddressRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(AddressPublishActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(AddressPublishActivity.this, response.getMessage());
            sendBroadcast(new Intent("com.talbevia.android.UPDATE_ADDRESSES"));
            // This path sets no result before finishing, so the caller is told about the change
            // only through the broadcast.
            hideProgressDialog();

            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_publish);

        Address address = getIntent().getParcelableExtra("address");
        // A missing extra means create mode. The fresh Address has no id or region, so the region
        // check blocks submission until a region is picked.
        mAddress = address == null ? new Address() : address;

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnComplete = (TextView) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        LinearLayout btnLocation = (LinearLayout) findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(mBtnLocationOnClickListener);

        mEditRecipient = (EditText) findViewById(R.id.edit_recipient);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPostcode = (EditText) findViewById(R.id.edit_postcode);
        mTxtLocation = (TextView) findViewById(R.id.txt_location);
        mEditAddress = (EditText) findViewById(R.id.edit_address);

        mEditRecipient.setText(mAddress.getConsignee());
        mEditPhone.setText(mAddress.getTelephone());
        mEditPostcode.setText(mAddress.getZipcode());
        mTxtLocation.setText(DataUtils.getUserRegionText(mAddress.getRegionInfo()));
        mEditAddress.setText(mAddress.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns something other than RESULT_OK, so the current region is
        // kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_REGION:
                RegionInfo regionInfo = data.getParcelableExtra("region");
                // The label and the stored region are updated together, so the validation in the
                // complete handler checks exactly the region the user sees.
                mTxtLocation.setText(DataUtils.getUserRegionText(regionInfo));
                mAddress.setRegionInfo(regionInfo);
                break;
            }
        }
    }

}
