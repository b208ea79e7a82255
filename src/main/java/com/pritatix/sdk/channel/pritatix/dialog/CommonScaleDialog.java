/*
 * Builds a centred, non-cancelable scaled dialog from one shared frame layout. The frame holds a
 * title, optional back and close icons, an optional version label, a submit button, an optional
 * bottom layout and a content layout named by the caller. The setters only record values in
 * fields. setSubContentView creates the CustomScaleDialog and registers a callback that binds the
 * frame from those fields and then inflates the content. So layout ratios must be set before
 * setSubContentView, and show, hide and display do nothing until it has run. The two listener
 * interfaces hand the inflated content and bottom views back to the caller.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 带标题，版本号
 */
public class CommonScaleDialog implements IDialog {

    /**
     * Used to resolve resource ids by name and passed as the host to show.
     */
    private Activity mActivity;

    //关闭按钮是否显示，默认GONE
    private int closeVisible = View.GONE;
    //返回按钮是否显示，默认GONE
    private int backVisible = View.GONE;
    //版本信息是否显示，默认GONE
    private int versionVisible = View.GONE;
    //底部按钮是否显示，默认VISIBLE
    private int bottomBtnVisible = View.VISIBLE;

    //返回按钮点击事件
    private View.OnClickListener mBackListener;
    //关闭按钮点击事件
    private View.OnClickListener mCloseListener;

    //标题
    private String mTitle = "星辰游戏";
    //版本号
    private String mVersion;
    //下一步按钮文字
    private String mSubmitText = "下一步";
    //下一步按钮监听
    private View.OnClickListener mSubmitListener;
    //是否根据屏幕方向自动使用布局,默认是true
    private boolean mSubContentAuto = true;
    //子内容布局
    private String mSubContentView;
    //底部自定义布局
    private String mBottomView;

    /**
     * These ratios reach the dialog only when setLayoutRatio has been called before
     * setSubContentView, which sets isCustomize; otherwise the dialog's setLayoutRatio is never
     * called.
     */
    private float mPortraitWidthRatio = 0.85f;
    private float mPortraitHeightRatio = -1;
    private float mLandscapeWidthRatio = 0.5f;
    private float mLandscapeHeightRatio = -1f;
    //是否需要定制布局比例
    private boolean isCustomize = false;
    //子view的创建监听
    private IOnCreateSubViewListener mOnCreateSubViewListener;
    //底部布局的监听
    private IBottomViewListener mBottomViewListener;



    /**
     * Stays null until setSubContentView runs and is never reset, so dismiss leaves it available
     * for a later show.
     */
    private CustomScaleDialog mDialog;

    //界面UI


    private ImageView iv_back;
    private ImageView iv_close;
    private LinearLayout ltBottomBtnLy;
    private Button btn_submit;
    private LinearLayout contentViewGroup;
    private LinearLayout ly_bottom_view;

    /**
     * Called after the content layout is inflated and added. It receives that view, which is null
     * if inflation returned none, and the orientation value from the create callback, which is
     * compared with Configuration.ORIENTATION_PORTRAIT.
     */
    public interface IOnCreateSubViewListener {
        /**
         * 设置子view的操作
         *
         * @param view
         * @param screenType 横屏或竖屏
         */
        void setSubViewAction(View view, int screenType);
    }

    /**
     * Receives the inflated bottom layout; it is called only when a non-empty bottom layout name
     * was set.
     */
    public interface IBottomViewListener {
        void setBottomView(View view);
    }


    public CommonScaleDialog(Activity activity) {
        mActivity = activity;
        isCustomize = false;
    }

    /**
     * Takes a View visibility constant, which is applied to the bottom button row when the frame
     * is bound.
     */
    public void setBottomBtnVisible(int bottomBtnVisible) {
        this.bottomBtnVisible = bottomBtnVisible;
    }

    /**
     * 设置返回按钮，是否显示
     *
     * @param backVisible
     * @param listener
     */
    public void setBackVisible(int backVisible, View.OnClickListener listener) {
        this.backVisible = backVisible;
        this.mBackListener = listener;
    }

    /**
     * 设置关闭按钮是否显示
     *
     * @param closeVisible
     * @param listener
     */
    public void setCloseVisible(int closeVisible, View.OnClickListener listener) {
        this.closeVisible = closeVisible;
        this.mCloseListener = listener;
    }

    /**
     * 设置版本信息
     *
     * @param versionVisible
     * @param version
     */
    public void setVersionVisible(int versionVisible, String version) {
        this.versionVisible = versionVisible;
        this.mVersion = version;
    }

    /**
     * 设置底部布局
     *
     * @param bottomView
     */
    public void setBottomView(String bottomView) {
        this.mBottomView = bottomView;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setLtTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 设置下一步按钮的显示文字和对应事件
     *
     * @param listener
     */
    public void setSubmitText(String text, View.OnClickListener listener) {
        this.mSubmitText = text;
        this.mSubmitListener = listener;
    }

    /**
     * 设置子view的显示,请自行加入横竖屏unit
     *
     * @param subView
     * @param auto
     */
    public void setSubContentView(String subView, boolean auto) {
        this.mSubContentView = subView;
        this.mSubContentAuto = auto;

        // Each call builds a new dialog and replaces the reference to any earlier one. Only the
        // ratios are applied now; title, visibility, text and listener fields are read later in
        // the callback, so changing them before the view is built still takes effect.
        mDialog = CustomScaleDialog.newInstance(mActivity, Gravity.CENTER_HORIZONTAL);
        // isCustomize is set only by setLayoutRatio, so calling setLayoutRatio after this point
        // does not affect this dialog.
        if (isCustomize) {
            mDialog.setLayoutRatio(mPortraitWidthRatio, mPortraitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("lt_common_scale_dialog", true);
        mDialog.setCancelable(false);
        // The frame is bound before the content view is inflated, so the frame widgets are already
        // set up when the sub-view listener is called.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View view, int screenType) {
                initCommonView(view, mActivity);
                initSubView(view, screenType);
            }
        });

    }

