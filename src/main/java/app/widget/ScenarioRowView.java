package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import app.views.ScenarioView;
import model.Scenario;

/**
 * A row of the scenarios list: the scenario's name and a button that opens its details. A tap on
 * the row itself is the list's item click.
 */
public final class ScenarioRowView extends ListRowView implements View.OnClickListener {

    private final TextView nameLabel;
    private ScenarioView listener;
    private Scenario scenario;

    public ScenarioRowView(Context context) {
        super(context, R.layout.row_scenario);
        nameLabel = (TextView) findViewById(R.id.scenario_name);
        // Only the details button listens here; a tap on the rest of the row stays the list's item
        // click.
        findViewById(R.id.scenario_details_button).setOnClickListener(this);
    }

    public void setListener(ScenarioView listener) {
        this.listener = listener;
    }

    public void bind(Scenario scenario) {
        this.scenario = scenario;
        nameLabel.setText(scenario.getName());
    }

    @Override
    public void onClick(View view) {
        // setListener and bind must both have been called before the first tap, else listener or
        // scenario is null.
        listener.openScenarioDetails(scenario);
    }
}
