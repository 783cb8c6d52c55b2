/*
 * Collects a search filter, result types and optional tags, then opens the console with them. When
 * launched with FILTER or TAG_NAMES extras, it prefills the form from the same extras it later
 * sends. Tags are chosen through the tag picker under request 1 and kept as a Vector of
 * GroupMember. onSearch checks the filter and the types, packs the tags into parallel id and name
 * arrays, starts the console and closes this screen.
 */
package com.obmerex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.obmerex.assurancenm.R;

import app.contacts.GroupMember;
import app.presenters.SearchListener;
import app.model.ResolvedRecipient;
import app.views.ActivityView;
import app.views.SearchFilterView;

import java.util.Vector;

public class IMSSearchActivity extends BaseActivity implements SearchListener
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setTitle (R.string.search);

        view = new SearchFilterView (activity);
        view.setPresenter (this);
        setContentView (view);

        Intent data = getIntent();

        // The form is prefilled only if a filter or tag names were passed. Otherwise tags stays
        // null and the view shows no tags.
        if (data.getStringExtra ("FILTER") != null ||
            data.getStringExtra ("TAG_NAMES") != null)
        {
            ((EditText) view.findViewById (R.id.filter)).setText (data.getStringExtra ("FILTER"));
            view.setSelectedTypes (data.getStringExtra ("SEARCH_TYPES"));

            String[] ids = data.getStringArrayExtra("TAG_IDS");
            String[] names = data.getStringArrayExtra("TAG_NAMES");

            // Tags are rebuilt only when both arrays are present; the names array needs at least
            // as many entries as the ids array.
            if (ids != null && names != null)
            {
                tags = new Vector<GroupMember>();

                for (int i = 0; i < ids.length; i++)
                {
                    GroupMember tag = new GroupMember();
                    tag.setMemberId (ids [i]);
                    tag.setDisplayName (names [i]);
                    tags.add (tag);
                }
            }
        }
        view.showTags (tags);
    }

    @Override
    public void onSearch (String resultType, String filter)
    {
        boolean valid = true;
        // The checks run in order, so only the first failure is shown. For example, a filter of "
        // " trims to empty and reports the empty-filter message, and the type is not checked.
        if (TextUtils.isEmpty (filter.trim()))
        {
            valid = false;
            view.showError (getString (R.string.empty_filter_message));
        }
        else if (TextUtils.isEmpty (resultType.trim()))
        {
            valid = false;
            view.showError (getString (R.string.select_type_message));
        }

        if (!valid)
            return;

        Vector labels = tags;

        // The intent uses the same extra names that onCreate reads, so a filter in this form can
        // prefill the search screen.
        Intent intent = new Intent ("com.obmerex.mobile.intent.action.IMS_CONSOLE");
        {
            intent.putExtra("FILTER", filter);
        }

        {
            intent.putExtra("SEARCH_TYPES", resultType);
        }

        // Null tags add no tag extras. An empty vector adds two empty arrays.
        if (labels != null)
        {
            String[] ids = new String[labels.size()];
            String[] names = new String[labels.size()];
            for (int i = 0; i < labels.size(); i++)
            {
                ids[i] = ((ResolvedRecipient) labels.get(i)).getId();
                names[i] = ((ResolvedRecipient) labels.get(i)).getName();
            }
            intent.putExtra("TAG_IDS", ids);
            intent.putExtra("TAG_NAMES", names);
        }

        startActivity (intent);
        finish();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);
        // Only an OK result changes the tags. If the arrays are missing, tags becomes an empty
        // vector while the view is told to show none.
        if (requestCode == 1 && data != null && resultCode == RESULT_OK)
        {
            String[] ids = data.getStringArrayExtra("IDS");
            String[] names = data.getStringArrayExtra("NAMES");
            tags = new Vector<GroupMember>();
            if (ids != null && names != null)
            {
                for (int i = 0; i < ids.length; i++)
                {
                    GroupMember tag = new GroupMember();
                    tag.setMemberId (ids [i]);
                    tag.setDisplayName (names [i]);
                    tags.add (tag);
                }
                view.showTags (tags);
            }
            else
            {
                view.showTags (null);
            }
        }
    }

    @Override
    public void onTagsClick ()
    {
        // The picker gets an empty id and the current tags, which may be null.
        startActivityForResult (IMSTagActivity.createIntent (this, "", tags), 1);
    }

    SearchFilterView view;
    private Vector tags;

    @Override
    protected ActivityView getView ()
    {
        return view;
    }
}
