/*
 * Searchable contacts screen. Typing in the search bar goes through a SearchTextWatcher in mode 0,
 * which either filters through the ContactsListListener or shows all contacts when the trimmed
 * text is empty. A single "no contacts" toast is made once and reused through showToast and
 * cancelToast. Row taps open a contact only when a network is connected or offline mode is set,
 * and row selection reports its position to onScrollEnd. A refresh from the menu or the dialog
 * scrolls to the top and reloads page 1.
 */
package app.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.session.AppHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.ContactsListListener;
import app.presenters.Presenter;

public final class ContactsSearchView
        extends ActivityView
        implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
    ContactsListListener presenter;

    EditText searchBar;

    /**
     * Made once in the constructor so that showToast and cancelToast act on the same instance; the
     * SuppressLint on the constructor covers creating it without calling show.
     */
    Toast toast;

    ListView contactList;

    @SuppressLint("ShowToast")
    public ContactsSearchView(final BaseActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.contacts_list, this);
        }

        searchBar = (EditText) this.findViewById(R.id.edt_searchbar);

        contactList = (ListView) this.findViewById(R.id.contact_list);

        contactList.setOnItemClickListener(this);
        contactList.setOnItemSelectedListener(this);

        toast = Toast.makeText(activity, "No Contacts Found", Toast.LENGTH_SHORT);

        // Mode 0 makes the watcher cast its owner to this class and read searchBar and presenter
        // directly, so both fields must stay visible within the package.
        searchBar.addTextChangedListener(new SearchTextWatcher(this, 0));
    }

    public void cancelToast() {
        toast.cancel();
    }

    public void clearSearch() {
        searchBar.setText("");
    }

    public Boolean handleMenuItem(final int itemId) {
        if (itemId == R.id.refresh) {
            // The list returns to its first row before page 1 is requested; FALSE is returned for
            // every id.
            contactList.setSelection(0);
            presenter.loadPage(1, true);
        }
        return Boolean.FALSE;
    }

    /** The options menu: Refresh only. */
    public int getRefreshMenu() {
        return R.menu.contact_details_menu;
    }

    /** The menu has nothing that changes with the list, so it is kept as it is. */
    public Boolean updateMenu(final Menu menu) {
        return Boolean.TRUE;
    }

    public void setListAdapter(final ListAdapter adapter) {
        contactList.setAdapter(adapter);
    }

    public void setPresenter(final Presenter presenter) {
        this.presenter = (ContactsListListener) presenter;
    }

    public void showRefreshMenu() {
        final CharSequence[] items =
                {"Refresh"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(_activity.getString(R.string.menu_title));
        // With action 0, DialogActionListener2 does the same as the Refresh menu item when entry 0
        // is chosen.
        builder.setItems(items, new DialogActionListener2(this, 0));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void showToast() {
        // Centring is applied on each show, before the toast appears.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onItemClick(final AdapterView parent,
                            final View view,
                            final int position,
                            final long id) {
        // The click opens the contact when a network is connected or AppHelper.offline (working offline) is
        // set; otherwise an alert is shown and its OK button uses action 1 of DialogActionListener.
        ConnectivityManager cm =
                (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network; because && binds
        // tighter than ||, offline mode alone is enough to open the contact.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnected() ||
                AppHelper.offline) {
            presenter.onItemClick(position);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage(_activity.getResources().getString(R.string.connection_failed));
            builder.setPositiveButton("OK", new DialogActionListener(this, 1));
            builder.show();
        }
    }

    public void onItemSelected(final AdapterView parent,
                               final View view,
                               final int position,
                               final long id) {
        // Selection, for example by keyboard or trackball, passes the position to onScrollEnd; it
        // is separate from a tap.
        presenter.onScrollEnd(position);
    }

    public void onNothingSelected(final AdapterView view) {
    }
}
