package parse;

import java.util.List;

import model.JsonModel;

/**
 * Makes the list and the items that a JSON array is read into.
 */
public interface ListFactory {

    /**
     * Takes the number of elements the list will hold.
     */
    List createList(int size);

    JsonModel createItem();
}
