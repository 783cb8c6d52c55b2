package app.views;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.Presenter;
import app.presenters.ScenarioController;
import model.Scenario;

/**
 * The scenarios list: a tap on a scenario sends from it, its details button shows it, and the
 * footer row (tapped or selected) loads the next page. When page 1 is empty a "no scenarios" text
 * takes the list's place.
 */
public final class ScenarioView extends ActivityView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    ScenarioController scenarioController;
    ListView scenarioList;

    public ScenarioView(BaseActivity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(activity).inflate(R.layout.scenarios, this);
        scenarioList = (ListView) findViewById(R.id.scenario_list);
        scenarioList.setOnItemClickListener(this);
        scenarioList.setOnItemSelectedListener(this);
    }

    public void setScenarioController(Presenter controller) {
        // The cast fails unless a ScenarioController is given.
        scenarioController = (ScenarioController) controller;
    }

    public void setItemAdapter(ListAdapter adapter) {
        scenarioList.setAdapter(adapter);
    }

    /** From then on the list gives way to the "no scenarios" text whenever it is empty. */
    public void showEmpty() {
        // setItemAdapter must have set a BaseAdapter first, or the cast below fails; the notify
        // redraws the list with the empty view in place.
        scenarioList.setEmptyView(findViewById(R.id.empty_scenarios));
        ((BaseAdapter) scenarioList.getAdapter()).notifyDataSetChanged();
    }

    /** The MENU key's dialog: its only entry, Refresh, reloads page 1. */
    public void openMenu() {
        // The chosen entry goes to DialogActionListener2 with this view and kind 5.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_title)
                .setItems(new String[]{"Refresh"}, new DialogActionListener2(this, 5))
                .show();
    }

    /**
     * Returns true only for the refresh id, so other items stay unhandled here.
     */
    public boolean onScenarioRefresh(int itemId) {
        if (itemId == R.id.refresh) {
            // Back to the top first, since page 1 is loaded again.
            scenarioList.setSelection(0);
            scenarioController.loadPage(1, true);
            return true;
        }
        return false;
    }

    /** Called by a row's details button. */
    public void openScenarioDetails(Scenario scenario) {
        scenarioController.openScenarioDetails(scenario);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        scenarioController.onScenarioClick(position);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Selection (keys or trackball) can land on the footer too; the controller decides from
        // the position whether another page is due.
        scenarioController.loadMoreIfNeeded(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
