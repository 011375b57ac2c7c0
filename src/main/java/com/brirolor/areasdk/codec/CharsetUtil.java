/*
 * Picks GBK when AreaUtil.isNotEPrefixed accepts the string, and UTF-8 otherwise.
 */
package com.brirolor.areasdk.codec;

import com.brirolor.areasdk.util.AreaUtil;

public final class CharsetUtil {
	public static String DEFAULT_CHARSET = "GBK";

	public static String charsetFor(String str) {
		return AreaUtil.isNotEPrefixed(str) ? "GBK" : "UTF-8";
	}
}
