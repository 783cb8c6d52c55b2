/*
 * Shows general info for the message whose id comes from the MessageID extra. While details is
 * null, every onResume shows a loading indicator and starts a MessageLoadTask on a worker thread.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import com.obmerex.assurancenm.R;

import app.model.MessageDetails;
import app.service.MessageService;
import app.cache.WorkerThread;
import app.views.ActivityView;
import app.views.MessageInfoView;

public class MessageInfoActivity extends BaseActivity {

    MessageService dataSource;

    /**
     * Null means not loaded. It is protected so code outside this class can set it.
     */
    protected MessageDetails details;

    MessageInfoView infoView;

    String messageId;

    @Override
    protected final ActivityView getView() {
        return infoView;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Message Info");
        dataSource = serviceFactory.createMessageService();

        infoView = new MessageInfoView(activity);
        // Key "MessageID", matching what MessageDetailsActivity writes.
        messageId = getIntent().getExtras().getString("MessageID");

        setContentView(infoView);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Once details is set, later resumes start no new load.
        if (details == null) {
            infoView.showLoading(getResources().getString(
                    R.string.loading_details));
            Thread thread = WorkerThread
                    .getInstance(new MessageLoadTask(MessageInfoActivity.this, 1));
            thread.start();
        }
    }

}
