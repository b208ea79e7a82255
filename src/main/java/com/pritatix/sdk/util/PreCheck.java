/*
 * Static checks for blank strings, phone numbers, names and 18-digit ID numbers; the format checks
 * match the whole string and reject null.
 */
package com.pritatix.sdk.util;

/**
 * 输入校验
 */
public class PreCheck {

    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK = "10X98765432";

    public static boolean isAnyBlank(String... strs) {
        for (String str : strs) {
            // Whitespace-only counts as blank; with no arguments the loop never runs and the
            // result is false.
            if (str == null || str.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(String... strs) {
        return !isAnyBlank(strs);
    }

    // 空白或为"null"字符串
    public static boolean isAnyBlankOrNull(String... strs) {
        for (String str : strs) {
            // Only the exact lowercase text null is caught, not NULL or a padded null.
            if (isAnyBlank(str) || "null".equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhoneNum(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    public static boolean isRealName(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5·]{2,20}");
    }

    // 18位身份证，校验最后一位
    public static boolean isIdCard(String str) {
        if (str == null || !str.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (str.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // Each of the first 17 digits is multiplied by its weight. A sum of 174 gives 174 % 11 =
        // 9, which selects '3' from the check string, and toUpperCase lets a lowercase x match X.
        return ID_CARD_CHECK.charAt(sum % 11) == Character.toUpperCase(str.charAt(17));
    }
}
