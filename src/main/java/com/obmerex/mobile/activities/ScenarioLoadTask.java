/*
 * Loads a scenario's details in the background and restores them as a new message. It fetches the
 * scenario by id, writes a freshly generated message id to activity.messageId, stamps that id and
 * the scenario id onto the scenario's message, and then passes the scenario to restoreScenario. A
 * failure posts a FailureTask to the activity's UI thread, and completion posts a UiTask.
 */
package com.obmerex.mobile.activities;

import app.model.TransmissionRecord;
import app.service.MessageService;
import app.session.Session;
import app.task.BackgroundTask;
import com.obmerex.mobile.SWNApplication;

final class ScenarioLoadTask extends BackgroundTask {
    final ScenariosActivity activity;
    /**
     * Set only by runInBackground.
     */
    TransmissionRecord scenario;
    final long scenarioId;

	@Override
	public final void runInBackground() {
		MessageService repository = activity.repository;
		final Session session = SWNApplication.getSession();

		scenario = repository.getScenarioDetails(scenarioId, session);

		// Assign a fresh message id to the loaded scenario
		activity.messageId = android.support.v4.media.session.AppHelper.newId();

		// The message is stamped before restoreScenario runs, so the restored record carries the
		// new id and the id of its source scenario.
		scenario.getMessage().setMessageId(activity.messageId);
		scenario.getMessage().setScenarioId(scenarioId);

		activity.repository.restoreScenario(SWNApplication.getSession(), scenario, activity.messageId);
	}

	@Override
	public final void onError(Exception e) {
		activity.runOnUiThread(new FailureTask(this, e, 10));
	}

	@Override
	public final void onComplete() {
        activity.runOnUiThread(new UiTask(11, this));
	}

    ScenarioLoadTask(ScenariosActivity activity, long scenarioId) {
        this.activity = activity;
        this.scenarioId = scenarioId;
    }
}
