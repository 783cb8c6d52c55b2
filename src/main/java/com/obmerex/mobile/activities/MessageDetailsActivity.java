/*
 * Shows one message's details, using the id from the MESSAGE_ID extra. onResume calls
 * loadDetails(false), which shows details from the cache when found and otherwise starts an
 * ActivitySyncTask on a worker thread. reload clears the held details and forces the worker path.
 * The open methods start the statistics and info screens, passing the message id and, for the GWB
 * statistics screen, the responses as parallel arrays.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.model.GwbResponse;
import app.model.MessageDetails;
import app.model.TimedValue;
import app.service.MessageService;
import app.cache.WorkerThread;
import app.views.ActivityView;
import app.views.MessageDetailsView;

import app.util.ApiClient;

import app.presenters.MessageController;

public class MessageDetailsActivity extends BaseActivity implements MessageController {

    MessageService dataSource;

    /**
     * Null means not loaded yet. While it holds a value, loadDetails does nothing, so a later
     * resume does not fetch again.
     */
    MessageDetails details = null;

    String messageId;
    MessageDetailsView detailsView;

    @Override
    protected final ActivityView getView() {
        return detailsView;
    }

    private void loadDetails(boolean reload) {
        if (details == null) {
            // The cache key is a two-element array of the details marker and the message id.
            details = (MessageDetails) ApiClient.getCached(new Object[]{TimedValue.MESSAGE_DETAILS, messageId});

            // Example: on the first resume with a cache hit, the details are shown at once. A
            // reload takes the thread path even on a cache hit, because reload is true.
            if (details == null || reload) {
                detailsView.showLoading(getResources().getString(
                        R.string.loading_details));
                final Thread thread = WorkerThread.getInstance(new ActivitySyncTask(MessageDetailsActivity.this, 0));
                thread.start();
            } else {
                detailsView.showMessageDetails(details);
            }
        }
    }


    @Override
    public final void openGwbStatistics() {
        // Requires details to be loaded, since its responses are read directly.
        GwbResponse[] attachments = details.getResponses();
        Intent intent = new Intent(this, GWBStatisticsActivity.class).putExtra("MESSAGE_ID", messageId);

        if (attachments != null) {
            intent.putExtra("GWB_COUNT", attachments.length);
            String[] texts = new String[attachments.length];
            long[] indexes = new long[attachments.length];
            long[] counts = new long[attachments.length];
            // texts[i], indexes[i] and counts[i] come from the same response, and GWB_COUNT equals
            // the arrays' length.
            for (int i = 0; i < texts.length; i++) {
                texts[i] = attachments[i].getText();
                indexes[i] = attachments[i].getIndex();
                counts[i] = attachments[i].getCount();
            }
            intent.putExtra("TEXT_ARRAY", texts);
            intent.putExtra("INDEX_ARRAY", indexes);
            intent.putExtra("COUNT_ARRAY", counts);
        } else {
            // With no attachments, GWB_COUNT is 0 and the arrays are left out.
            intent.putExtra("GWB_COUNT", 0);
        }
        startActivity(intent);
    }

    @Override
    public final void openDeliveryStatistics() {
        startActivity(new Intent(this, DeliveryStatisticsActivity.class).putExtra("MESSAGE_ID", messageId));
    }

    @Override
    public final void openAllContactPoints() {
        // The three contact-point methods differ only in the action string, which tells the target
        // screen which set to show.
        startActivity(new Intent(this, ContactPointsStatisticsActivity.class)
                .setAction("com.obmerex.mobile.intent.action.SHOW_ALL_CONTACT_POINTS")
                .putExtra("MESSAGE_ID", messageId));
    }

    @Override
    public final void openVoiceContactPoints() {
        startActivity(new Intent(this, ContactPointsStatisticsActivity.class)
                .setAction("com.obmerex.mobile.intent.action.SHOW_VOICE_CONTACT_POINTS")
                .putExtra("MESSAGE_ID", messageId));
    }

    @Override
    public final void openTextContactPoints() {
        startActivity(new Intent(this, ContactPointsStatisticsActivity.class)
                .setAction("com.obmerex.mobile.intent.action.SHOW_TEXT_CONTACT_POINTS")
                .putExtra("MESSAGE_ID", messageId));
    }

    @Override
    public final void openMessageInfo() {
        // This screen uses the key "MessageID" rather than "MESSAGE_ID", to match what
        // MessageInfoActivity reads.
        startActivity(new Intent(this, MessageInfoActivity.class).putExtra("MessageID", messageId));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Message Details");

        dataSource = serviceFactory.createMessageService();

        // Assumes the launching intent carries extras.
        messageId = getIntent().getExtras().getString("MESSAGE_ID");

        detailsView = new MessageDetailsView(activity);

        detailsView.setController(this);

        setContentView(detailsView);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Loading on resume rather than on create means that returning to the screen tries again
        // while details are still null.
        loadDetails(false);
    }

    @Override
    public final void reload() {
        details = null;
        loadDetails(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.message_details_menu, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        detailsView.handleMenuItem(item.getItemId());
        return true;
    }

}
