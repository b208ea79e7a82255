/*
 * Holds the pay module's string constants: API names, the server paths for order creation and for
 * own-channel pay login, and the name of a pay-way data file.
 */
package com.pritatix.sdk.pay.constant;

import com.hack.AntilazyLoad;

/**
 * 支付常量.
 *
 */
public class PayConstant {
	
	public static final String PAY_LOGIN_API = "payLogin";
	public static final String PAY_ORDER_API = "payOrder";
	
    public static final String PRITATIX_PAY_ORDER = "/pay/create_order";//统一下单接口
    
    /** 自有渠道支付登录验证 */
  	public final static String PRITATIX_PAY_LOGIN = "/terrace/drm_charge!getDrmChargeNo.action";
  	
  	
  	/** 文件名 */
  	public static final String FILE_NAME = "payWay_data";

    public PayConstant() {
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

}
