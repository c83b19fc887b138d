/*
 * Shows one saved address, received in the launching intent, and offers four actions on it: back,
 * edit, delete and make default. Edit hands the same Address to AddressPublishActivity and closes
 * this screen. Delete, after a confirmation dialog, and make-default each send a server request
 * behind a progress dialog. On success they toast the server's message, broadcast UPDATE_ADDRESSES
 * so list screens reload, and close. On failure the shared error handler runs and the screen stays
 * open for another try.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.DeleteUserAddressRequest;
import com.talbevia.android.request.SetDefaultUserAddressRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

public class AddressDetailActivity extends BaseActivity {
    /**
     * Set from the "address" extra in onCreate and read by every action, so the extra must be
     * present: onCreate calls getters on it straight away.
     */
    private Address mAddress;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }

    };

    private View.OnClickListener mBtnModifyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The editor gets the Address under the same "address" key it reads in its own
            // onCreate, so it opens prefilled and with an id, and it therefore sends an update
            // rather than a new publish.
            Intent intent = new Intent(AddressDetailActivity.this, AddressPublishActivity.class);
            intent.putExtra("address", mAddress);
            startActivity(intent);
            // Closing here means that when the editor finishes, the user lands on the screen below
            // this one rather than on this screen showing pre-edit values.
            finish();
        }

    };

    private View.OnClickListener mBtnDeleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddressDetailActivity.this);
            builder.setMessage(R.string.ask_delete_address);
            // The delete request is sent only from the confirm button. The cancel button has a
            // null listener, so it just dismisses the dialog.
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Whichever callback of mOnDeleteUserAddressFinishedListener runs hides this
                    // progress dialog again.
                    showProgressDialog();

                    DeleteUserAddressRequest request = new DeleteUserAddressRequest();
                    request.setId(mAddress.getId());
                    request.setListener(mOnDeleteUserAddressFinishedListener);
                    request.send(AddressDetailActivity.this);
                }

            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }

    };

    /**
     * Each callback hides the progress dialog opened before the request was sent. Only success
     * closes the screen, because the deleted address no longer exists to show.
     */
    private DeleteUserAddressRequest.OnFinishedListener mOnDeleteUserAddressFinishedListener = new DeleteUserAddressRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(AddressDetailActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(AddressDetailActivity.this, response.getMessage());
            // Receivers registered for this action, such as AddressSelectActivity's, reload their
            // lists. Without this broadcast they would still show the deleted address.
            sendBroadcast(new Intent("com.talbevia.android.UPDATE_ADDRESSES"));
            hideProgressDialog();

            finish();
        }

    };

    private View.OnClickListener mBtnDefaultOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Unlike delete, this action asks for no confirmation. The request goes out on the
            // first tap.
            showProgressDialog();

            SetDefaultUserAddressRequest request = new SetDefaultUserAddressRequest();
            request.setId(mAddress.getId());
            request.setListener(mOnSetDefaultUserAddressFinishedListener);
            request.send(AddressDetailActivity.this);
        }

    };

    /**
     * Same sequence as the delete handler. On failure the screen stays open so the user can retry.
     * On success the broadcast lets lists pick up the new default before this screen closes.
     */
    private SetDefaultUserAddressRequest.OnFinishedListener mOnSetDefaultUserAddressFinishedListener = new SetDefaultUserAddressRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(AddressDetailActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(AddressDetailActivity.this, response.getMessage());
            sendBroadcast(new Intent("com.talbevia.android.UPDATE_ADDRESSES"));
            hideProgressDialog();

            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);

        // getParcelableExtra returns null when the extra is missing, and the setText calls below
        // would then throw.
        mAddress = getIntent().getParcelableExtra("address");

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnModify = (TextView) findViewById(R.id.btn_modify);
        btnModify.setOnClickListener(mBtnModifyOnClickListener);

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(mBtnDeleteOnClickListener);

        Button btnDefault = (Button) findViewById(R.id.btn_default);
        btnDefault.setOnClickListener(mBtnDefaultOnClickListener);

        TextView txtName = (TextView) findViewById(R.id.txt_name);
        TextView txtPhone = (TextView) findViewById(R.id.txt_phone);
        TextView txtPostcode = (TextView) findViewById(R.id.txt_postcode);
        TextView txtLocation = (TextView) findViewById(R.id.txt_location);
        TextView txtAddress = (TextView) findViewById(R.id.txt_address);

        txtName.setText(mAddress.getConsignee());
        txtPhone.setText(mAddress.getTelephone());
        txtPostcode.setText(mAddress.getZipcode());
        // The region is stored as a RegionInfo object, not text, so DataUtils builds the line
        // shown here.
        txtLocation.setText(DataUtils.getUserRegionText(mAddress.getRegionInfo()));
        txtAddress.setText(mAddress.getAddress());
    }

}
