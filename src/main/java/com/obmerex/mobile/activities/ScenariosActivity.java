/*
 * Shows a paged list of scenarios, 20 per page, and opens either a scenario's details or the group
 * picker for a message. loadPage serves a page from the ApiClient cache when it can, and otherwise
 * starts a LoadTask on a WorkerThread. The cached path ends in handlePage, which appends the items
 * to scenarios and updates the adapter's footer. loadPage, handlePage and loadMoreIfNeeded share
 * the loading flag and currentPage, so only one next-page request is outstanding and each request
 * asks for the page after the last one handled.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmerex.assurancenm.R;

import app.util.ApiClient;

import app.presenters.ScenarioController;

import java.util.Vector;

import app.model.TimedValue;
import app.model.PageInfo;
import app.model.PagedResult;
import model.Scenario;

import app.service.MessageService;

import app.cache.WorkerThread;

import app.views.ActivityView;
import app.views.ScenarioView;

public class ScenariosActivity
extends BaseActivity
implements ScenarioController {
    ScenarioView view;
    /**
     * Items of every page handled so far, in order; onScenarioClick treats any position at or past
     * its size as a request for the next page.
     */
    Vector scenarios;
    String messageId;
    MessageService repository;
    private ScenarioCommentAdapter adapter;
    /**
     * Number of the last page handled; 0 means none yet, which onResume uses to start the first
     * load.
     */
    private int currentPage = 0;
    /**
     * True from the start of a network page load until handlePage runs.
     */
    boolean loading = false;

    /**
     * Hides the progress indicator and opens SelectGroupsActivity for the given activity's
     * messageId, passed under the MESSAGE_ID extra; being static, it takes the activity as a
     * parameter.
     */
    static void openSelectGroups(ScenariosActivity scenariosActivity) {
        scenariosActivity.view.hideProgress();
        String messageId = scenariosActivity.messageId;
        scenariosActivity.startActivity(new Intent(scenariosActivity, SelectGroupsActivity.class).putExtra("MESSAGE_ID", messageId));
    }

    protected final void handlePage(PagedResult pagedResult) {
        this.view.hideProgress();
        this.loading = false;
        // Page 1 replaces the list. An empty first page removes the footer, shows the empty state
        // and returns before currentPage is set, so currentPage stays 0 and the next onResume asks
        // for page 1 again.
        if (pagedResult.getPaging().getPageNumber() == 1) {
            this.scenarios.clear();
            if (pagedResult.getItems().size() == 0) {
                this.adapter.hasFooter = false;
                this.view.showEmpty();
                return;
            }
        }
        for (Scenario scenario : (Vector<Scenario>) pagedResult.getItems()) {
            this.scenarios.add(scenario);
        }
        ScenarioCommentAdapter scenarioAdapter = this.adapter;
        // The footer doubles as the load-more row and stays only while more pages remain.
        boolean hasMore = !pagedResult.isLastPage();
        switch (scenarioAdapter.mode) {
            case 0:
                scenarioAdapter.hasFooter = hasMore;
                break;
            default:
                scenarioAdapter.hasFooter = hasMore;
                break;
        }
        this.adapter.notifyDataSetChanged();
        // Recorded last so loadMoreIfNeeded asks for the page after this one; for example, after
        // page 3 is handled the next request is page 4.
        this.currentPage = pagedResult.getPaging().getPageNumber();
    }

    @Override
    public final void openScenarioDetails(Scenario scenario) {
        long id = scenario.getId();
        String description = scenario.getDescription();
        String name = scenario.getName();
        Intent intent = new Intent(this, ScenarioDetailsActivity.class).putExtra("ID", id).putExtra("DESCRIPTION", description).putExtra("NAME", name);
        this.startActivity(intent);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.scenarios_menu, menu);
        return true;
    }

    @Override
    public final void onScenarioClick(long position) {
        // A position past the loaded items is the footer row, so the tap becomes a load-more
        // request instead of an index into the vector.
        if (position >= (long)this.scenarios.size()) {
            this.loadMoreIfNeeded(position);
            return;
        }
        long scenarioId = ((Scenario)this.scenarios.elementAt((int)position)).getId();
        this.view.showProgress(this.getResources().getString(R.string.loading_details));
        this.getResources().getString(R.string.loading_details);
        // Details are fetched on a WorkerThread, so the click handler returns at once with the
        // progress indicator showing.
        ScenarioLoadTask scenarioLoadTask = new ScenarioLoadTask(this, scenarioId);
        WorkerThread.getInstance(scenarioLoadTask).start();
    }

    @Override
    public final void loadPage(int pageNumber, boolean refresh) {
        PagedResult pagedResult;
        // Pages are always 20 items, and this PageInfo also builds the cache key.
        PageInfo pageInfo = new PageInfo(pageNumber, 20);
        if (!refresh) {
            pagedResult = (PagedResult)ApiClient.getCached(AppHelper.scenariosKey(pageInfo));
        } else {
            // A refresh drops the cached scenario entries and skips the cache lookup, forcing a
            // network load.
            ApiClient.invalidate(new Object[]{TimedValue.SCENARIOS});
            pagedResult = null;
        }
        if (pagedResult == null) {
            // The first page gets a full progress indicator; later pages show a spinner in the
            // footer so the list stays visible.
            if (pageInfo.getPageNumber() == 1) {
                this.view.showProgress(this.getResources().getString(R.string.loading_scenarios));
            } else {
                this.adapter.showFooterSpinner();
            }
            this.getResources().getString(R.string.loading_scenarios);
            LoadTask loadTask = new LoadTask(this, pageInfo, 6);
            // Set before the task starts so a scroll or footer tap during the load cannot queue a
            // second request for the same page.
            this.loading = true;
            WorkerThread.getInstance(loadTask).start();
            return;
        }
        this.handlePage(pagedResult);
    }

    @Override
    public final void loadMoreIfNeeded(long position) {
        // A repeated call before the page arrives does nothing.
        if (position >= (long)this.scenarios.size() && !this.loading) {
            this.loadPage(this.currentPage + 1, false);
        }
    }

    @Override
    protected final ActivityView getView() {
        return this.view;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle(this.getResources().getString(R.string.scenarios));
        this.view = new ScenarioView(this.activity);
        this.view.setScenarioController(this);
        this.setContentView(this.view);
        this.repository = serviceFactory.createMessageService();
        this.scenarios = new Vector();
        this.adapter = new ScenarioCommentAdapter(this, 0);
        this.view.setItemAdapter(this.adapter);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The hardware menu key opens the view's own menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.view.openMenu();
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        return this.view.onScenarioRefresh(menuItem.getItemId());
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Only the first resume, or one after an empty first page, starts a load; later resumes
        // keep the list already shown.
        if (this.currentPage == 0) {
            this.loadPage(this.currentPage + 1, false);
        }
    }
}
