package app.contacts;

import app.model.Batch;
import app.model.Record;

import java.util.Vector;

public final class AddressBook
        implements Batch
{

    long sequenceNumber;
    private String title;
    private String subtitle;
    /**
     * Elements are read back as Record in getEntry, so setItems must supply a Vector of Record
     * objects, or a ClassCastException follows.
     */
    Vector items = new Vector();

    @Override
    public final int getSize()
    {
        return items.size();
    }

    @Override
    public final Vector getEntries()
    {
        return items;
    }

    /** The first name. */
    @Override
    public final String getAddress()
    {
        return title;
    }

    @Override
    public final Record getEntry(int index)
    {
        // An index outside 0 to size minus one throws ArrayIndexOutOfBoundsException.
        return (Record) items.elementAt(index);
    }

    /** The last name. */
    @Override
    public final String getDisplayName()
    {
        return subtitle;
    }

    public final void addItem(AddressBase item)
    {
        items.addElement(item);
    }

    public final void setItems(Vector items)
    {
        this.items = items;
    }

    @Override
    public final long getId()
    {
        return sequenceNumber;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setSequenceNumber(long sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }
}
