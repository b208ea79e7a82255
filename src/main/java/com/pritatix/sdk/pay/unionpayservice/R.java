package com.pritatix.sdk.pay.unionpayservice;

/**
 * 资源类.
 */
public final class R {

    /**
     * 样式.
     */
    public static final class style {
        /** 提交按钮 */
        public static final int CommonSubmitBtn = 0x7f0c0006;
        /** 对话框 */
        public static final int CustomDialog = 0x7f0c0007;
        /** 返回按钮 */
        public static final int CommonGoBackBtn = 0x7f0c0005;
        /** 分割线 */
        public static final int CommonDivideView = 0x7f0c0003;
        public static final int AppBasePritatix = 0x7f0c001b;
        /** 透明背景 */
        public static final int TransparentPritatix = 0x7f0c0014;
        /** 编辑框 */
        public static final int CommonEditText = 0x7f0c0004;
        public static final int LtCommonDialog = 0x7f0c0008;
        /** 非全屏 */
        public static final int NotFullPritatix = 0x7f0c0009;
        /** 关闭按钮 */
        public static final int CommonCloseBtn = 0x7f0c0002;
    }

    /**
     * 字符串.
     */
    public static final class string {
        public static final int app_name = 0x7f0b0000;
        public static final int lt_10001 = 0x7f0b000f;
        public static final int lt_10002 = 0x7f0b0010;
        public static final int lt_10003 = 0x7f0b0011;
        public static final int lt_10004 = 0x7f0b0012;
        public static final int lt_10005 = 0x7f0b0013;
        public static final int lt_10006 = 0x7f0b0014;
        public static final int lt_10009 = 0x7f0b0015;
        public static final int lt_10010 = 0x7f0b0016;
        public static final int lt_10011 = 0x7f0b0017;
        public static final int lt_10012 = 0x7f0b0018;
        public static final int lt_10016 = 0x7f0b0019;
        public static final int lt_30001 = 0x7f0b001a;
        public static final int lt_30002 = 0x7f0b001b;
        public static final int lt_30003 = 0x7f0b001c;
        public static final int lt_30004 = 0x7f0b001d;
        public static final int lt_30005 = 0x7f0b001e;
        public static final int lt_30006 = 0x7f0b001f;
        public static final int lt_30007 = 0x7f0b0020;
        public static final int lt_30008 = 0x7f0b0021;
        public static final int lt_50001 = 0x7f0b0022;
        public static final int lt_50002 = 0x7f0b0023;
        public static final int lt_50003 = 0x7f0b0024;
        public static final int lt_70001 = 0x7f0b0025;
        public static final int lt_70002 = 0x7f0b0026;
        public static final int lt_70003 = 0x7f0b0027;
        public static final int lt_70004 = 0x7f0b0028;
        public static final int lt_70005 = 0x7f0b0029;
        public static final int lt_70006 = 0x7f0b002a;
        public static final int lt_70007 = 0x7f0b002b;
        public static final int lt_account_switch_msg = 0x7f0b002c;
        public static final int lt_analyze_page_fail_msg = 0x7f0b002e;
        public static final int lt_ask_help_fail_msg = 0x7f0b002f;
        public static final int lt_ask_pay_try_again_msg = 0x7f0b0030;
        public static final int lt_back_text = 0x7f0b0031;
        public static final int lt_bind_remind_msg = 0x7f0b0032;
        public static final int lt_bind_success_msg = 0x7f0b0033;
        public static final int lt_bind_text = 0x7f0b0034;
        public static final int lt_cancel_text = 0x7f0b0037;
        public static final int lt_close_text = 0x7f0b0038;
        public static final int lt_confirm_text = 0x7f0b003a;
        public static final int lt_continue_switch_text = 0x7f0b003b;
        public static final int lt_continue_text = 0x7f0b003c;
        public static final int lt_data_format_msg = 0x7f0b003d;
        public static final int lt_decrypt_fail_msg = 0x7f0b003e;
        public static final int lt_delete_msg = 0x7f0b003f;
        public static final int lt_delete_text = 0x7f0b0040;
        public static final int lt_encrypt_fail_msg = 0x7f0b0041;
        public static final int lt_fail_text = 0x7f0b0042;
        public static final int lt_hint_text = 0x7f0b004d;
        public static final int lt_id_card_number_hint_text = 0x7f0b0053;
        public static final int lt_id_card_number_illegal_tip = 0x7f0b0054;
        public static final int lt_id_card_number_input_tip_text = 0x7f0b0055;
        public static final int lt_input_activate_msg = 0x7f0b0056;
        public static final int lt_input_activate_title = 0x7f0b0057;
        public static final int lt_load_page_fail_msg = 0x7f0b005c;
        public static final int lt_login_activate_text = 0x7f0b005d;
        public static final int lt_login_auth_fail_msg = 0x7f0b005e;
        public static final int lt_login_error_msg = 0x7f0b005f;
        public static final int lt_login_fail_msg = 0x7f0b0060;
        public static final int lt_login_success_msg = 0x7f0b0067;
        public static final int lt_login_text = 0x7f0b0068;
        public static final int lt_login_verify_text = 0x7f0b0069;
        public static final int lt_logout_msg = 0x7f0b006a;
        public static final int lt_logout_success_msg = 0x7f0b006b;
        public static final int lt_logout_text = 0x7f0b006c;
        public static final int lt_need_activate_msg = 0x7f0b006d;
        public static final int lt_network_abnormal_msg = 0x7f0b006e;
        public static final int lt_never_remind_text = 0x7f0b006f;
        public static final int lt_next_time_text = 0x7f0b0071;
        public static final int lt_no_install_app_msg = 0x7f0b0072;
        public static final int lt_no_login_msg = 0x7f0b0073;
        public static final int lt_no_space_msg = 0x7f0b0074;
        public static final int lt_order_fail_msg = 0x7f0b0075;
        public static final int lt_order_info_null_msg = 0x7f0b0076;
        public static final int lt_package_abnormal_msg = 0x7f0b0077;
        public static final int lt_package_abnormal_text = 0x7f0b0078;
        public static final int lt_param_is_empty = 0x7f0b0079;
        public static final int lt_pay_cancel_msg = 0x7f0b007c;
        public static final int lt_pay_check_msg = 0x7f0b007e;
        public static final int lt_pay_error_msg = 0x7f0b007f;
        public static final int lt_pay_fail_msg = 0x7f0b0080;
        public static final int lt_pay_inavailable_msg = 0x7f0b0083;
        public static final int lt_pay_order_text = 0x7f0b0087;
        public static final int lt_pay_query_fail_msg = 0x7f0b0088;
        public static final int lt_pay_service_abnormal_msg = 0x7f0b008a;
        public static final int lt_pay_success_msg = 0x7f0b008b;
        public static final int lt_pay_text = 0x7f0b008d;
        public static final int lt_payway_error_msg = 0x7f0b0090;
        public static final int lt_platform_jys = 0x7f0b0094;
        public static final int lt_platform_pritatix = 0x7f0b0095;
        public static final int lt_platform_ltoversea = 0x7f0b0096;
        public static final int lt_quit_msg = 0x7f0b0098;
        public static final int lt_quit_success_msg = 0x7f0b0099;
        public static final int lt_quit_text = 0x7f0b009a;
        public static final int lt_real_name_authority_cancel_button_text = 0x7f0b009b;
        public static final int lt_real_name_authority_submit_button_text = 0x7f0b009c;
        public static final int lt_real_name_authority_tip_text = 0x7f0b009d;
        public static final int lt_real_name_authority_title_text = 0x7f0b009e;
        public static final int lt_real_name_can_not_be_empty_tip = 0x7f0b009f;
        public static final int lt_real_name_hint_text = 0x7f0b00a0;
        public static final int lt_real_name_input_tip_text = 0x7f0b00a1;
        public static final int lt_register_bind_msg = 0x7f0b00a5;
        public static final int lt_remind_text = 0x7f0b00a6;
        public static final int lt_request_permission_msg = 0x7f0b00a7;
        public static final int lt_request_permission_msg1 = 0x7f0b00a8;
        public static final int lt_request_permission_msg2 = 0x7f0b00a9;
        public static final int lt_request_permission_remind_msg = 0x7f0b00aa;
        public static final int lt_set_permission_msg = 0x7f0b00ab;
        public static final int lt_setting_text = 0x7f0b00ac;
        public static final int lt_share_way_invalid_msg = 0x7f0b00ad;
        public static final int lt_skip_text = 0x7f0b00ae;
        public static final int lt_state_permission_name = 0x7f0b00af;
        public static final int lt_storage_permission_name = 0x7f0b00b0;
        public static final int lt_success_text = 0x7f0b00b1;
        public static final int lt_switch_account_text = 0x7f0b00b2;
        public static final int lt_switch_remind_msg = 0x7f0b00b3;
        public static final int lt_user_cancel_login_msg = 0x7f0b00b6;
        public static final int lt_wait_consume_product_msg = 0x7f0b00b7;
        public static final int lt_wait_data_load_msg = 0x7f0b00b8;
        public static final int lt_wait_login_msg = 0x7f0b00b9;
        public static final int lt_wait_no_finish_order_msg = 0x7f0b00ba;
        public static final int lt_wait_order_msg = 0x7f0b00bb;
        public static final int lt_wait_page_load_msg = 0x7f0b00bc;
        public static final int lt_wait_pay_result_msg = 0x7f0b00bd;
        public static final int lt_wait_query_balance_msg = 0x7f0b00be;
        public static final int lt_wait_start_pay_service_msg = 0x7f0b00bf;
        public static final int lt_wait_verify_msg = 0x7f0b00c0;
        public static final int lt_warn_text = 0x7f0b00c1;
    }

