/*
 * Builds the account-center panel on top of the common long-panel frame. The constructor asks for
 * the orientation-specific account-center layout, shows the close button and registers a sub-view
 * callback. When the frame later inflates the content, the callback runs initView, which fills the
 * four item rows and the username from the logged-in user, and then initAction, which wires the
 * clicks. Bind-phone and id-card clicks first ask the server for the bind status, and open the
 * binding presenter only when the account is not yet bound.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.FindPasswordPresenter;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class AccountCenterDialog extends CommonLongPanelDialog {

    /**
     * Kept here because the parent's context field is private.
     */
    private Activity mContext;
    private LinearLayout alterPwdItem;
    private LinearLayout bindPhoneItem;
    private LinearLayout bindIdCardItem;
    private LinearLayout switchAccountItem;
    /**
     * Snapshot of the logged-in user taken in initView. Every click handler uses this snapshot
     * rather than asking PritatixUserManager again.
     */
    private UserBean mUserBean;

    public AccountCenterDialog(final Activity context) {
        super(context);
        mContext = context;
        // false selects the suffixed layout: lt_account_center_panel_portrait or
        // lt_account_center_panel_landscape, depending on orientation.
        setContentView(ResId.layout.lt_account_center_panel, false);
        // The parent defaults the close button to GONE and applies this flag only when its
        // view-creation callback runs, so it must be set before the dialog is shown.
        setCloseVisible(View.VISIBLE);
        // Registering this after setContentView still works: the parent reads the listener field
        // only when the dialog view is created, not when setContentView is called.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                initView(view);
                initAction();
            }
        });
    }

    /**
     * Requires a logged-in user. If getLoginUser returns null, the getUsername call at the end
     * throws.
     */
    private void initView(View contentView) {
        mUserBean = PritatixUserManager.getInstance().getLoginUser();

        TextView tvUsername = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_username));
        alterPwdItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_alter_pwd));
        switchAccountItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_switch_account));
        bindPhoneItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_bind_phone));
        bindIdCardItem = contentView.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_bind_id_card));

        // All four rows carry the same child ids "iv_icon" and "tv_desc". Each lookup therefore
        // runs on its own row; a lookup on contentView would return only the first match.
        final ImageView ivIconAlterPwd = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        final TextView tvDescAlterPwd = alterPwdItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));
        final ImageView ivIconSwitch = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        final TextView tvDescSwitch = switchAccountItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));
        final ImageView ivIconBindPhone = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        final TextView tvDescBindPhone = bindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));
        final ImageView ivIconBindIdCard = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_iv_icon));
        final TextView tvDescBindIdCard = bindIdCardItem.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_account_center_tv_desc));

        // The image names come from ResId.mipmap but are resolved with the type "drawable".
        ivIconAlterPwd.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_alter_pwd));
        ivIconSwitch.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_switch_account));
        ivIconBindPhone.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_bind_phone));
        ivIconBindIdCard.setImageResource(ResUtil.getResId(mContext, "drawable", ResId.mipmap.lt_account_center_bind_id_card));

        tvDescAlterPwd.setText("修改密码");
        tvDescSwitch.setText("切换账号");
        tvDescBindPhone.setText("绑定手机");
        tvDescBindIdCard.setText("实名认证");

        tvUsername.setText("当前账号：" + mUserBean.getUsername());
    }

    private void initAction() {
        switchAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returns true for taps that come too quickly after an earlier one,
                // and those taps are dropped. The other three handlers use the same guard.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().switchAccount(null);
            }
        });

        bindIdCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The status is fetched asynchronously, and the presenter opens only from the
                // callback once the reply arrives.
                CommonHttpService.getIdcardBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean rlt) {
                        // Only a status of "0" is treated as success. Any other status shows the
                        // server's message as a toast.
                        if ("0".equals(rlt.getStatus())) {
                            Gson gson = new Gson();
                            // Expects data to be a JSON object with a boolean "isBind". The value
                            // is unboxed directly in the if, so a missing key would throw.
                            Map<String, Boolean> bindStatus = gson.fromJson(rlt.getData(), Map.class);
                            if (bindStatus.get("isBind")) {
                                Toast.makeText(mContext, "账号已绑定过身份证", Toast.LENGTH_SHORT).show();
                            } else {
                                BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(mContext, mUserBean);
                                bindIdCardPresenter.show();
                            }
                        } else {
                            Toast.makeText(mContext, rlt.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        bindPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Same flow as the id-card row: query the status, then either toast "already
                // bound" or open BindPhonePresenter.
                CommonHttpService.getPhoneBindStatus(mContext, mUserBean.getUsername(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean rlt) {
                        if ("0".equals(rlt.getStatus())) {
                            Gson gson = new Gson();
                            Map<String, Boolean> bindStatus = gson.fromJson(rlt.getData(), Map.class);
                            if (bindStatus.get("isBind")) {
                                Toast.makeText(mContext, "账号已绑定手机", Toast.LENGTH_SHORT).show();
                            } else {
                                BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mContext, mUserBean);
                                bindPhonePresenter.show();
                            }
                        } else {
                            Toast.makeText(mContext, rlt.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        alterPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Changing the password reuses FindPasswordPresenter, handing it the current user
                // snapshot.
                FindPasswordPresenter findPasswordPresenter = new FindPasswordPresenter(mContext, mUserBean);
                findPasswordPresenter.show();
            }
        });
    }


}
