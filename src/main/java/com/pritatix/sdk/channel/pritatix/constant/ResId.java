/*
 * Names of Android resources (layouts, view ids, strings and images) are held here as strings,
 * grouped into nested classes by resource type. Callers pass a name with a type string such as
 * "id", "layout" or "drawable" to ResUtil.getResId to get the integer id at run time. The string
 * value, not the constant name, is what gets looked up, and the two often differ. Several
 * constants share one value, so they resolve to the same id.
 */
package com.pritatix.sdk.channel.pritatix.constant;

/**
 * @Description 对应res目录下资源文件名
 */

public final class ResId {

    /**
     * Layout file base names. When CommonLongPanelDialog.setContentView gets false for
     * isAutoAdaptLayout, it appends "_portrait" or "_landscape". For example,
     * lt_account_center_panel is then looked up as lt_account_center_panel_portrait in portrait,
     * so those suffixed files are the ones resolved.
     */
    public static final class layout {

        //dialog类 长-common_panel
        public static final String lt_common_dialog = "lt_common_dialog";

        //缩放dialog dialog,用于提示和短dialog
        public static final String lt_common_scale_dialog = "lt_common_scale_dialog";

        //短dialog-一般用户提示
        public static final String lt_dialog_bottom_tip = "lt_dialog_bottom_tip";

        //个人中心
        public static final String lt_account_center_panel = "lt_account_center_panel";
        public static final String lt_account_center_visitor = "lt_account_center_visitor";

        public static final String lt_login_index_panel = "lt_login_index_panel";
        public static final String lt_login_panel = "lt_login_panel";
        public static final String lt_forget_password_username = "lt_forget_password_username";

        public static final String lt_pop_user = "lt_pop_user";
        public static final String lt_pop_user_item = "lt_pop_user_item";

        //提示窗
        public static final String lt_welcome_bar = "lt_welcome_bar";
        /**
         * The field name is shortened, but the resource looked up is "lt_help_telephone".
         */
        public static final String lt_help_tel = "lt_help_telephone";

        //提示文本：请认真阅读并同意XX用户协议
        public static final String lt_protocol_txt_layout = "lt_protocol_txt_layout";
        //手机号码 验证码布局
        public static final String lt_phone_and_code_layout = "lt_phone_and_code";
        public static final String lt_username_and_pwd = "lt_username_and_pwd";
        public static final String lt_set_pwd_layout = "lt_set_pwd_layout";
        public static final String lt_bind_id_card = "lt_bind_id_card";
    }

    /**
     * View id names, resolved with the type "id". Duplicated values resolve to one id: "iv_icon"
     * appears three times, "tv_desc", "tv_gm" and "tv_username" twice each. Views sharing an id
     * must therefore be found by calling findViewById on their own parent row, not on the whole
     * panel.
     */
    public static final class id {
        //common布局控件id
        public static final String lt_common_title = "lt_common_title";
        public static final String lt_common_submit = "lt_common_submit";
        public static final String lt_common_bottom_view = "lt_common_bottom_view";
        public static final String lt_common_scale_btn_ly = "lt_common_scale_btn_ly";
        /**
         * From here most values drop the "lt_" prefix, so they must match the ids written in the
         * layout XML rather than the constant names.
         */
        public static final String lt_common_item_username = "item_username";
        public static final String lt_common_item_password = "item_password";
        public static final String lt_common_item_password2 = "item_password2";
        public static final String lt_common_item_idCard = "item_idCard";
        public static final String lt_common_item_reaName = "item_reaName";
        public static final String lt_common_item_phone_num ="item_phone_num";
        public static final String lt_common_item_code = "item_code";

        //单个 iv_icon,tv_desc控件id
        public static final String lt_img_txt_item_desc = "tv_desc";
        public static final String lt_img_txt_item_icon = "iv_icon";

        public static final String lt_edit_content = "et_content";
        /**
         * Same value as lt_img_txt_item_icon and lt_account_center_iv_icon, so all three give the
         * same integer id.
         */
        public static final String lt_edit_icon = "iv_icon";
        public static final String lt_edit_option = "iv_option";

        //弹窗header的控件id
        public static final String lt_iv_dialog_close = "lt_iv_dialog_close";
        public static final String lt_iv_dialog_back = "lt_iv_dialog_back";
        public static final String lt_iv_dialog_logo = "lt_iv_dialog_logo";

        //dialog内容布局
        public static final String lt_view_dialog_content = "lt_view_dialog_content";

        /**
         * "tv_gm" is also used by lt_account_center_gm.
         */
        public static final String lt_login_panel_btn_gm = "tv_gm";
        public static final String lt_login_panel_btn_login = "btn_login";
        public static final String lt_login_panel_btn_register = "tv_register";
        public static final String lt_login_panel_btn_forget_pwd = "tv_forget_pwd";

