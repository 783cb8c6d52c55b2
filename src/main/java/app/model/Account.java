/*
 * Holds an account's name and delivery state, both null until set; the setters store whatever they
 * get and check nothing.
 */
package app.model;

public final class Account {
    private String name;
    private DeliveryState status;

    public final String getName() {
        return this.name;
    }

    public final DeliveryState getStatus() {
        return this.status;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setStatus(DeliveryState status) {
        this.status = status;
    }
}
