/*
 * Exposes one shared ServiceNameMap, built when this class initializes.
 */
package app.cache;

import java.util.Map;

public final class ServiceNames {

    public static final Map serviceNames = new ServiceNameMap();

}
