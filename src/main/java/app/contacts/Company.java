/*
 * Identity for a company, holding an id, a name and a color, with equality decided by id alone.
 */
package app.contacts;

import app.model.Identity;

/**
 * Represents a company.
 *
 */
public final class Company
        implements Identity {
    private String companyId;
    private String companyName;
    private String color;

    @Override
    public final String getColor() {
        return color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Matches any Identity whose getId equals companyId, not only another Company. For example, a
     * different Identity type with the same id string compares equal.
     */
    @Override
    public final boolean equals(Object object) {
        boolean result = object != null;
        if (result)
            result = object instanceof Identity;
        else
            return false;
        // A null companyId throws NullPointerException here once the other object has passed the
        // Identity check. A null id on the other side simply gives false.
        if (result)
            result = companyId.equals(((Identity) object).getId());
        else
            return false;
        return result;
    }

    @Override
    public final String getId() {
        return companyId;
    }

    @Override
    public final String getName() {
        return companyName;
    }
}
