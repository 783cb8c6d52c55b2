/*
 * Counts deliveries for one channel, one count per delivery state, kept in a Hashtable keyed by
 * the state.
 */
package app.model;

import java.util.Hashtable;

public final class DeliveryCounter {
    private ChannelType channel;
    private Hashtable counts;

    public DeliveryCounter(ChannelType channel) {
        this.channel = channel;
        this.counts = new Hashtable();
    }

    public final ChannelType getChannel() {
        return this.channel;
    }

    public final long getCount(DeliveryState state) {
        // A state that was never set reads as 0. Lookup relies on DeliveryState's value-based
        // equals and hashCode, so a state made by fromValue("Failed") finds the count stored under
        // FAILED.
        return this.counts.get(state) == null ? 0L : ((Long)this.counts.get(state)).longValue();
    }

    public final void setCount(DeliveryState state, long count) {
        // Overwrites any earlier count for the state. Hashtable rejects null keys, so a null state
        // throws NullPointerException.
        this.counts.put(state, new Long(count));
    }
}
