/*
 * Collects an id and status one field at a time, then build() passes both to a new
 * RegistrationEntry.
 */
package builder;

import registry.RegistrationEntry;

/** Builds a RegistrationEntry (TaskRunnable kind 7; PersistedInstallationEntry.Builder). */
public final class EntryBuilder {
    public String id;
    public int status;

    public final RegistrationEntry build() {
        return new RegistrationEntry(this.id, this.status);
    }
}
