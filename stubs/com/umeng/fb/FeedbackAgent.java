/*
 * Stand-in for Umeng's feedback SDK, which can't be had here: the feedback
 * screen of the service is not rebuilt; starting it is only logged.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback requested from " + context.getClass().getName());
    }
}
