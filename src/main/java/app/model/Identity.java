package app.model;

/**
 * Identity with a string id, a name and a colour.
 */
public interface Identity {  
    String getId();

    String getName();

    String getColor();
}
