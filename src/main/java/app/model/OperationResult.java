package app.model;

/**
 * Result of an operation: a success flag and a message.
 */
public final class OperationResult {
    private boolean success;
    private String message;

    public OperationResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
