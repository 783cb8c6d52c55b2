/*
 * Plain contacts list screen built on the same contacts_list layout as the search screen, with its
 * search bar hidden. Row taps go to the ContactsPresenter by position, and a refresh from the menu
 * or from the one-entry dialog calls loadContact(true). The presenter must be set through
 * setPresenter before any of these events, since each one dereferences it.
 */
package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.presenters.ContactsPresenter;
import app.presenters.Presenter;

public final class ContactsListView
        extends ActivityView
        implements AdapterView.OnItemClickListener {
    ContactsPresenter presenter;

    private ListView contactList;

    public ContactsListView(final BaseActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.contacts_list, this);
        }

        final EditText searchBar = (EditText) this.findViewById(R.id.edt_searchbar);
        // GONE rather than INVISIBLE, so the unused field takes no space above the list.
        searchBar.setVisibility(View.GONE);

        contactList = (ListView) this.findViewById(R.id.contact_list);
        contactList.setOnItemClickListener(this);
    }

    /**
     * The id argument is ignored, so any item routed here reloads the contacts; TRUE is returned.
     */
    public Boolean refreshFromMenu(final int id) {
        presenter.loadContact(true);
        return Boolean.TRUE;
    }

    public void setListAdapter(final ListAdapter adapter) {
        contactList.setAdapter(adapter);
    }

    public void setPresenter(final Presenter presenter) {
        this.presenter = (ContactsPresenter) presenter;
    }

    /**
     * The dialog has a single entry at index 0, and the choice is handled by DialogActionListener
     * with action 0.
     */
    public void showRefreshMenu() {
        final CharSequence[] items =
                {"Refresh"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(_activity.getString(R.string.menu_title));
        builder.setItems(items, new DialogActionListener(this, 0));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void onItemClick(final AdapterView parent,
                            final View view,
                            final int position,
                            final long id) {
        // The position is the list row index and is passed on unchanged.
        presenter.onItemClicked(position);
    }
}
