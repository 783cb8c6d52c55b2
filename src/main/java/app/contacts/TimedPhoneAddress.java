package app.contacts;

import app.model.ContactPointType;
import app.model.Envelope;

/**
 * Representa informacion de direcciones de numeros de telefono
 * para contactos.
 *
 */
public final class TimedPhoneAddress
        extends AddressBase
        implements Envelope
{
    //Contiene información acerca del código del país.
    String countryCode;
    //Contiene información númerica del teléfono de la persona.
    String localNumber;
    long cascadeOrder;
    long countryId;

    /**
     * Reported as the voice kind.
     */
    @Override
    public final ContactPointType getKind()
    {
        return ContactPointType.VOICE_CONTACT_POINT;
    }

    @Override
    public final String getNumber()
    {
        return localNumber;
    }

    @Override
    public final String getCountryCode()
    {
        return countryCode;
    }

    @Override
    public final long getCascadeOrder()
    {
        return cascadeOrder;
    }

    /**
     * Built the same way as in PhoneAddress, for example "1" and "5550100" give "+15550100"; null
     * parts appear as "null".
     */
    @Override
    public final String getValue()
    {
        return "+" + countryCode + localNumber;
    }

    @Override
    public final long getCountryId()
    {
        return countryId;
    }

    public final void setCascadeOrder(long cascadeOrder)
    {
        this.cascadeOrder = cascadeOrder;
    }

    public final void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public final void setCountryId(long countryId)
    {
        this.countryId = countryId;
    }

    public final void setLocalNumber(String localNumber)
    {
        this.localNumber = localNumber;
    }


}
