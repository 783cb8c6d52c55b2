/*
 * Click handler for one breadcrumb: a tap asks the owning list view's presenter to close
 * everything after the Conversation this listener was built for.
 */
package app.views;

import android.view.View;

import app.model.Conversation;

final class BreadcrumbClickListener implements View.OnClickListener {
	final TaskListView owner;
	final Conversation task;

	BreadcrumbClickListener(TaskListView owner, Conversation task) {
		this.owner = owner;
		this.task = task;
	}

	public final void onClick(View v) {
		owner.presenter.closeAfter(task);
	}
}
