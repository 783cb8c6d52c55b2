package app.model;

/**
 * Message with the default base values: empty subject and text, all other fields null.
 */
public final class MessageStub extends MessageBase {
    public MessageStub() {
    }
}