    /**
     * 指定横竖屏下的长宽比
     *
     * @param port_width
     * @param port_height
     * @param land_width
     * @param land_height
     */
    public void setLayoutRatio(float port_width, float port_height, float land_width, float land_height) {
        // Values are stored without any range check, including the default -1 heights, and reach
        // the dialog only if setSubContentView runs afterwards.
        this.mPortraitWidthRatio = port_width;
        this.mPortraitHeightRatio = port_height;
        this.mLandscapeWidthRatio = land_width;
        this.mLandscapeHeightRatio = land_height;
        this.isCustomize = true;
    }

    /**
     * 设置底部布局监听
     *
     * @param listener
     */
    public void setBottomViewListener(IBottomViewListener listener) {
        this.mBottomViewListener = listener;
    }

    /**
     * 设置子view创建监听
     *
     * @param listener
     */
    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        this.mOnCreateSubViewListener = listener;
    }


    /**
     * Finds each frame widget by resource name through ResUtil, then applies the stored
     * visibility, text and listener fields; a null listener leaves that widget with no click
     * listener.
     */
    public void initCommonView(View v, Activity activity) {
        iv_back = v.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_back"));
        iv_close = v.findViewById(ResUtil.getResId(activity, "id", "lt_iv_dialog_close"));
        ltBottomBtnLy = v.findViewById(ResUtil.getResId(activity, "id", "lt_common_scale_btn_ly"));

        iv_back.setVisibility(backVisible);
        iv_close.setVisibility(closeVisible);
        ltBottomBtnLy.setVisibility(bottomBtnVisible);

        TextView tv_title = v.findViewById(ResUtil.getResId(activity, "id", "lt_common_title"));
        tv_title.setText(mTitle);

        TextView tv_version = v.findViewById(ResUtil.getResId(activity, "id", "lt_tv_dialog_version"));
        tv_version.setVisibility(versionVisible);
        tv_version.setText(mVersion);

        btn_submit = v.findViewById(ResUtil.getResId(activity, "id", "lt_common_submit"));
        btn_submit.setText(mSubmitText);

        ly_bottom_view = v.findViewById(ResUtil.getResId(activity, "id", "lt_common_bottom_view"));
        // A null or empty name skips the bottom area entirely: the container keeps the visibility
        // its layout gives it, and the bottom listener is never called.
        if (!TextUtils.isEmpty(mBottomView)) {
            ly_bottom_view.setVisibility(View.VISIBLE);
            // Inflated with no parent and then added to the container; the bottom listener
            // receives this same view.
            View bottom_view = View.inflate(activity, ResUtil.getResId(activity, "layout", mBottomView), null);
            if (bottom_view != null) {
                ly_bottom_view.addView(bottom_view);
            }
            if (mBottomViewListener != null) {
                mBottomViewListener.setBottomView(bottom_view);
            }
        }


        iv_back.setOnClickListener(mBackListener);
        iv_close.setOnClickListener(mCloseListener);
        btn_submit.setOnClickListener(mSubmitListener);
    }


    private void initSubView(View mainView, int screen_flag) {
        int resId;
        // When mSubContentAuto is true, the stored name is used as is. Otherwise an orientation
        // suffix is added: "panel" in portrait resolves "panel_portrait", and any other value,
        // including undefined, resolves "panel_landscape".
        if (mSubContentAuto) {
            resId = ResUtil.getResId(mActivity, "layout", mSubContentView);
        } else {
            // 1 为竖屏
            if (screen_flag == Configuration.ORIENTATION_PORTRAIT) {
                resId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_portrait");
            } else {
                resId = ResUtil.getResId(mActivity, "layout", mSubContentView + "_landscape");
            }
        }

        // Inflating with no parent means the root layout params of the content layout are not
        // applied to the container.
        View subView = View.inflate(mActivity, resId, null);
        contentViewGroup = mainView.findViewById(ResUtil.getResId(mActivity, "id", "lt_view_dialog_content"));
        if (subView != null) {
            contentViewGroup.addView(subView);
        }
        // The listener is called even when subView is null.
        if (mOnCreateSubViewListener != null) {
            mOnCreateSubViewListener.setSubViewAction(subView, screen_flag);
        }
    }



    @Override
    public void show() {
        // Makes show a no-op before setSubContentView has been called.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    @Override
    public void dismiss() {
        // Clearing both containers removes the views added by the last bind, so they do not build
        // up if the create callback adds to the same containers again.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViews();
        }
        if (ly_bottom_view != null) {
            ly_bottom_view.removeAllViews();
        }
    }

    @Override
    public void hide() {
        // Skips the call when the dialog is already hidden, so a second hide makes no further
        // call.
        if (mDialog == null || mDialog.isHidden()) {
            return;
        }
        mDialog.hide();
    }

    @Override
    public void display() {
        // Unlike hide, this has no hidden-state check; it only requires that the dialog exists.
        if (mDialog == null) {
            return;
        }
        mDialog.display();
    }
}
