/*
 * Forwards account requests to remote clients. Settings come from the messaging client held as
 * gateway, while feature lookup and login go through the alerting client held as userGateway. Each
 * call logs its entry, checks the connection before contacting the server, then logs its exit.
 * Feature lookup returns nothing and fills the caller's FeatureSet instead.
 */
package app.service;

import android.support.v4.media.session.AppHelper;
import app.contacts.ConnectionRecord;
import app.contacts.FeatureSet;
import app.model.SessionInfo;
import app.request.ServiceException;
import app.util.ApiClient;
import app.util.ServiceLocator;
import logging.LogTrace;
import messaging.AlertingClient;
import messaging.MessagingServiceClient;

import java.util.Vector;

public final class AccountService extends ServiceLocator {

    private MessagingServiceClient gateway;
    private AlertingClient userGateway;

    public AccountService(AlertingClient userGateway, MessagingServiceClient gateway) {
        this.userGateway = userGateway;
        this.gateway = gateway;
    }

    public final ConnectionRecord getAccountSettings(SessionInfo session) throws ServiceException {
        AppHelper.traceEntry(AccountService.class.getName(), "getAccountSettings", "Session", session);
        ApiClient.checkConnection();
        ConnectionRecord settings = this.gateway.getAccountSettings(session);
        LogTrace.trace(AccountService.class, "getAccountSettings");
        return settings;
    }

    public final void getUserFeatures(SessionInfo session, String[] features, FeatureSet featureSet) {
        AppHelper.traceEntry(AccountService.class.getName(), "getUserFeatures", "Session", session);
        ApiClient.checkConnection();
        // The server's list drives the outer loop, so matches are added in server order and with
        // the server's spelling. For server ["SMS","Voice"] and requested ["sms","fax"], only
        // "SMS" is added.
        Vector availableFeatures = this.userGateway.getUserFeatures(session);

        String nextFeature;
        for(int j = 0; j < availableFeatures.size(); ++j) {
            nextFeature = (String)availableFeatures.elementAt(j);

            for(int i = 0; i < features.length; ++i) {
                if (nextFeature.equalsIgnoreCase(features[i])) {
                    featureSet.addFeature(nextFeature);
                    // Stops at the first matching request name, so a name requested twice still
                    // adds the server entry only once.
                    break;
                }
            }
        }

        LogTrace.trace(AccountService.class, "getUserFeatures");
    }

    public final SessionInfo login(String loginName, String securePassword, String passcode) {
        AppHelper.traceEntry(AccountService.class.getName(), "login", "Login", loginName);
        ApiClient.checkConnection();
        SessionInfo session = this.userGateway.login(loginName, securePassword, passcode);
        LogTrace.trace(AccountService.class, "login");
        return session;
    }

}
