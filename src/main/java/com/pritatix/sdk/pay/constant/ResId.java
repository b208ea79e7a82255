/*
 * Groups resource names as plain strings, nested by resource type, so code can refer to a layout,
 * view or image by its name rather than by a generated int ID.
 */
package com.pritatix.sdk.pay.constant;

import com.hack.AntilazyLoad;

public final class ResId {

    /**
     * id资源.
     */
    public static final class id {
        /**
         * Unlike the final fields in mipmap and layout, these id names are static but not final,
         * so any code can reassign one and every later reader sees the new name.
         */
        public static String iv_close = "iv_close";
        public static String iv_back = "iv_back";
        public static String tv_amount = "tv_amount";
        public static String iv_recommend = "iv_recommend";
        public static String iv_icon = "iv_icon";
        public static String tv_desc = "tv_desc";
        public static String tv_username = "tv_username";
        public static String tv_zone = "tv_zone";
        public static String iv_check = "iv_check";
        public static String lv_type = "lv_type";
        public static String btn_pay = "btn_pay";
        /**
         * The field name carries an lt_ prefix but the value does not, so the view must be named
         * pay_result_img in the layout.
         */
        public static String lt_pay_result_img = "pay_result_img";
        public static String lt_pay_result_txt = "pay_result_txt";
        public static String layout_zone = "layout_zone";
        public static String view_line  = "view_line";

        public id() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * color资源.
     */
    public static final class color {
        /**
         * The color class declares no names, only a constructor; the same holds for dimen, string
         * and clazz below.
         */
        public color() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * dimen资源.
     */
    public static final class dimen {
        public dimen() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * drawable资源.
     */
    public static final class mipmap {
        /**
         * Field names and resource names differ here: lt_icon_unionpay resolves to
         * "lt_ic_unionpay", and lt_pay_success resolves to "lt_emoji_success", so search by the
         * value when renaming an image.
         */
        public static final String lt_icon_unionpay = "lt_ic_unionpay";
        public static final String lt_icon_alipay = "lt_ic_alipay";
        public static final String lt_icon_wechat = "lt_ic_wechat";
        public static final String lt_icon_alipay_qr = "lt_ic_alipay_qr";
        public static final String lt_icon_wechat_qr = "lt_ic_wechat_qr";
        public static final String lt_pay_success = "lt_emoji_success";
        public static final String lt_pay_fail = "lt_emoji_fail";
        public static final String lt_icon_huabei = "lt_ic_huabei";
        public static final String lt_ic_check_normal = "lt_ic_check_normal";
        public static final String lt_ic_check_click = "lt_ic_check_click";

        public mipmap() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * layout资源.
     */
    public static final class layout {
        /**
         * The three layout names cover the pay screen, the pay result screen and one item row, the
         * last matching the lt_item_type layout used per channel entry.
         */
        public static final String lt_layout_pay = "lt_layout_pay";
        public static final String lt_pay_result = "lt_pay_result";
        public static final String lt_item_type = "lt_item_type";

        public layout() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * string资源.
     */
    public static final class string {
        public string() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    /**
     * class资源.
     */
    public static final class clazz {
        public clazz() {
            Class<AntilazyLoad> c = AntilazyLoad.class;
        }
    }

    public ResId() {
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

}
