package app.model;

import java.util.Vector;

/**
 * A group of records that can be sent to as one destination.
 */
public interface Batch extends Addressable {
    //  Returns a record from the batch
    //  @param index The record index
    //  @returns The record
    Record getEntry(int index);

    /**
     * All records in the batch.
     */
    Vector getEntries();

    //  Returns the count of records in the batch
    int getSize();
}
