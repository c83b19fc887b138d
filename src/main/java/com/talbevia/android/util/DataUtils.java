/*
 * Formats prices, unread counts and address texts, and joins or splits comma-separated lists.
 */
package com.talbevia.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.talbevia.android.R;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.RegionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataUtils {

	public static String getPrice(Context context, double price) {
		// The format comes from the price_format resource, with price as its only argument.
		return context.getString(R.string.price_format, price);
	}

	/**
	 * A count above max shows as max followed by "+", e.g. "99+".
	 */
	public static String getUnreadCountText(int max, int count) {
		// For example, max 99 and count 120 give "99+", while count 99 gives "99".
		return count > max ? max + "+" : String.valueOf(count);
	}

	public static String getUserAddressText(Address address) {
		// A null region gives a leading space before the address.
		return getUserRegionText(address.getRegionInfo()) + " " + address.getAddress();
	}

	/**
	 * A new address has no region yet: null gives an empty text.
	 */
	public static String getUserRegionText(RegionInfo regionInfo) {
		if (regionInfo == null) {
			return "";
		}
		// Names are joined with single spaces. A name that was missing from the reply shows as an
		// empty string.
		return regionInfo.getProvinceName() + " " + regionInfo.getCityName() + " "
				+ regionInfo.getDistrictName();
	}

	/**
	 * Joins with ",". splitText splits it again.
	 */
	public static String jointText(List<String> list) {
		// An element that contains a comma comes back from splitText as two elements.
		return TextUtils.join(",", list);
	}

	public static List<String> splitText(String text) {
		// split drops trailing empty pieces, so "a,b," gives [a, b], while "" gives one empty
		// element. The ArrayList copy can be changed.
		return new ArrayList<String>(Arrays.asList(text.split(",")));
	}
}
