/*
 * Shows one selectable row per Address, with a check image marked when the row's id equals the id
 * given through setAddressId. Name, phone, address text and the check state are recomputed on
 * every getView call. A default address has its text wrapped in the default_address string, but
 * unlike the plain address list, colours do not change.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Address;
import com.talbevia.android.util.DataUtils;

import java.util.List;

public class AddressSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<Address> mAddressList;
    /**
     * Starts null; setAddressId only stores the new id, so the check marks change only when rows
     * are next bound.
     */
    private String mSelectedAddressId;

    public AddressSelectAdapter(Context context, List<Address> userAddressList) {
        this.mContext = context;
        this.mAddressList = userAddressList;
    }

    public void setAddressId(String selectedAddressId) {
        this.mSelectedAddressId = selectedAddressId;
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Address; callers map it back through their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_select_item, parent, false);
        }

        ImageView btnCheck = (ImageView) convertView.findViewById(R.id.btn_check);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);

        Address address = mAddressList.get(position);
        boolean isDefault = address.isDefault();
        String addressBody = DataUtils.getUserAddressText(address);

        // The selected state is written on every bind, true or false, so a recycled row never
        // keeps the check from another address; TextUtils.equals also counts two nulls as equal.
        btnCheck.setSelected(TextUtils.equals(address.getId(), mSelectedAddressId));
        txtName.setText(address.getConsignee());
        txtPhone.setText(address.getTelephone());
        if (isDefault) {
            addressBody = mContext.getString(R.string.default_address, addressBody);
        }
        txtBody.setText(addressBody);

        return convertView;
    }

}
