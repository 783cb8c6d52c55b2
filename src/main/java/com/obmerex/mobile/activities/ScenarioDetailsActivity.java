/*
 * Shows a scenario's name and description from the NAME and DESCRIPTION extras. onCreate stores
 * both strings, and onResume passes each one to the view only when it is non-null.
 */
package com.obmerex.mobile.activities;

import android.os.Bundle;

import com.obmerex.assurancenm.R;

import app.views.ActivityView;
import app.views.ScenarioDetailsView;

public class ScenarioDetailsActivity extends BaseActivity {

    ScenarioDetailsView scenarioView;

    String scenarioName;

    String scenarioDescription;

    @Override
    protected final ActivityView getView() {
        return scenarioView;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(this.getResources().getString(R.string.scenario_details));

        scenarioView = new ScenarioDetailsView(activity);

        setContentView(scenarioView);

        // Assumes the launching intent carries extras. A missing key gives null, which onResume
        // skips.
        scenarioName = this.getIntent().getExtras().getString("NAME");
        scenarioDescription = this.getIntent().getExtras()
                .getString("DESCRIPTION");
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Applied on every resume, so the values are set again each time the screen comes back.
        if (scenarioName != null) {
            scenarioView.setName(scenarioName);
        }

        if (scenarioDescription != null) {
            scenarioView.setDescription(scenarioDescription);
        }
    }

}
