/*
 * Picks localized text by the phone language and finds the display name of a property's current
 * enum value.
 */
package com.brirolor.smarthome.util;

import com.brirolor.code.utils.PhoneUtil;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.XEnumRangeItem;

import java.util.Map;

public class DisplayUtil {

    public static String getDisplayName(Map<String, String> nameMap) {
        // Language code 2 reads the "en" entry and any other code reads "zh". A missing entry
        // yields null.
        if (PhoneUtil.getLanguage() == 2) {
            return nameMap.get("en");
        } else {
            return nameMap.get("zh");
        }
    }

    /**
     * 截取属性值枚举范围对应的名字
     */
    public static String getEnumRangeValueName(Property property) {
        if (property.getxEnumRange() != null) {
            for (XEnumRangeItem xEnumRangeItem : property.getxEnumRange()) {
                // The first item whose value equals the property value wins. No range, or no
                // match, gives an empty string.
                if (property.getValue().equals(xEnumRangeItem.getValue())) {
                    return getDisplayName(xEnumRangeItem.getDisplay());
                }
            }
        }
        return "";
    }
}
