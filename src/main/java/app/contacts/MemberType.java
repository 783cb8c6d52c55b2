/*
 * Fixed set of member-type constants, each wrapping one text value. fromValue maps text back to
 * the matching constant, and equals compares by that text against any Status.
 */
package app.contacts;

import app.model.Status;

/**
 * Type of enum value of MemberType
 */
public final class MemberType
        implements Status {
    public static final MemberType DYNAMIC;

    public static final MemberType NORMAL;

    public static final MemberType GROUP_MGR;

    public static final MemberType MASTER;

    public static final MemberType SELF_ADD_CONTROL;

    public static final MemberType SELF_ADD_COMPANY;

    public static final MemberType SHARED;

    static {
        // Each final constant must be assigned exactly once, here in the static block. The
        // constructor is private, so no other instances can be created.
        NORMAL = new MemberType("Normal");
        GROUP_MGR = new MemberType("GroupMgr");
        MASTER = new MemberType("Master");
        SELF_ADD_CONTROL = new MemberType("SelfAddControl");
        SELF_ADD_COMPANY = new MemberType("SelfAddCompany");
        SHARED = new MemberType("Shared");
        DYNAMIC = new MemberType("Dynamic");
    }

    /**
     * Declared as an instance method, so it must be called on an existing constant. For example,
     * NORMAL.fromValue("Master") returns MASTER. Matching is exact and case-sensitive. Any unknown
     * text returns null, and a null argument throws NullPointerException.
     */
    public final MemberType fromValue(String v) {
        MemberType result = null;
        if (v.equals(NORMAL.getValue()))
            result = NORMAL;
        else if (v.equals(MASTER.getValue()))
            result = MASTER;
        else if (v.equals(SHARED.getValue()))
            result = SHARED;
        else if (v.equals(GROUP_MGR.getValue()))
            result = GROUP_MGR;
        else if (v.equals(SELF_ADD_CONTROL.getValue()))
            result = SELF_ADD_CONTROL;
        else if (v.equals(SELF_ADD_COMPANY.getValue()))
            result = SELF_ADD_COMPANY;
        else if (v.equals(DYNAMIC.getValue()))
            result = DYNAMIC;
        return result;
    }

    private String value;

    private MemberType(String v) {
        value = v;
    }

    /**
     * Any Status with the same value text counts as equal, including one that is not a MemberType.
     * A Status whose getValue returns null throws NullPointerException.
     */
    @Override
    public final boolean equals(Object object) {
        if (object instanceof Status)
            return ((Status) object).getValue().equals(value);
        return false;
    }

    @Override
    public final String getValue() {
        return value;
    }
}
