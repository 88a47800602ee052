package com.velvatro.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * The download's progress dialog: the third tap on the screen cancels it.
 */
public class RGProgressDialog extends ProgressDialog {
    private int tapCount = 0;

    public RGProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ++tapCount >= 3) {
            cancel();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
