package app.presenters;

import app.model.MessageBase;
import app.model.SendContext;

/**
 * The compose screen.
 */
public interface ComposeController extends Presenter {
    /**
     * Every call here except close takes the message together with its send context.
     */
    void onSaveRequested(MessageBase message, SendContext sendContext);

    void onCloseRequested();

    void openSpecifyDevices(MessageBase message, SendContext sendContext);

    void openConferenceFeature(MessageBase message, SendContext sendContext);

    void openGwbDetails(MessageBase message, SendContext sendContext);

    void sendMessage(MessageBase message, SendContext sendContext);

    void openSenderDetails(MessageBase message, SendContext sendContext);

    void openImsEditTask(MessageBase message, SendContext sendContext);
}
