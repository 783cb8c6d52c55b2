/*
 * At construction, maps four service display names to the same names with their spaces removed.
 */
package app.cache;

import java.util.HashMap;

final class ServiceNameMap extends HashMap {

    ServiceNameMap() {

        put("Express Voice", "ExpressVoice");
        put("Express Messenger", "ExpressMessenger");
        put("Mobile Voice", "MobileVoice");
        put("Mobile Messenger", "MobileMessenger");

    }

}