    /**
     * 布局.
     */
    public static final class layout {
        /** 加载web */
        public static final int lt_custom_webview = 0x7f080010;
        /** 实名认证 */
        public static final int lt_layout_real_name_authority = 0x7f08001c;
        public static final int lt_image_text = 0x7f080014;
        /** 提示dialog */
        public static final int lt_permission_remind_dialog = 0x7f080023;
        /** 激活界面 */
        public static final int lt_activate_dialog = 0x7f080008;
         
    }

    /**
     * id.
     */
    public static final class id {
        /** 标题 */
        public static final int custom_web_title_text = 0x7f060031;
        /** 标题栏 */
        public static final int custom_web_title_bar = 0x7f060030;
        /** 激活界面标题 */
        public static final int activate_title = 0x7f060009;
        public static final int item_name = 0x7f06005d;
        
        /** 下一步按钮 */
        public static final int btn_next = 0x7f060019;
        /** 身份证标题栏 */
        public static final int id_card_number_input_tip_view = 0x7f060051;
        public static final int webview = 0x7f0600ad;
        /** 身份证控件 */
        public static final int id_card_number_input_view = 0x7f060052;
        /** 实名认证 */
        public static final int real_name_input_view = 0x7f060090;
        /** 实名认证提示标签 */
        public static final int real_name_input_tip_view = 0x7f06008f;
        /** 取消按钮 */
        public static final int real_name_authority_cancel_button = 0x7f06008b;
        /** 确认按钮 */
        public static final int real_name_authority_submit_button = 0x7f06008d;
        /** 输入框 */
        public static final int activate_edit = 0x7f060006;
        /** 激活提示标题 */
        public static final int activate_title_text = 0x7f06000a;
        /** 实名认证标题 */
        public static final int real_name_authority_title_view = 0x7f06008e;
        public static final int shape = 0x7f060094;
        /** 实名认证 */
        public static final int real_name_authority_reason_view = 0x7f06008c;
        /** 关闭按钮 */
        public static final int common_close = 0x7f060029;
        /** 激活输入框工作组 */
        public static final int activate_edit_ly = 0x7f060008;
        /** 公共提交按钮 */
        public static final int common_submit = 0x7f06002a;
        /** 输入框头像 */
        public static final int activate_edit_img = 0x7f060007;
        /** 提示信息 */
        public static final int remind_msg = 0x7f060091;
        public static final int title_view_divide_line_view = 0x7f06009e;
        public static final int grid_view = 0x7f06003f;
        /** 关闭按钮 */
        public static final int custom_web_close_img = 0x7f06002d;
        public static final int item_icon = 0x7f06005a;
        /** 前进按钮 */
        public static final int custom_web_go_img = 0x7f06002e;
        /** 后退按钮 */
        public static final int custom_web_back_img = 0x7f06002b;
        /** 刷新按钮 */
        public static final int custom_web_refresh_img = 0x7f06002f;
        /** 底部导航栏 */
        public static final int custom_web_bottom_bar = 0x7f06002c;
        /** 自定义浏览器 */
        public static final int custom_webview_rl = 0x7f060032;
    }

