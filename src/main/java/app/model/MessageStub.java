package app.model;

/**
 * Message with the default base values: empty body and sender, all other fields null.
 */
public final class MessageStub extends MessageBase {
    public MessageStub() {
    }
}
