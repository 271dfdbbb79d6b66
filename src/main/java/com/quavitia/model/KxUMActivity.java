/*
 * An activity base that reports resume and pause to MobclickAgent. After onCreate it queues a call
 * to onContentViewShowed on the handler instead of calling it inline. The call is skipped if the
 * activity is already finishing when it runs.
 */
package com.quavitia.model;

import android.os.Bundle;

import com.quavitia.core.KxActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 带友盟统计的KxActivity；界面内容显示出来以后调用onContentViewShowed()
 */
public abstract class KxUMActivity extends KxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting, rather than calling directly, lets the content set up by onCreate come first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onContentViewShowed();
                }
            }
        });
    }

    /**
     * 界面内容已显示，子类在这里做耗时的界面初始化
     */
    protected void onContentViewShowed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
