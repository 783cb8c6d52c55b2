/*
 * Batch of address entries with the owner's id and first and last name. Entries are appended one
 * at a time through addItem, or a whole Vector is swapped in through setItems, and read back by
 * index or as the full Vector.
 */
package app.contacts;

import app.model.Batch;
import app.model.Record;

import java.util.Vector;

public final class AddressBook
        implements Batch
{

    long id;
    private String firstName;
    private String lastName;
    /**
     * Starts empty. getEntries returns this same Vector rather than a copy, so changes a caller
     * makes to it show up in getSize and getEntry.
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
    public final String getFirstName()
    {
        return firstName;
    }

    @Override
    public final Record getEntry(int index)
    {
        // An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException. An element
        // that is not a Record, which setItems can supply, throws ClassCastException here.
        return (Record) items.elementAt(index);
    }

    /** The last name. */
    @Override
    public final String getLastName()
    {
        return lastName;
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
        return id;
    }

    public final void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public final void setId(long id)
    {
        this.id = id;
    }

    public final void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
}
