/*
 * Wraps a CustomScaleDialog in a common frame: a header with back, logo and close buttons above a
 * content container. setContentView must be called first; it creates the dialog and registers a
 * view-creation callback. The stored visibility flags and the sub-view listener are applied only
 * inside that callback, where the caller's layout is inflated into the container. show, hide,
 * display and dismiss do nothing until the dialog exists. Back and close pop DialogStack, then
 * notify the optional Listener.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class CommonLongPanelDialog implements IDialog {

    /**
     * Assigned only inside the view-creation callback, so they are null until the dialog view is
     * built.
     */
    private ImageView iv_close, iv_logo, iv_back;
    private Activity mContext;
    private LinearLayout contentViewGroup;
    private Listener mListener;
    /**
     * Both buttons start hidden. Subclasses change this with setCloseVisible or setBackVisible
     * before the view is created.
     */
    private int closeVisible = View.GONE;
    private int backVisible = View.GONE;

    private CustomScaleDialog mDialog;

    private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;

    /**
     * Package-private, so only classes in this package, such as AccountCenterDialog, can construct
     * or extend it.
     */
    CommonLongPanelDialog(Activity context){
        mContext = context;
    }

    /**
     * Each call builds a new CustomScaleDialog and replaces any earlier one. Nothing is inflated
     * until the dialog itself creates its view.
     */
    public void setContentView(final String id, final boolean isAutoAdaptLayout) {
        mDialog = CustomScaleDialog.newInstance(mContext, Gravity.NO_GRAVITY);
        mDialog.setContentView(ResId.layout.lt_common_dialog, false);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                iv_back = view.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_iv_dialog_back));
                iv_logo = view.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_iv_dialog_logo));
                iv_close = view.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_iv_dialog_close));
                iv_back.setVisibility(backVisible);
                iv_close.setVisibility(closeVisible);

                contentViewGroup = view.findViewById(ResUtil.getResId(mContext, "id", ResId.id.lt_view_dialog_content));
                int resId;
                // true uses id as is. false appends an orientation suffix: for example,
                // "lt_account_center_panel" in landscape resolves to
                // "lt_account_center_panel_landscape".
                if(isAutoAdaptLayout){
                    resId = ResUtil.getResId(mContext, "layout", id);
                }else{
                    //按横竖屏选用带后缀的布局
                    if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        resId = ResUtil.getResId(mContext, "layout", id+"_portrait");
                    } else {
                        resId = ResUtil.getResId(mContext, "layout", id+"_landscape");
                    }
                }

                // With a null root, the layout's root layout_ attributes are not applied; the view
                // is then added to the container.
                View contentView = LayoutInflater.from(mContext).inflate(resId, null);
                if (contentView != null) {
                    contentViewGroup.addView(contentView);
                }

                // contentView is passed on even when inflation returned null, so the listener must
                // cope with that case.
                if (mOnCreateSubViewListener != null) {
                    mOnCreateSubViewListener.setSubViewAction(contentView, orientation);
                }

                // Runs after the header lookups, because it attaches listeners to iv_back and
                // iv_close.
                initAction();
            }
        });
    }

    void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener onCreateSubViewListener) {
        mOnCreateSubViewListener = onCreateSubViewListener;
    }

    void setBackVisible(int visible) {
        backVisible = visible;
    }

    void setCloseVisible(int visible) {
        closeVisible = visible;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns without effect if the header is not built yet. With isNeedAdaptation false,
     * "_portrait" or "_landscape" is appended in the same way as in setContentView.
     */
    void setLogo(String resId,boolean isNeedAdaptation){
        if(iv_logo == null) return;
        if(!isNeedAdaptation){
            if (mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                resId = resId+"_portrait";
            } else {
               resId = resId+"_landscape";
            }
        }
        iv_logo.setBackgroundResource(ResUtil.getMipmapId(mContext,resId));
    }

    private void initAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stack is popped before the listener is notified. The close handler
                // below follows the same order.
                DialogStack.getInstance().pop(mContext);
                if(mListener != null){
                    mListener.onBack();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mContext);
                if(mListener != null){
                    mListener.onClose();
                }
            }
        });

    }

    public void show() {
        if (mDialog != null) {
            mDialog.show(mContext);
        }
    }

    /**
     * After dismissing, empties the container so the inflated panel is detached from it.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if(contentViewGroup != null){
            contentViewGroup.removeAllViews();
        }
    }

    public void hide() {
        // Skips the call when the dialog is already hidden.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }

    /**
     * Callbacks for the header's back and close buttons; each runs after DialogStack has been
     * popped.
     */
    public interface Listener {
        void onBack();

        void onClose();
    }
}
