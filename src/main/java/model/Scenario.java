package model;

/**
 * A message scenario as the alerting service lists it: its id, name and description.
 */
public final class Scenario {

    private final long id;
    private final String name;
    private final String description;

    /**
     * Set once here; name and description may be null when the service leaves them out.
     */
    public Scenario(long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }
}
