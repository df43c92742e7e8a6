package org.cyvirix.lib.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miribex.xsplash.R;

/**
 * Opens an e-mail to the app's feedback address (the feedback_email setting).
 */
public class FeedbackHelper {

    private final Activity activity;

    public FeedbackHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // ACTION_SENDTO with a mailto: Uri lets only e-mail apps take the intent, with the address
        // already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        activity.startActivity(intent);
    }
}
