/*
 * Shows the account panel for a visitor user: it inflates the "lt_account_center_visitor" layout,
 * shows the current username and wires four clickable entries. Views are looked up and listeners
 * attached only when the base dialog calls the sub-view callback, so the view fields stay null
 * until then. Each click is ignored when BaseUtil.isFastClick reports a repeated tap. Otherwise it
 * opens the phone-register presenter, opens the existing-account bind presenter, calls the SDK
 * helper, or clears the dialog stack and switches account.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.presenter.FastRegisterPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.GuestBindPresenter;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

public class VisitorAccountCenterDialog extends CommonLongPanelDialog {

    /**
     * Kept for resource id lookups and handed to both presenters as their context.
     */
    private Activity mContext;
    /**
     * Supplies the username shown on the panel and is passed unchanged to both bind presenters.
     */
    private UserBean mUserBean;

    private View registerBind, bindAccount;
    private TextView gm, switchAccount;

    public VisitorAccountCenterDialog(Activity context, UserBean userBean) {
        super(context);
        mContext = context;
        mUserBean = userBean;

        setContentView("lt_account_center_visitor", false);
        setBackVisible(View.VISIBLE);
        // Setup is deferred to this callback, which receives the inflated root view. initView must
        // run before initAction, because initAction attaches listeners to the fields that initView
        // assigns.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                initView(subView);
                initAction();
            }
        });
    }

    private void initView(View rootView) {
        TextView username = rootView
                .findViewById(ResUtil.getResId(mContext, "id", "tv_username"));
        registerBind = rootView
                .findViewById(ResUtil.getResId(mContext, "id", "btn_register_bind"));
        bindAccount = rootView.findViewById(ResUtil.getResId(mContext, "id", "btn_bind"));
        gm = rootView.findViewById(ResUtil.getResId(mContext, "id", "tv_gm"));
        switchAccount = rootView
                .findViewById(ResUtil.getResId(mContext, "id", "item_switch_account"));
        // Both bind entries reuse one item layout, so iv_icon and tv_desc are searched inside each
        // entry rather than from the root. This gives each entry its own icon and title.
        ImageView registerIcon = registerBind
                .findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView registerTitle = registerBind
                .findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));
        ImageView bindIcon = bindAccount
                .findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        TextView bindTitle = bindAccount
                .findViewById(ResUtil.getResId(mContext, "id", "tv_desc"));

        username.setText("当前账号：" + mUserBean.getUsername());
        registerTitle.setText("使用手机绑定账号");
        bindTitle.setText("使用已有账号绑定");
        registerIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_iphone_white"));
        bindIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_user_white"));

        // The GM entry stays visible when at least one of the two named plugs is supported, and is
        // hidden only when neither is.
        if ((!PlugManager.getInstance().isPlugSupport("Qiyukf"))
                && (!PlugManager.getInstance().isPlugSupport("Aihelp"))) {
            gm.setVisibility(View.GONE);
        } else {
            gm.setVisibility(View.VISIBLE);
        }
    }

    private void initAction() {
        gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a tap follows too soon after the previous one, isFastClick returns true and
                // the tap does nothing. This keeps a quick double tap from starting the same
                // action twice.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PritatixSDK.getInstance().helper("", "", "", null);
            }
        });
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // 清空栈
                DialogStack.getInstance().clear();
                // The stack is emptied before switchAccount runs, so the dialogs recorded in
                // DialogStack are dropped before the switch begins.
                PritatixSDK.getInstance().switchAccount(null);
            }
        });
        registerBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // A new presenter is built on each accepted click, with the same context and user
                // bean. This panel is not closed here.
                new FastRegisterPresenter(mContext, mUserBean).show();
            }
        });

        bindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                new GuestBindPresenter(mContext, mUserBean).show();
            }
        });

    }
}
