package registry;

import builder.EntryBuilder;

/**
 * The stored installation entry of TaskRunnable kind 7 (Firebase Installations'
 * PersistedInstallationEntry): its id and registration status.
 */
public final class RegistrationEntry {
    public final String id;
    public final int status;

    public RegistrationEntry(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public final EntryBuilder toBuilder() {
        EntryBuilder builder = new EntryBuilder();
        builder.id = this.id;
        builder.status = this.status;
        return builder;
    }
}