    /**
     * 图片文件.
     */
    public static final class drawable {
        public static final int lt_ic_close_black = 0x7f050028;
        public static final int lt_ic_back_black = 0x7f050023;
        public static final int lt_icon_storage = 0x7f050048;
        public static final int lt_web_close = 0x7f050057;
        public static final int lt_ic_tips = 0x7f05003e;
        public static final int lt_web_back = 0x7f050056;
        public static final int lt_btn_bg_blue_shape = 0x7f050015;
        public static final int lt_common_bg_edit = 0x7f050019;
        public static final int lt_real_name_authority_edit_view_background = 0x7f050054;
        public static final int lt_layout_real_name_authority_background = 0x7f05004f;
        public static final int lt_web_go = 0x7f050058;
        public static final int lt_icon_equipment = 0x7f050047;
        public static final int lt_logo_mini = 0x7f050053;
        public static final int lt_ic_ltlogo = 0x7f050033;
        public static final int lt_ic_code_black = 0x7f05002a;
        public static final int lt_common_dialog_bg = 0x7f05001a;
        public static final int lt_help_tel = 0x7f05001d;
        public static final int lt_bg_btn = 0x7f05000f;
        public static final int lt_bg_btn_red = 0x7f050010;
        public static final int lt_welcome_dialog_bg = 0x7f05005a;
        public static final int lt_web_refresh = 0x7f050059;
    }

