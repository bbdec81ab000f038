// Stand-in for the Facebook SDK (sharing is not rebuilt): no share screen opens; the dialog
// keeps the content it was shown.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private SharePhotoContent shownContent;

    public ShareDialog(Activity activity) {
    }

    public void show(SharePhotoContent content) {
        shownContent = content;
    }

    public SharePhotoContent getShownContent() {
        return shownContent;
    }
}
