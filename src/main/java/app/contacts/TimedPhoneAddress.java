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
    long startTime;
    long endTime;

    /**
     * Reported as the voice kind; getTo returns countryCode and getFrom returns localNumber.
     */
    @Override
    public final ContactPointType getKind()
    {
        return ContactPointType.VOICE_CONTACT_POINT;
    }

    @Override
    public final String getFrom()
    {
        return localNumber;
    }

    @Override
    public final String getTo()
    {
        return countryCode;
    }

    @Override
    public final long getCreatedAt()
    {
        return startTime;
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

    /**
     * No rule links the two times; endTime may be earlier than startTime.
     */
    @Override
    public final long getUpdatedAt()
    {
        return endTime;
    }

    public final void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public final void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public final void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public final void setLocalNumber(String localNumber)
    {
        this.localNumber = localNumber;
    }


}
