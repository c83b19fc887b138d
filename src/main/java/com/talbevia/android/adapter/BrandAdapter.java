/*
 * Lays brands out two per list row: the list sees ceil(brands / 2) rows, and each cell of a row
 * maps to brand index position × 2 + cell. Cells with a brand are filled with logo, name and the
 * pro text; cells past the end keep their space but are made invisible. Tapping a cell sends its
 * brand index to one shared listener, which opens BrandDetailActivity with that brand's id.
 */
package com.talbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.BrandDetailActivity;
import com.talbevia.android.api.Brand;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private static final int NUM_COLUMNS = 2;
    private Context mContext;
    private List<Brand> mBrandList;

    public BrandAdapter(Context context, List<Brand> brandList) {
        mContext = context;
        mBrandList = brandList;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 brands give (5 + 1) / 2 = 3 rows with one brand in the last; 0 brands give
        // 0 rows.
        return (mBrandList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_brand_row_item, parent, false);
        }

        LinearLayout layoutParent = (LinearLayout) convertView;
        // Iterates the cells the row layout holds but indexes by NUM_COLUMNS, so the layout must
        // have exactly two cells; for example row 2, cell 1 maps to brand 5.
        for (int i = 0; i < layoutParent.getChildCount(); i++) {
            int realPosition = position * NUM_COLUMNS + i;
            View chid = layoutParent.getChildAt(i);

            // Only cells with a brand are rebound; an empty cell keeps stale content from
            // recycling and relies on being hidden below.
            if (realPosition < mBrandList.size()) {
                initChildView(realPosition, chid);
            }

            // INVISIBLE rather than GONE keeps the lone last cell at half width instead of
            // stretching.
            chid.setVisibility(realPosition < mBrandList.size() ? View.VISIBLE : View.INVISIBLE);
            chid.setOnClickListener(new ItemViewClickWrap<Integer>(realPosition, mOnItemViewClickListener));
        }

        return convertView;
    }

    private void initChildView(int position, View convertView) {
        ImageView imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtPro = (TextView) convertView.findViewById(R.id.txt_pro);

        Brand brand = mBrandList.get(position);

        BaseApplication.getImageManager().setImage(imgCover, brand.getLogo(), R.color.gray_white);
        txtName.setText(brand.getName());
        txtPro.setText(brand.getPro());
    }

    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

        @Override
        public void onClick(View view, Integer position) {
            Intent intent = new Intent(mContext, BrandDetailActivity.class);
            // The position here is the flattened brand index from the cell, not the list row.
            intent.putExtra("id", mBrandList.get(position).getId());
            mContext.startActivity(intent);
        }

    };

}
