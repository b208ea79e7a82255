/*
 * Lifecycle that DialogStack drives: hide when covered, display when uncovered again.
 */
package com.pritatix.sdk.dialog;

public interface IDialog {
    void show();

    void dismiss();

    // 暂时隐藏，可用display恢复
    void hide();

    void display();
}
