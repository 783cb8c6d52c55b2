package app.views;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

/**
 * A scenario's name and description.
 */
public final class ScenarioDetailsView extends ActivityView {

    private final TextView nameLabel;
    private final TextView descriptionLabel;

    public ScenarioDetailsView(BaseActivity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated into this view, so the labels below are its children; the setters fail if
        // either id is missing from scenario_details.
        LayoutInflater.from(activity).inflate(R.layout.scenario_details, this);
        nameLabel = (TextView) findViewById(R.id.scenario_details_name);
        descriptionLabel = (TextView) findViewById(R.id.scenario_details_description);
    }

    public void setName(String name) {
        nameLabel.setText(name);
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }
}
