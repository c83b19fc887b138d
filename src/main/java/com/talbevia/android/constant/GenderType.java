/*
 * Maps a user's sex code to a string resource by position: "0", "1" and "2" map in turn to secret,
 * male and female.
 */
package com.talbevia.android.constant;

import com.talbevia.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * Sex values of a user and their texts. Both lists keep the order of R.array.gender_type.
 */
public class GenderType {

    public static final List<String> VALUES = Arrays.asList("0", "1", "2");

    /**
     * Must keep the same length and order as VALUES, because a value's index picks its text.
     */
    public static final List<Integer> TEXT_RESOURCES = Arrays.asList(R.string.gender_secret,
            R.string.gender_male, R.string.gender_female);

    /**
     * An unknown or empty value gives the empty text.
     */
    public static int getResTextByValue(String value) {
        // indexOf uses equals, so "1" gives index 1 and so gender_male. Null or "3" gives -1 and
        // so gender_unknown.
        int index = VALUES.indexOf(value);
        return index < 0 ? R.string.gender_unknown : TEXT_RESOURCES.get(index);
    }
}
