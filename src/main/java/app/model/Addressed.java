package app.model;

/**
 * A contact point with a number, a country code and a carrier.
 */
public interface Addressed extends Record {  
    String getNumber();

    String getCountryCode();

    String getCarrier();
}
