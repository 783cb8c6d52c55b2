/*
 * Feeds a list from one of two activities, chosen by mode. Mode 0 reads the contact loaded into
 * ContactDetailsActivity and draws a ContactPointRowView for each entry. Any other mode reads
 * IMSTagActivity.tags and draws a CheckRowView for each tag, checked when a tag with the same name
 * is in selectedTags. Every method casts the stored activity according to mode, so mode and
 * activity must match; the two one-argument constructors pair them.
 */
package com.obmerex.mobile.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;
import com.obmerex.mobile.view.CustomCheckBox;

import app.model.ContactPointType;
import app.model.Record;
import app.model.Recipient;
import app.model.ResolvedRecipient;
import widgets.CheckRowView;
import widgets.ContactPointRowView;

import java.util.Iterator;

/**
 * Lists the contact points of a contact (mode 0) or the tags of a message with
 * their selection state (any other mode).
 */
final class ActivityAdapter extends BaseAdapter
{
    /**
     * 0 means contact points and any other value means tags; it is public and can be changed, but
     * the activity cast must still fit.
     */
    public int mode;
    final BaseActivity activity;

    @Override
    public final int getCount()
    {
       // Before the contact has loaded, contact is null and the count is 0, so the list shows
       // empty instead of failing.
       switch(mode)
       {
	        default:
	        	return ((IMSTagActivity)activity).tags.size();
	        case 0: 
		        return ((ContactDetailsActivity)activity).contact == null ? 0 : ((ContactDetailsActivity)activity).contact.getSize();
       }
    }

    @Override
    public final Object getItem(int i)
    {
        switch(mode)
        {
        default:
            return (ResolvedRecipient)((IMSTagActivity)activity).tags.get(i);
            
        case 0: 
            return ((ContactDetailsActivity)activity).contact.getEntry(i);
        }
    }

    @Override
    public final long getItemId(int i)
    {
       // Tag rows all report id 0, while contact point rows report their contact point id.
       switch(mode)
       {
	       default:
	       	return 0;
	       case 0:
		       return ((ContactDetailsActivity)activity).contact.getEntry(i).getContactPointId();
       }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        switch(mode)
        {
        case 0:
        	Record record = ((ContactDetailsActivity)activity).contact.getEntry(position);
            ContactPointRowView contacts = (ContactPointRowView)view;
            // The list passes back an old row for reuse when it has one; a new row is built only
            // when none is given.
            if(contacts == null)
            {
            	getCount();
            	contacts = new ContactPointRowView(((ContactDetailsActivity)activity).activity);
            }
            // Values are hidden unless the session allows showing them
            boolean flag = SWNApplication.getSession().getFeatures().hasContactPointView();
			((TextView)contacts.findViewById(R.id.device_label)).setText(record.getLabel());
			((TextView)contacts.findViewById(R.id.value_label)).setText(flag ? record.getValue() : "");
			ContactPointType contactpointtype = record.getKind();
			// Voice points get the voice icon; text message and BlackBerry points share the text
			// icon; every other kind falls back to the envelope.
			if(contactpointtype.equals(ContactPointType.VOICE_CONTACT_POINT))
			    ((ImageView)contacts.findViewById(R.id.modality_image)).setImageResource(R.drawable.voice_cp);
			else
			if(contactpointtype.equals(ContactPointType.TEXT_MESSAGE_CONTACT_POINT) || contactpointtype.equals(ContactPointType.BLACKBERRY_CONTACT_POINT))
			    ((ImageView)contacts.findViewById(R.id.modality_image)).setImageResource(R.drawable.text_cp);
			else
			    ((ImageView)contacts.findViewById(R.id.modality_image)).setImageResource(R.drawable.envelope);
			return contacts;
			
        default:
        	CheckRowView tagRow = (CheckRowView)view;
            Recipient recipient = (ResolvedRecipient)((IMSTagActivity)activity).tags.get(position);
            if(tagRow == null)
            {
            	tagRow = new CheckRowView(((IMSTagActivity)activity).activity);
            }
            ((TextView)tagRow.findViewById(R.id.device_label)).setText(recipient.getName());
            ((CustomCheckBox)tagRow.findViewById(R.id.check_box)).setCheckedState(false);
            // Linear search that matches by name, not by object, and stops at the first match;
            // with an empty selection the row stays unchecked.
            Iterator iterator = ((IMSTagActivity)activity).selectedTags.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Recipient selectedTag = (ResolvedRecipient)iterator.next();
                if(recipient.getName().equals(selectedTag.getName()))
                {
                    ((CustomCheckBox)tagRow.findViewById(R.id.check_box)).setCheckedState(true);
                    break;
                }
            } while(true);
            return tagRow;
        }
    }

    /**
     * General form; callers must choose a mode that fits the activity class.
     */
    public ActivityAdapter(BaseActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    public ActivityAdapter(ContactDetailsActivity activity)
    {
        this(activity, 0);
        mode = 0;
    }
    
    public ActivityAdapter(IMSTagActivity activity)
    {
        this(activity, 1);
        mode = 1;
    }
}
