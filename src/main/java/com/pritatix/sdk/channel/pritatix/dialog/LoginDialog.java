/*
 * Login panel that, each time its content view is created, sets a logo, binds the username and
 * password rows and wires buttons for customer service, quick registration, password recovery and
 * login. Login reads both fields, stops blank input with a toast and passes the values to
 * PritatixUserManager. A dropdown next to the username lists saved usernames: picking one fills
 * the username and its stored password, and rows can be deleted. The popup is built on first open
 * from the measured row sizes and is only toggled after that.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.presenter.FastRegisterPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.FindPasswordPresenter;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

/*
 * UI interaction for the user login
 */
public class LoginDialog extends CommonLongPanelDialog {
    /**
     * Kept as an Activity because the presenters, toasts, resource lookups and user manager all
     * take it.
     */
    private Activity mContext;
    // icon of user name
    private ImageView usernameIcon;
    // display user history image
    private ImageView usernameOption;
    // edit user name
    private EditText usernameEdit;
    // item of user name
    private View usernameItem;
    // edit password
    private EditText passwordEdit;
    // user login button
    private View loginBtn;
    // find password button
    private View forgetPwdBtn;
    // user registration button
    private View registerBtn;
    // a customer service button
    private View gmBtn;
    //the pop window of  history user name and password
    private PopupWindow mPopupWindow;

    public LoginDialog(Activity context) {
        super(context);
        mContext = context;
        setContentView("lt_login_panel", false);
        setBackVisible(View.VISIBLE);
        // initView and initAction run on every content-view creation, so the widget fields always
        // point at the latest inflated views.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int screenType) {
                //设置logo，可选择是否使用渠道自有的
                setLogo("lt_login_diy_logo", false);
                initView(view);
                initAction();
            }
        });
    }

    /**
     * Both rows use the same child ids, iv_icon, et_content and iv_option, so each id is looked up
     * inside its own row container to reach that row's widgets.
     */
    private void initView(View dialogView) {
        // Get the widget according to ID
        usernameItem = dialogView.findViewById(ResUtil.getResId(mContext, "id", "item_username"));
        View passwordItem = dialogView.findViewById(ResUtil.getResId(mContext, "id", "item_password"));
        loginBtn = dialogView.findViewById(ResUtil.getResId(mContext, "id", "btn_login"));
        forgetPwdBtn = dialogView.findViewById(ResUtil.getResId(mContext, "id", "tv_forget_pwd"));
        registerBtn = dialogView.findViewById(ResUtil.getResId(mContext, "id", "tv_register"));
        gmBtn = dialogView.findViewById(ResUtil.getResId(mContext, "id", "tv_gm"));

        // Initialize user name edit-widget
        usernameIcon = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        usernameEdit = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        usernameOption = usernameItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        usernameIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint("请输入星辰账号");
        usernameOption.setVisibility(View.VISIBLE);

        // password edit-widget init
        ImageView passwordIcon = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
        passwordEdit = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "et_content"));
        ImageView passwordOption = passwordItem.findViewById(ResUtil.getResId(mContext, "id", "iv_option"));
        passwordIcon.setImageResource(ResUtil.getResId(mContext, "drawable", "lt_ic_key_black"));
        // The password variation masks typed characters, while the username field stays plain
        // text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入登录密码");
        // INVISIBLE rather than GONE keeps the option slot's space in the password row.
        passwordOption.setVisibility(View.INVISIBLE);
        // The customer-service entry is shown when either helper plug-in reports support and
        // removed from the layout otherwise.
        if (PlugManager.getInstance().isPlugSupport("Qiyukf") || PlugManager.getInstance().isPlugSupport("Aihelp")) {
            gmBtn.setVisibility(View.VISIBLE);
        } else {
            gmBtn.setVisibility(View.GONE);
        }
    }

    private void initAction() {
        //the listener to open customer service
        gmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button handler returns early when BaseUtil.isFastClick returns true; the
                // dropdown icon handler below has no such check.
                if(BaseUtil.isFastClick()){
                    return;
                }
                PritatixSDK.getInstance().helper("","","",null);
            }
        });

        //the listener to register a new account
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                new FastRegisterPresenter(mContext, null).show();
            }
        });

        //the listener to get the password
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                new FindPasswordPresenter(mContext, null).show();
            }
        });

        // the listener to log in
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // A blank username or password ends the click here with a toast, so the user
                // manager only receives values that pass PreCheck.isAnyBlank.
                if (PreCheck.isAnyBlank(username, password)) {
                    Toast.makeText(mContext, "请输入账号密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                PritatixUserManager.getInstance().login(mContext, username, password);
            }
        });

        // the listener to show the user name history
        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles rather than only opening, so tapping the icon again closes the
                // list.
                showUserPop();
            }
        });

    }

    /**
     * show or hide user name history
     */
    private synchronized void showUserPop() {
        // The first tap creates and shows the popup, and later taps toggle it. mPopupWindow is
        // never reset, so the history is read once per LoginDialog, and usernames saved later do
        // not show up in it.
        if (mPopupWindow == null) {
            createUserPop();
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow.setFocusable(false);
            } else {
                mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
            }
        }
    }

    /**
     * Load the user's login information
     */
    private void createUserPop() {
        // The same list backs the adapter and the item-click lookup, so a clicked position maps to
        // a username through it.
        final List<String> list = PritatixUserManager.getInstance().getUserHistoryList(mContext);

        int layoutUserId = ResUtil.getResId(mContext, "layout", "lt_pop_user");
        int itemUserId = ResUtil.getResId(mContext, "layout", "lt_pop_user_item");
        int tvUserId = ResUtil.getResId(mContext, "id", ResId.id.lt_tv_username);
        int lvUserId = ResUtil.getResId(mContext, "id", ResId.id.lt_lv_user);

        View view = LayoutInflater.from(mContext).inflate(layoutUserId, null);
        ListView listView = view.findViewById(lvUserId);

        final DeleteableListAdapter adapter = new DeleteableListAdapter(mContext, itemUserId, tvUserId, list);
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String title) {
                // Deleting a row removes the saved record for that row's username through the user
                // manager.
                PritatixUserManager.getInstance().deleteByUsername(mContext, title);
            }
        });
        adapter.setNeedConfirm(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row overwrites both fields with the saved values, discarding anything
                // already typed.
                String username = list.get(position);
                String password = PritatixUserManager.getInstance().getPassword(mContext, username);

                passwordEdit.setText(password);
                usernameEdit.setText(username);
                mPopupWindow.dismiss();
            }
        });

        // The sizes are read at click time, after the row has been laid out. Example: a 120 px row
        // with 3 dp at density 2 (6 px) gives (120 - 6) * 3 = 342 px of popup height.
        int height = (usernameItem.getHeight() - PhoneUtil.dp2px(mContext, 3.0f)) * 3;
        // The width is the row minus its icon, and showAsDropDown uses that icon width as the x
        // offset, so the list sits under the area to the right of the icon; true makes the popup
        // focusable.
        mPopupWindow = new PopupWindow(view, usernameItem.getWidth() - usernameIcon.getWidth(), height, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The first open happens here, so showUserPop does not show the popup again on that same
        // tap.
        mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
    }
}
