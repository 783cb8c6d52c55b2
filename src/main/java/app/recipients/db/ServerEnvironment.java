package app.recipients.db;

import app.model.Region;

/**
 * A server environment read from the environments file.
 */
public final class ServerEnvironment implements Region {

    private String name;
    private String userSystemUrl;
    private String alertingUrl;
    private String mobileIms;
    private String autoUpdateUrl;
    private String publicSessionManagerUrl;
    private String accountUrl;

    @Override
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String getUserSystemUrl() {
        return userSystemUrl;
    }

    public final void setUserSystemUrl(String url) {
        this.userSystemUrl = url;
    }

    @Override
    public final String getAlertingUrl() {
        return alertingUrl;
    }

    public final void setAlertingUrl(String url) {
        this.alertingUrl = url;
    }

    @Override
    public final String getImsUrl() {
        return mobileIms;
    }

    public final void setMobileIms(String url) {
        this.mobileIms = url;
    }

    public final void setAutoUpdateUrl(String url) {
        this.autoUpdateUrl = url;
    }

    @Override
    public final String getPublicSessionManagerUrl() {
        return publicSessionManagerUrl;
    }

    public final void setPublicSessionManagerUrl(String url) {
        this.publicSessionManagerUrl = url;
    }

    @Override
    public final String getAccountUrl() {
        return accountUrl;
    }

    public final void setAccountUrl(String url) {
        this.accountUrl = url;
    }
}