    /**
     * 尺寸.
     */
    public static final class dimen {
        public static final int lt_real_name_authority_title_text_size = 0x7f040018;
        /** 图标大小 */
        public static final int icon_size = 0x7f040006;
        public static final int logo_height = 0x7f040011;
        public static final int login_link_icon_size = 0x7f04000e;
        public static final int text_size_login = 0x7f04002c;
        /** 窗口标题字体大小 */
        public static final int gm_title_size = 0x7f040005;
        /** logo宽度 */
        public static final int logo_width = 0x7f040012;
        /** 横向页边距 */
        public static final int margin_left_text = 0x7f04001a;
        public static final int lt_title_size = 0x7f040019;
        public static final int login_link_text_size_portrait = 0x7f040010;
        public static final int lt_content_size = 0x7f040014;
        public static final int icon_size_login_portrait = 0x7f04000a;
        public static final int icon_size_login_bg_portrait = 0x7f040009;
        public static final int icon_size_login_press = 0x7f04000b;
        /** 按钮字体大小 */
        public static final int lt_button_size = 0x7f040013;
        public static final int icon_size_login_small = 0x7f04000c;
        public static final int margin_top_text_login = 0x7f04001c;
        public static final int margin_line = 0x7f04001b;
        public static final int login_link_text_size = 0x7f04000f;
        public static final int icon_size_login = 0x7f040007;
        public static final int icon_size_login_small_portrait = 0x7f04000d;
        public static final int icon_size_login_bg = 0x7f040008;
        public static final int lt_real_name_authority_layout_padding = 0x7f040017;
    }

    /**
     * 默认颜色.
     */
    public static final class color {
        public static final int login_link_text_color = 0x7f030001;
        public static final int lt_light_gray = 0x7f030007;
        /** 文本自定义文本颜色 */
        public static final int lt_real_name_authority_text_color = 0x7f030009;
        /** 取消按钮背景 */
        public static final int lt_cancel_button_background = 0x7f030002;
        /** 白色 */
        public static final int white = 0x7f030017;
        public static final int red = 0x7f03000f;
        public static final int transparent_background = 0x7f030016;
        /** 提交按钮背景 */
        public static final int lt_submit_button_background = 0x7f03000a;
        /** 黑色 */
        public static final int black = 0x7f030000;
        public static final int tip_info_bg = 0x7f030014;
        public static final int text_color = 0x7f030013;
    }

}
