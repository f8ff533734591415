/*
 * Joins strings with a separator through TextUtils.join. Example: ["a","b"] with "," gives "a,b".
 */
package com.my.mcgc;

import android.text.TextUtils;

import java.util.List;

class MCGCUtils {

    static String listToString(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }
}
