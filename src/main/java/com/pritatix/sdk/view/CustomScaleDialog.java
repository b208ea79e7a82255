/*
 * A DialogFragment that inflates a layout looked up by name and lets a listener wire its views. It
 * sizes its window in onStart from the screen size and per-orientation ratios. onCreateView
 * records the orientation that onStart later reads, so layout choice and sizing agree. show adds
 * the fragment by tag, and hide and display toggle the dialog without removing the fragment.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pritatix.sdk.util.ResUtil;

/**
 * Dialog whose size is a fraction of the screen, chosen separately for portrait and landscape.
 */
public class CustomScaleDialog extends DialogFragment {

    //当前屏幕方向，Configuration.ORIENTATION_*
    public int mScreenOrientation;

    private int mGravity = Gravity.CENTER;
    private String mLayoutName;
    //false 时按横竖屏加载 _portrait / _landscape 布局
    private boolean mAutoAdapt = true;
    //占屏幕宽高的比例，-1 为自适应
    private float mPortraitWidthRatio = 0.85f;
    private float mPortraitHeightRatio = -1;
    private float mLandscapeWidthRatio = 0.5f;
    private float mLandscapeHeightRatio = -1;
    private IOnCreateViewListener mOnCreateViewListener;

    public interface IOnCreateViewListener {
        void setViewAction(View view, int orientation);
    }

    public CustomScaleDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Only gravity is applied; the caller sets the layout name and ratios before show.
     */
    public static CustomScaleDialog newInstance(Activity activity, int gravity) {
        CustomScaleDialog dialog = new CustomScaleDialog();
        dialog.mGravity = gravity;
        return dialog;
    }

    public void setContentView(String layoutName, boolean autoAdapt) {
        mLayoutName = layoutName;
        mAutoAdapt = autoAdapt;
    }

    public void setLayoutRatio(float portraitWidth, float portraitHeight, float landscapeWidth, float landscapeHeight) {
        mPortraitWidthRatio = portraitWidth;
        mPortraitHeightRatio = portraitHeight;
        mLandscapeWidthRatio = landscapeWidth;
        mLandscapeHeightRatio = landscapeHeight;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreenOrientation = getResources().getConfiguration().orientation;
        String name = mLayoutName;
        if (!mAutoAdapt) {
            // With mAutoAdapt false, a layout name lt_login becomes lt_login_portrait in portrait
            // and lt_login_landscape otherwise.
            name += mScreenOrientation == Configuration.ORIENTATION_PORTRAIT ? "_portrait" : "_landscape";
        }
        View view = inflater.inflate(ResUtil.getResId(getActivity(), "layout", name), container, false);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, mScreenOrientation);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // An empty ColorDrawable gives the window a transparent background in place of the default
        // frame.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(mGravity);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With defaults, a 1080x1920 portrait screen gets width 1080 x 0.85 = 918 and a wrapped
        // height; a landscape screen 1920 wide gets width 960.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            window.setLayout(size(dm.widthPixels, mPortraitWidthRatio), size(dm.heightPixels, mPortraitHeightRatio));
        } else {
            window.setLayout(size(dm.widthPixels, mLandscapeWidthRatio), size(dm.heightPixels, mLandscapeHeightRatio));
        }
    }

    private static int size(int screen, float ratio) {
        // A negative ratio such as the default -1 means WRAP_CONTENT; otherwise the product is
        // truncated to whole pixels.
        return ratio < 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (screen * ratio);
    }

    public void show(Activity activity) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(this, "CustomScaleDialog");
        // Allowing state loss means show does not throw after the activity saved its state, but
        // the transaction may then be lost.
        transaction.commitAllowingStateLoss();
    }

    //隐藏窗口，被上层对话框盖住时使用
    public void hide() {
        // getDialog is null before the dialog exists, and in that case both hide and display do
        // nothing.
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    //重新显示被隐藏的窗口
    public void display() {
        if (getDialog() != null) {
            getDialog().show();
        }
    }
}
