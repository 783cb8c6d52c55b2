package app.model;

/**
 * A contact point with a number, a country code, a cascade order and a country id.
 */
public interface Envelope extends Record {
    String getNumber();

    long getCascadeOrder();

    String getCountryCode();

    long getCountryId();
}
