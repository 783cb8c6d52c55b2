package app.model;

/**
 * Identity with a string id, a name and an alias.
 */
public interface Identity {  
    String getId();

    String getName();

    String getAlias();
}
