package dev.beltezo.yl_player_android;

/**
 * One admitted software-decode reservation.
 */
public final class YlDecodeBudgetLease implements AutoCloseable {

    public YlSoftwareDecodeBudget budget;

    public final long units;

    public final int priority;

    @Override
    public final void close() {
        final YlSoftwareDecodeBudget value;
        // Taking the budget and nulling it under the lock means release runs at most once, even
        // for repeated or concurrent close calls.
        synchronized (this) {
            value = this.budget;
            this.budget = null;
        }
        if (value != null) {
            // Release happens outside the lock so the budget's own locking cannot nest inside this
            // one.
            value.release(this.units, this.priority);
        }
    }

    public YlDecodeBudgetLease(final YlSoftwareDecodeBudget budget, final long units, final int priority) {
        this.budget = budget;
        this.units = units;
        this.priority = priority;
    }
}
