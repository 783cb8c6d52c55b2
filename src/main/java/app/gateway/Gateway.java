package app.gateway;

/**
 * The gateway a message is sent through, kept with the send context.
 */
public interface Gateway {
}
