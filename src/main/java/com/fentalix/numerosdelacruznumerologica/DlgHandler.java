/*
 * Lets other threads update or close a dialog on this Handler's thread. doMsg stores the text in a
 * shared field and posts message 1, which handleMessage then applies, while message 0 dismisses
 * the dialog. setDialog must be called before either message has any effect.
 */
package com.fentalix.numerosdelacruznumerologica;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

class DlgHandler extends Handler {

    String mensa;
    Dialog dialog = null;
    public void setDialog(Dialog d) {
        dialog = d;
    }

    public void setMsg(String msg) {
        mensa = msg;
    }

    public void doMsg(String msg) {
        setMsg(msg);
        // The text is read only when the message is handled, so a second doMsg sent before that
        // overwrites the first.
        sendEmptyMessage(1);
    }

    // 0 closes the dialog, 1 updates its message
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A close that arrives before setDialog is ignored.
                if (dialog != null)
                    dialog.dismiss();
                break;
            case 1:
                // The instanceof check also rejects null, so updates sent with no dialog, or with
                // a non-AlertDialog, are silently skipped.
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setMessage(mensa);
                }
                break;
        }
    }
};
