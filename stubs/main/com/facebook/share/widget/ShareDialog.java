package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;

// Stand-in for the Facebook SDK share dialog: no Facebook service is reachable, so it shows the
// link content it is given (quote and link) in a plain dialog.
public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Facebook")
                .setMessage(content.getQuote() + "\n" + content.getContentUrl())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
