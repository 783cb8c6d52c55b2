/*
 * Details screen for one Conversation, filled by setTask, which casts it to Group to read its
 * name, description, priority, status, location and labels. Items whose kind is not "MobileTask"
 * have the task_options area hidden and skip location and tags. prepareMenu shows the gwb and save
 * items only for that kind. Menu choices and the location and tags buttons go to the
 * DetailsListener set through setPresenter.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.contacts.Group;
import app.model.Conversation;
import app.presenters.DetailsListener;
import app.presenters.Presenter;

public final class TaskDetailsView extends ActivityView
        implements View.OnClickListener {
    /**
     * Null until setTask; prepareMenu checks for this.
     */
    Conversation task;

    private DetailsListener presenter;

    public TaskDetailsView(final BaseActivity activity) {
        super(activity);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.ims_details, this);
        }

        findViewById(R.id.location_button).setOnClickListener(this);

        findViewById(R.id.tags_button).setOnClickListener(this);
    }

    /**
     * prepareMenu hides the task-only items from the task set here.
     */
    public void setTask(final Conversation task) {
        // The Conversation passed in must be a Group, because every read below casts it.
        this.task = task;
        TextView textView = (TextView) findViewById(R.id.name);
        textView.setText(((Group) task).getName());

        textView = (TextView) findViewById(R.id.description);
        textView.setText(((Group) task).getDescription());

        // With no priority, the priority text and the colour views keep whatever they showed
        // before.
        if (((Group) task).getPriority() != null) {
            textView = (TextView) findViewById(R.id.priority);
            textView.setText(((Group) task).getPriority().getName());

            // A null colour hides the colour area. Otherwise '#' is prefixed, so getColor must
            // hold only the hex digits; Color.parseColor throws IllegalArgumentException for text
            // it cannot parse.
            if (((Group) task).getPriority().getColor() == null) {
                findViewById(R.id.color_container).setVisibility(View.GONE);
            } else {
               findViewById(R.id.color_container).setVisibility(View.VISIBLE);

               final Drawable colorDrawable = new ColorDrawable(Color.parseColor("#" +((Group) task).getPriority().getColor()));
               findViewById(R.id.color_container).setVisibility(View.VISIBLE);
               findViewById(R.id.color_indicator).setBackgroundDrawable(colorDrawable); 
            }
        }

        textView = (TextView) findViewById(R.id.status);
        textView.setText(((Group) task).getStatus());

        // The task_options area is hidden for any other kind, and the return leaves location and
        // tags unfilled.
        if (!(((Group) task).getKind().equals("MobileTask"))) {
            findViewById(R.id.task_options).setVisibility(View.GONE);
            return;
        }

        // A null location, a null name or an empty name all show the no_location text.
        if ((((Group) task).getLocation() != null) && 
        		((Group) task).getLocation().getName() != null && !((Group) task).getLocation().getName().equals("")) {
            textView = (TextView) findViewById(R.id.location);
            textView.setText(((Group) task).getLocation().getName());
        } else {
            textView = (TextView) findViewById(R.id.location);
            textView.setText(_activity.getText(R.string.no_location));
        }

        textView = (TextView) findViewById(R.id.tags);

        // The "choose" text stays as the default when the labels are null or the count is 0.
        String tags = _activity.getText(R.string.choose).toString();

        if (((Group) task).getLabels() != null && ((Group) task).getLabelCount() > 0) {
            tags = "";
            // Names are joined with ", " and no separator before the first. Example: labels A, B
            // and C give "A, B, C".
            for (long index = 0; index < ((Group) task).getLabelCount(); index++) {
            	String tag = tags.equals("")? ((Group) task).getLabel(index)
                        .getName() : ", "
                        + ((Group) task).getLabel(index)
                        .getName();
                tags += tag;
            }
        }

        textView.setText(tags);
    }

    public Boolean prepareMenu(final Menu menu) {
        // Until setTask the item's type is unknown; the activity has the menu prepared again then.
        if (task != null) {
            menu.findItem(R.id.gwb).setVisible(task.getKind().equals("MobileTask"));
            menu.findItem(R.id.save).setVisible(task.getKind().equals("MobileTask"));
        }
        return Boolean.TRUE;
    }

    /**
     * Unknown ids do nothing, and FALSE is returned for every id.
     */
    public Boolean handleMenuItem(final int itemId) {
        switch (itemId) {
            case R.id.gwb:
                presenter.onGwbClick();
                break;
            case R.id.comments:
                presenter.onCommentsClick();
                break;
            case R.id.save:
                presenter.onSave();
                break;
            case R.id.close:
                presenter.onCloseClick();
                break;
            default:
                // nothing
        }

        return Boolean.FALSE;
    }

    public void setPresenter(final Presenter presenter) {
        this.presenter = (DetailsListener) presenter;
    }

    public void onClick(final View view) {
        // Only the location and tags buttons register this listener, so only their ids arrive
        // here.
        switch (view.getId()) {
            case R.id.location_button:
                presenter.onLocationsClick();
                break;
            case R.id.tags_button:
                presenter.onTagsClick();
                break;
            default:
                // not reached
        }
    }
}
