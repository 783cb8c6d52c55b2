package app.model;

/**
 * One get-word-back response with the number of recipients who gave it.
 */
public final class GwbResponse {

    private final int index;
    private final long count;
    private final String text;

    /**
     * Immutable once built; count is a long, so it holds more than int range.
     */
    public GwbResponse(int index, long count, String text) {
        this.index = index;
        this.count = count;
        this.text = text;
    }

    public final int getIndex() {
        return index;
    }

    public final long getCount() {
        return count;
    }

    public final String getText() {
        return text;
    }
}
