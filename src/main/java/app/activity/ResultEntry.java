/*
 * Immutable holder pairing a key with a value, both fixed at construction.
 */
package app.activity;

public final class ResultEntry {

    public final p2.a_2 value;
    public final b_2 key;

    public ResultEntry(b_2 key, p2.a_2 value) {
        this.key = key;
        this.value = value;
    }
}
