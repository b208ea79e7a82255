/*
 * A non-focusable dialog pinned to the top of the screen that slides a welcome message in, slides
 * it back out, and then dismisses itself. The constructor sets the window gravity, a notch offset
 * in portrait and a width derived from the display size. show(String) inflates the layout, builds
 * the text and shows the dialog. onStart then applies the size and attaches the slide animation,
 * whose end closes the dialog. Callers must use show(String) rather than plain show(), because
 * onStart reads the view that show(String) inflates.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

public class WelcomeBar extends Dialog {

    /**
     * Always WRAP_CONTENT; applied together with mWidth in onStart.
     */
    private int mHeight;

    private int mWidth;

    private View mWelcomeView;

    private Activity mActivity;

    private TextView mTextView;

    /**
     * Optional extra line shown under the greeting; null or empty keeps the text on one line.
     */
    private String mDestroyTip;

    /**
     * Resolved orientation. Configuration's portrait value and SCREEN_ORIENTATION_PORTRAIT are
     * both 1, so a followed portrait screen passes the check below, while landscape stays 2.
     */
    private int mScreenOrientation;

    public WelcomeBar(Activity activity, int themeResId, String destroyTip) {
        super(activity, themeResId);
        mActivity = activity;
        mDestroyTip = destroyTip;
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // The window never takes input focus, so key input stays with the activity behind the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.TOP);

        String orientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        // Integer.parseInt throws NumberFormatException if the property is missing or not a
        // number.
        mScreenOrientation = Integer.parseInt(orientation);
        // 配置为2时跟随当前屏幕方向
        if (mScreenOrientation == 2) {
            mScreenOrientation = mActivity.getResources().getConfiguration().orientation;
        }
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 竖屏
            if (PhoneUtil.needFitNotchInScreen(mActivity)) {
                // 需要适配缺口，刘海屏
                WindowManager.LayoutParams params = window.getAttributes();
                params.x = 0;
                // Offsetting by the status bar height keeps the bar below a notch in portrait.
                params.y = PhoneUtil.getStatusBarHeight(mActivity); // 竖屏适配缺口，刘海屏
                window.setAttributes(params);
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels;
        // Example: a 1920x1080 display is landscape and gives 1056 px; 1080x1920 is portrait and
        // gives 918 px.
        if (dm.widthPixels > dm.heightPixels) { // 横屏
            // 横屏时，通知栏区域宽度为屏幕宽度的55%
            widthPixels = (int) (dm.widthPixels * 0.55);
        } else {
            // 竖屏时，通知栏区域宽度为屏幕宽度的85%
            widthPixels = (int) (dm.widthPixels * 0.85);
        }
        mWidth = widthPixels;
        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        applyCompat();
    }

    public void show(String nickname) {

        int welcomeResId = ResUtil.getLayoutId(mActivity, "lt_welcome_bar");
        mWelcomeView = View.inflate(mActivity, welcomeResId, null);
        // 欢迎玩家---welcomeTextView id
        int welcomeTextId = ResUtil.getResId(mActivity, "id", "welcome_text");
        mTextView = mWelcomeView.findViewById(welcomeTextId);

        // 如果昵称超过15位则只保留前后各6位，中间使用4个*代替
        if (nickname.length() > 15) {
            // Example: a 20-character name keeps characters 1 to 6 and 15 to 20, giving 6 + 4 + 6
            // = 16 characters.
            nickname = nickname.replaceAll("(.{6}).*(.{6})", "$1****$2");
        }

        // The localized message carries an XXX placeholder that is replaced by the nickname.
        String welcomeText = ResUtil.getString(mActivity, "lt_welcome_msg").replace("XXX", nickname);
        if (TextUtils.isEmpty(mDestroyTip)) {
            mTextView.setSingleLine(true);
        } else {
            mTextView.setSingleLine(false);
            welcomeText += "\n" + mDestroyTip;
        }
        mTextView.setText(welcomeText);

        setContentView(mWelcomeView);
        // show() triggers onStart, which needs mWelcomeView to be set already.
        show();
    }

    private void close() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The size is applied on each start, after the content view is in place.
        getWindow().setLayout(mWidth, mHeight);
        Animation animation = getAnimation();
        mWelcomeView.setAnimation(animation);
    }

    private Animation getAnimation() {
        View rootView = getWindow().getDecorView();
        // Measuring with UNSPECIFIED specs gives the bar's natural height. Using it as the start
        // offset places the bar just fully above its final spot.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int windowHeight = rootView.getMeasuredHeight();
        // 前两个参数是x轴方向的变化，后两个参数是y轴方向的变化
        TranslateAnimation animation = new TranslateAnimation(0, 0, -windowHeight, 0);

        // 从顶部滑入后再反向滑出
        animation.setRepeatCount(1);
        // One REVERSE repeat plays the slide back: 2000 ms in and 2000 ms out, 4 s in total before
        // onAnimationEnd fires.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(2000);

        // 减速插值器
        animation.setInterpolator(new DecelerateInterpolator(3));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismisses through the superclass once the slide-out finishes.
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private void applyCompat() {
        // Below KitKat the window keeps its default flags and FLAG_FULLSCREEN is not set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
