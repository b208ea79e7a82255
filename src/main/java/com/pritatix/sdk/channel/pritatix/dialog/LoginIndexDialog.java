/*
 * Entry panel offering account login, one-click registration and guest entry, with each row bound
 * when the content view is created. Account login pushes a LoginDialog onto DialogStack,
 * registration opens a FastRegisterPresenter, and guest entry calls fastRegister on PritatixSDK.
 * The guest row is hidden unless the pritatix channel config has guestLogin equal to "1".
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.channel.pritatix.presenter.FastRegisterPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class LoginIndexDialog extends CommonLongPanelDialog {

    private Activity mContext;

    private LinearLayout loginItem;
    private LinearLayout registerItem;
    private LinearLayout visitorItem;

    public LoginIndexDialog(Activity context) {
        super(context);
        mContext = context;
        setContentView("lt_login_index_panel", false);
        setCloseVisible(View.VISIBLE);

        // Both steps repeat on each content-view creation, rebinding the fields to the new views.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {

            @Override
            public void setSubViewAction(View view, int screenType) {
                initView(view);
                initAction();
            }
        });
    }

    /**
     * The three rows share the child ids iv_icon and tv_desc, so each is resolved inside its own
     * row.
     */
    private void initView(View dialogView) {
        // bind widget
        loginItem = dialogView.findViewById(ResUtil.getResId(mContext, "id", "item_login"));
        registerItem = dialogView.findViewById(ResUtil.getResId(mContext, "id", "item_register"));
        visitorItem = dialogView.findViewById(ResUtil.getResId(mContext, "id", "item_visitor"));

        // Initialize the logIn widget
        ImageView loginIcon = loginItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView loginDesc = loginItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        // Initialize the registration widget
        ImageView registerIcon = registerItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView registerDesc = registerItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        // initialize visitor mode widget
        ImageView visitorIcon = visitorItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView visitorDesc = visitorItem.findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        loginIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_logon"));
        registerIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_register"));
        visitorIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_customer"));

        loginDesc.setText("账号登录");
        registerDesc.setText("一键注册");
        visitorDesc.setText("游客登录");

        // Without a channel config the method returns here, and the guest row keeps the visibility
        // its layout gives it.
        Map<String, Object> channel = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        if (channel == null) {
            return;
        }

        // String.valueOf turns any stored value into text before the comparison. Integer 1 or "1"
        // keeps the row; a missing key becomes "null" and, like "true" or 0, hides it.
        if(!"1".equalsIgnoreCase(String.valueOf(channel.get("guestLogin")))){
            visitorItem.setVisibility(View.GONE);
        }


    }

    private void initAction() {
        // to login interface
        loginItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // This is opened through DialogStack.push, while the other two rows call their
                // targets directly.
                DialogStack.getInstance().push(new LoginDialog(mContext), mContext);
            }
        });

        // to registered interface
        registerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                new FastRegisterPresenter(mContext, null).show();
            }
        });

        // for visitor
        visitorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Guest entry creates no dialog here; it passes null to fastRegister.
                PritatixSDK.getInstance().fastRegister(null);
            }
        });
    }
}
