/*
 * A subtype of Recipient that adds no methods; Conversation.getLabel returns it.
 */
package app.model;

public interface ResolvedRecipient extends Recipient {}
