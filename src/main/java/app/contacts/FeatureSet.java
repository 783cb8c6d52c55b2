/*
 * Records feature names as they are added and answers capability questions by searching that list.
 * Each has method checks for one fixed name, ignoring case.
 */
package app.contacts;

import java.util.ArrayList;
import java.util.Iterator;

public final class FeatureSet
{
    /**
     * Duplicates are kept, since addFeature appends without checking. A repeated name does not
     * change any answer.
     */
    ArrayList features = new ArrayList();

    /**
     * Linear scan that returns on the first case-insensitive match. For example, after
     * addFeature("gwb"), hasGwb is true. An empty list returns false at once, and a null entry
     * throws NullPointerException when reached.
     */
    private boolean containsFeature(String name)
    {
        Iterator i = features.iterator();
        do
        {
            if (!i.hasNext())
                return false;
            String feature = (String) i.next();
            if (feature.equalsIgnoreCase(name))
                return true;
        } while (true);
    }

    public final void addFeature(String name)
    {
        features.add(name);
    }

    public final boolean hasSendMsg()
    {
        return containsFeature("SEND_MSG");
    }

    public final boolean hasAndroidSendMsg()
    {
        // Both names must be present, so adding only ANDROID_SEND_MSG still gives false.
        return containsFeature("ANDROID_SEND_MSG") && containsFeature("SEND_MSG");
    }

    public final boolean hasConfCall()
    {
        return containsFeature("CONFCALL");
    }

    public final boolean hasGwb()
    {
        return containsFeature("GWB");
    }

    public final boolean hasImsManager()
    {
        return containsFeature("IMS_MANAGER");
    }

    public final boolean hasContactPointView()
    {
        return containsFeature("ContactPoint:View");
    }
}
