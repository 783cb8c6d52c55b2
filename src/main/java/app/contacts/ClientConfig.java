/*
 * Mutable settings bag for the client, with plain getters and setters for connection, paging and
 * flag values. The constructor seeds numeric defaults and empty text fields. Two members are
 * static and so shared by every instance: region, which the instance setter and getter still
 * reach, and agentName.
 */
package app.contacts;

import app.model.Region;
import app.model.RegionSelection;

/**
 * Client settings together with their default values.
 */
public final class ClientConfig
    implements RegionSelection {

  /**
   * Static, so setRegion on any one ClientConfig changes what getRegion returns on every instance,
   * and creating a new instance does not reset it.
   */
  private static Region region;

    /**
     * Static setter for a static field. It is read through the instance getter getAgentName, so
     * one call affects all instances.
     */
    public static void setAgentName(String agentName) {
        ClientConfig.agentName = agentName;
    }

    public final void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public final void setRegion(Region region) {
        this.region = region;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * serverHost, serverPath and locale are not set by the constructor and stay null until their
     * setters run. The boolean flags start false.
     */
    private String serverHost;
    private String serverPath;
    private String tag;
    private String prefix;
    private String suffix;
    private boolean strict;
    private boolean secure;
    private boolean verbose;
    private boolean enabled;
    private boolean cacheEnabled;
    private String locale;
    private int retryCount;
    private int timeout;
    private int pageSize;
    private int batchSize;
    private static String agentName;

    public final String getLocale()
    {
        return locale;
    }

    public final String getAgentName()
    {
        return agentName;
    }

    public final String getServerPath()
    {
        return serverPath;
    }

    public final String getServerHost()
    {
        return serverHost;
    }

    public final String getTag()
    {
        return tag;
    }

    public final String getPrefix()
    {
        return prefix;
    }

    public final String getSuffix()
    {
        return suffix;
    }

    public final Region getRegion()
    {
        return region;
    }

    public final int getTimeout()
    {
        return timeout;
    }

    public final int getRetryCount()
    {
        return retryCount;
    }

    public final int getPageSize()
    {
        return pageSize;
    }

    public final int getBatchSize()
    {
        return batchSize;
    }

    public final boolean isStrict()
    {
        return strict;
    }

    public final boolean isSecure()
    {
        return secure;
    }

    public final boolean isVerbose()
    {
        return verbose;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    public final void setLocale(String locale)
    {
        this.locale = locale;
    }

    public final void setServerPath(String serverPath)
    {
        this.serverPath = serverPath;
    }

    public final void setServerHost(String serverHost)
    {
        this.serverHost = serverHost;
    }

    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    public final void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public final void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    public final void setStrict(boolean strict)
    {
        this.strict = strict;
    }

    public final void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    /**
     * Defaults are retryCount 2, timeout 120, pageSize 50 and batchSize 15. tag, prefix and suffix
     * start as empty strings rather than null, so callers can append to them without a null check.
     * Neither static field is touched here.
     */
    public ClientConfig()
    {
        retryCount = 2;
        timeout = 120;
        pageSize = 50;
        batchSize = 15;
        tag = "";
        prefix = "";
        suffix = "";
    }
}
