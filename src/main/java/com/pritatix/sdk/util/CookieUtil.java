/*
 * The three fields are joined with percent signs before hashing, for example a%b%c.
 */
package com.pritatix.sdk.util;

public class CookieUtil {

    // 登录校验串：账号、sid和密钥的MD5
    public static String encryptLoginCookie(String username, String sid, String key) {
        return MD5Util.getMD5(username + "%" + sid + "%" + key);
    }
}
