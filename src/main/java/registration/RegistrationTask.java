package registration;

/** Runs the manager's network registration (TaskRunnable kind 7's follow-up task). */
public final class RegistrationTask implements Runnable {
    public final RegistrationManager manager;

    public RegistrationTask(RegistrationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.register();
    }
}