        public static final String lt_login_index_item_login = "item_login";
        public static final String lt_login_index_item_register = "item_register";
        public static final String lt_login_index_item_visitor = "item_visitor";


        public static final String lt_tv_dialog_version = "lt_tv_dialog_version";

        //获取验证码
        public static final String lt_code_btn = "code_btn";

        //个人中心
        public static final String lt_account_center_username = "tv_username";
        /**
         * AccountCenterDialog looks this up inside each of its four item rows in turn, which is
         * why one shared id is enough.
         */
        public static final String lt_account_center_iv_icon = "iv_icon";
        public static final String lt_account_center_tv_desc = "tv_desc";
        public static final String lt_account_center_gm = "tv_gm";
        public static final String lt_account_center_alter_pwd = "item_alter_pwd";
        public static final String lt_account_center_switch_account = "item_switch_account";
        public static final String lt_account_center_bind_phone = "item_bind_phone";
        public static final String lt_account_center_bind_id_card = "item_bind_id_card";
        public static final String lt_account_center_bind = "btn_bind";
        public static final String lt_account_center_register_bind = "btn_register_bind";


        public static String lt_lv_user = "lv_user";
        /**
         * Same value as lt_account_center_username.
         */
        public static String lt_tv_username = "tv_username";

        public static String lt_dialog_bottom_tip_grey_txt = "dialog_bottom_tip_grey_txt";
        public static String lt_dialog_bottom_tip_yellow_txt ="dialog_bottom_tip_yellow_txt";
        public static String lt_dialog_bottom_tip_img = "dialog_bottom_tip_img";

        //验证码
        public static String lt_code_image ="lt_code_image";
        public static String lt_img_code_ry = "lt_img_code_ry";
        public static String lt_img_code_edit = "lt_img_code_edit";
        //协议
        public static String lt_item_agreement ="item_agreement";
        public static String lt_protocol_txt = "protocol_txt";
        public static String lt_tel_num_txt ="tel_num_text";
        public static String lt_agreement_btn ="agreement_btn";
        public static String lt_agreement_text = "agreement_text";
        public static String lt_agreement_red_text ="agreement_red_text";
        //绑定手机
        public static String lt_bind_phone_num_text ="bind_phone_num_text";
        public static String lt_bind_phone_num = "bind_phone_num";
    }

    /**
     * Names of string resources, looked up with the type "string".
     */
    public static final class string {
        public static final String lt_get_code = "lt_get_code";
        public static final String lt_input_phone_number = "lt_input_phone_number";
        public static final String lt_input_code = "lt_input_code";

        public static final String lt_next_step = "lt_next_step";
        public static final String lt_use_phone_bind = "lt_use_phone_bind";

    }


    /**
     * AccountCenterDialog resolves the images here with the type "drawable", not "mipmap".
     * CommonLongPanelDialog.setLogo instead goes through ResUtil.getMipmapId.
     */
    public static final class mipmap {
        public static final String lt_ic_check_click = "lt_ic_check_click";
        public static final String lt_ic_check_normal = "lt_ic_check_normal";

        //密码显示
        public static final String lt_ic_password_enable = "lt_ic_password_enable";
        public static final String lt_ic_password_disable = "lt_ic_password_disable";

        //弹窗背景图
        public static final String lt_bg_pop = "lt_bg_pop";
        //弹窗logo
        public static final String lt_login_diy_logo = "lt_login_diy_logo";

        /**
         * These constants reuse the names of the matching ResId.id entries, so a view id and its
         * icon pair up by name. The values are separate image names.
         */
        public static final String lt_login_index_item_login = "lt_ic_logon";
        public static final String lt_login_index_item_register = "lt_ic_register";
        public static final String lt_login_index_item_visitor = "lt_ic_customer";

        /**
         * AccountCenterDialog.initView applies the alter_pwd, switch_account, bind_phone and
         * bind_id_card icons to the rows with the same-named ids.
         */
        public static final String lt_account_center_bind = "lt_ic_user_white";
        public static final String lt_account_center_register_bind = "lt_ic_iphone_white";
        public static final String lt_account_center_alter_pwd ="lt_ic_password";
        public static final String lt_account_center_switch_account ="lt_ic_account";
        public static final String lt_account_center_bind_phone = "lt_ic_phoneid";
        public static final String lt_account_center_bind_id_card ="lt_ic_id";

        /**
         * Black icons, named by the kind of input row: username, password, phone number, id card,
         * real name.
         */
        public static final String lt_username_icon = "lt_ic_user_black";
        public static final String lt_pwd_icon = "lt_ic_key_black";
        public static final String lt_phone_num_icon = "lt_ic_phone_black";
        public static final String lt_idcard_icon ="lt_ic_id_black";
        public static final String lt_realname_icon  ="lt_ic_name_black";

    }

    public static final class dimen {

    }

    public static final class color{

    }

    public static final class clazz{
    }
}
