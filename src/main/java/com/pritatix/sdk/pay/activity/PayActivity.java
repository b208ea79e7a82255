/*
 * Checkout screen. It builds the payment options from the comma-separated payWays property,
 * matched against PayChannelEnum aliases, and marks the first match as recommended. It pre-checks
 * the option whose channel number is stored under the username, falling back to the first option.
 * Amount, username and optional zone come from PritatixPay's current pay info. At most one option
 * is checked, and pressing pay hands that channel to PritatixPay.sureOrder. Close, back icon and
 * back press all call payFailNotify and finish, while onActivityResult forwards results to
 * PritatixPay and shows the outcome it returns.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.PayConstant;
import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收银台：列出 payWays 配置的支付方式，默认选中该账号上次使用的方式
 */
public class PayActivity extends Activity {

    /**
     * Options in payWays order. The list position is the index shared by the adapter, the row
     * click listener and the pay button.
     */
    private List<TypeResBean> mTypes = new ArrayList<>();
    private TypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, ResId.layout.lt_layout_pay));

        Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
        // String.valueOf turns a missing username into the text "null", which then serves both as
        // the preferences key and as the shown name.
        String username = String.valueOf(payInfo.get("username"));
        // Falls back to -1 when nothing is stored for this username.
        Object lastChannel = SharedPreferencesUtil.get(this, PayConstant.FILE_NAME, username, -1);
        TypeResBean checked = null;
        // Each configured alias is trimmed and compared with every channel alias. An alias
        // matching no channel is skipped, and a repeated alias adds the option twice. With two
        // matching aliases, only the first gets the recommended flag, because mTypes is empty only
        // for that first add.
        for (String alias : PropertiesUtil.getPropertiesValue("payWays").split(",")) {
            for (PayChannelEnum channel : PayChannelEnum.values()) {
                if (channel.getAlias().equals(alias.trim())) {
                    // 配置中第一个为推荐方式
                    TypeResBean bean = new TypeResBean(channel, getIcon(channel), false, mTypes.isEmpty());
                    // Integer.valueOf boxes the channel number so equals can compare it with the
                    // stored object. It matches only when the stored value is an Integer with the
                    // same number, and a later match overwrites an earlier one.
                    if (Integer.valueOf(channel.getChannel()).equals(lastChannel)) {
                        checked = bean;
                    }
                    mTypes.add(bean);
                }
            }
        }
        // When no stored channel matched, the first option is checked. With an empty list nothing
        // is checked and the pay button does nothing.
        if (checked == null && !mTypes.isEmpty()) {
            checked = mTypes.get(0);
        }
        if (checked != null) {
            checked.setChecked(true);
        }

        ((TextView) findView(ResId.id.tv_amount)).setText(String.valueOf(payInfo.get("money")));
        ((TextView) findView(ResId.id.tv_username)).setText(username);
        // gameArea is optional: a null or empty zone hides both the zone row and its divider line.
        Object zone = payInfo.get("gameArea");
        ((TextView) findView(ResId.id.tv_zone)).setText(zone == null ? "" : String.valueOf(zone));
        if (zone == null || "".equals(zone)) {
            findView(ResId.id.layout_zone).setVisibility(View.GONE);
            findView(ResId.id.view_line).setVisibility(View.GONE);
        }

        ListView lvType = (ListView) findView(ResId.id.lv_type);
        mAdapter = new TypeAdapter();
        lvType.setAdapter(mAdapter);
        // Selecting a row unchecks every other row, leaving a single checked option, then redraws
        // the list.
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mTypes.size(); i++) {
                    mTypes.get(i).setChecked(i == position);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        findView(ResId.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 500 ms of the previous isFastClick call is dropped, so one tap
                // cannot submit the order twice. The timer is static and shared with every other
                // caller.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Only the first checked option is sent, since the loop returns right after
                // sureOrder.
                for (TypeResBean bean : mTypes) {
                    if (bean.isChecked()) {
                        PritatixPay.getInstance().sureOrder(PayActivity.this, bean.getPayChannel());
                        return;
                    }
                }
            }
        });

        // The close and back icons share one listener, so both report the cancel the same way.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
        findView(ResId.id.iv_close).setOnClickListener(cancelListener);
        findView(ResId.id.iv_back).setOnClickListener(cancelListener);
    }

    /**
     * Resolves ids by name at runtime through ResUtil instead of generated R fields.
     */
    private View findView(String name) {
        return findViewById(ResUtil.getResId(this, "id", name));
    }

    /**
     * Maps a channel to its icon resource name. Channels not listed get null, which getView turns
     * into no image.
     */
    private static String getIcon(PayChannelEnum channel) {
        switch (channel) {
            case UNION:
                return ResId.mipmap.lt_icon_unionpay;
            case ALIPAY:
                return ResId.mipmap.lt_icon_alipay;
            case WECHAT:
                return ResId.mipmap.lt_icon_wechat;
            case ALIPAY_QR:
                return ResId.mipmap.lt_icon_alipay_qr;
            case WECHAT_QR:
                return ResId.mipmap.lt_icon_wechat_qr;
            case HUABEI:
                return ResId.mipmap.lt_icon_huabei;
            default:
                return null;
        }
    }

    // 取消支付
    private void cancel() {
        // Passes the lt_pay_cancel_msg string to payFailNotify before closing the screen.
        PritatixPay.getInstance().payFailNotify(ResUtil.getString(this, "lt_pay_cancel_msg"));
        finish();
    }

    /**
     * Back press goes through cancel, so PritatixPay is told of the cancellation instead of the
     * screen closing silently.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result returns early with nothing shown. "success" maps to the lt_pay_success_msg
        // text, and any other string is shown as the failure text itself.
        String result = PritatixPay.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (result == null) {
            return;
        }
        if ("success".equals(result)) {
            PritatixPay.getInstance().showPayResult(true, ResUtil.getString(this, "lt_pay_success_msg"));
        } else {
            PritatixPay.getInstance().showPayResult(false, result);
        }
    }

    /**
     * Adapter over mTypes. Rows are recycled through convertView, so every view is set on each
     * bind; otherwise an old row's icon, check mark or badge would remain.
     */
    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return mTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(PayActivity.this, ResUtil.getLayoutId(PayActivity.this, ResId.layout.lt_item_type), null);
            }
            TypeResBean bean = mTypes.get(position);
            ImageView ivIcon = convertView.findViewById(ResUtil.getResId(PayActivity.this, "id", ResId.id.iv_icon));
            // Resource id 0 clears the image when the option has no icon name.
            ivIcon.setImageResource(bean.getIconId() == null ? 0 : ResUtil.getMipmapId(PayActivity.this, bean.getIconId()));
            ((TextView) convertView.findViewById(ResUtil.getResId(PayActivity.this, "id", ResId.id.tv_desc)))
                    .setText(bean.getPayChannel().getDesc());
            ((ImageView) convertView.findViewById(ResUtil.getResId(PayActivity.this, "id", ResId.id.iv_check)))
                    .setImageResource(ResUtil.getMipmapId(PayActivity.this,
                            bean.isChecked() ? ResId.mipmap.lt_ic_check_click : ResId.mipmap.lt_ic_check_normal));
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // the option is recommended.
            convertView.findViewById(ResUtil.getResId(PayActivity.this, "id", ResId.id.iv_recommend))
                    .setVisibility(bean.isRecommend() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
