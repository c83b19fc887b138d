/*
 * Shows one list row per Address from a list held by reference, inflating the item layout only
 * when no recycled row is passed in. Each row shows the consignee, the phone and the address text
 * built by DataUtils. A default address gets the default_address wrapper string and inverted
 * colours: white text on a gray background instead of gray text on white.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Address;
import com.talbevia.android.util.DataUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount reads this list's size on each call, so rows added to the caller's list appear once
     * the list view asks again.
     */
    private List<Address> mAddressList;

    public AddressAdapter(Context context, List<Address> userAddressList) {
        this.mContext = context;
        this.mAddressList = userAddressList;
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the Address, so callers must index their own
        // list to reach the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_item, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtPhone = (TextView) convertView.findViewById(R.id.txt_phone);
        TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);

        Address address = mAddressList.get(position);
        boolean isDefault = address.isDefault();
        String addressBody = DataUtils.getUserAddressText(address);

        txtName.setText(address.getConsignee());
        txtPhone.setText(address.getTelephone());
        if (isDefault) {
            addressBody = mContext.getString(R.string.default_address, addressBody);
        }
        txtBody.setText(addressBody);

        // All three text colours and the background are set in both branches because a recycled
        // row may still carry the other state's colours from an earlier position.
        txtName.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
        txtPhone.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
        txtBody.setTextColor(mContext.getResources().getColor(isDefault ? R.color.white : R.color.gray));
        convertView.setBackgroundResource(isDefault ? R.color.gray : R.color.white);

        return convertView;
    }

}
