/*
 * Dialog styled with R.style.NewDialog whose content is a single ProgressBar; the shorter show
 * overloads fill in defaults and pass down to the six-argument one, which builds, configures and
 * shows the dialog and returns it so the caller can dismiss it later.
 */
package com.velnelia.nyteamappliction.General;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velnelia.nyteamappliction.R;

public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
                                        CharSequence message) {
        // Defaults here: indeterminate false, not cancelable, no cancel listener.
        return show(context, title, message, false);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate,
                                        boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        // A null listener, as the shorter overloads pass, simply sets no cancel callback.
        dialog.setOnCancelListener(cancelListener);
        /* The next line will add the ProgressBar to the dialog. */
        dialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog is already showing when returned, so callers dismiss it rather than show it.
        dialog.show();
        return dialog;
    }
}
