package app.contacts;

/**
 * The sender information of a message: name, phone and e-mail, read-only when the account locks
 * it.
 */
public final class Address {

    private String name;
    private String phone;
    private String email;
    private boolean readOnly;

    /**
     * Every field starts null and readOnly starts false.
     */
    public Address() {
    }

    /**
     * readOnly stays false here; only setReadOnly changes it.
     */
    public Address(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Only stores the flag; the setters above don't check it.
     */
    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
