/*
 * Two independent string slots, both null until set; nothing checks them or ties one to the other.
 */
package app.model;

public final class StringPair {
    private String first;
    private String second;

    public StringPair() {
    }

    public final String getSecond() {
        return this.second;
    }

    public final String getFirst() {
        return this.first;
    }

    public final void setSecond(String second) {
        this.second = second;
    }

    public final void setFirst(String first) {
        this.first = first;
    }
}
