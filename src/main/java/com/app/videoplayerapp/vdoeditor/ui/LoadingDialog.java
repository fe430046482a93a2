/*
 * Shows one non-cancelable loading dialog at a time, kept in a static field so any caller can
 * replace or hide it. showLoading dismisses the current dialog and builds a new one with the
 * message. It also exposes that dialog's second text view through secondaryMessage. hideLoading
 * dismisses the dialog and drops the reference. Both methods synchronize on the class.
 */
package com.app.videoplayerapp.vdoeditor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limest.videoeditor.videoplayer.videovault.R;

public class LoadingDialog extends Dialog {
    private static volatile LoadingDialog instance;
    public static TextView secondaryMessage;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static synchronized void showLoading(Context context, CharSequence message) {
        try {
            // The context must be an Activity, since it is cast. A showing dialog is dismissed
            // here only while that activity is not finishing.
            if (instance != null && instance.isShowing() && !((Activity) context).isFinishing()) {
                instance.dismiss();
            }

            instance = new LoadingDialog(context);
            instance.setContentView(R.layout.dialog_loading_dialog);

            TextView messageView = instance.findViewById(R.id.tvMessage);
            // Static, so it points at the second message view of the latest dialog and can be
            // updated from elsewhere while that dialog shows.
            secondaryMessage = instance.findViewById(R.id.tvMessage2);

            instance.setCancelable(false);

            if (instance != null && !instance.isShowing() && context != null && !((Activity) context).isFinishing()) {
                messageView.setText(message);
                instance.show();
                // Layout and background are set after show, widening the window to full width with
                // a transparent frame.
                instance.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                instance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from any step is printed and swallowed, leaving instance
            // as last assigned.
            e.printStackTrace();
        }
    }

    public static synchronized void hideLoading() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showLoading starts from
            // nothing.
            instance = null;
        } catch (IllegalArgumentException e) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; it is only logged here.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
