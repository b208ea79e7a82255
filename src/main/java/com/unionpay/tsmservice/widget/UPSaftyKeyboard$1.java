package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1
    implements Handler.Callback
{

    final UPSaftyKeyboard keyboard;

    UPSaftyKeyboard$1(UPSaftyKeyboard upsaftykeyboard)
    {
        keyboard = upsaftykeyboard;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            if(keyboard.showListener != null)
                keyboard.showListener.onShow();
            return true;

        case 1:
            if(keyboard.hideListener != null)
                keyboard.hideListener.onHide();
            // Runs after the hide listener, whether or not one is set.
            UPSaftyKeyboard.onKeyboardHidden(keyboard);
            return true;

        case 2:
            // arg1 carries the new editor value to report
            if(keyboard.editorChangeListener != null)
            {
                // currentEditorId is updated only when a listener is registered; otherwise the
                // previous id is kept.
                keyboard.currentEditorId = message.arg1;
                keyboard.editorChangeListener.onEditorChanged(keyboard.currentEditorId);
            }
            return true;

        default:
            // Returning false lets the Handler's own handleMessage process any other message code.
            return false;
        }
    }
}
