/*
 * Keeps a stored volume, 0.5 at start, apart from the mute flag, and pushes the effective level to
 * the controller when either one changes. Muting sends 0 but keeps the stored volume, so with
 * volume 0.8, muting sends 0 and unmuting sends 0.8. setVolume while muted only stores the value.
 * Without a controller, changes are just stored.
 */
package media;

public final class VolumeManager {
    public float volume;
    public VolumeController volumeController;
    public boolean muted;

    public VolumeManager() {
        super();
        this.volume = 0.5F;
    }

    public final float getEffectiveVolume() {
        return this.muted ? 0.0F : this.volume;
    }

    public final void setMuted(boolean value) {
        this.muted = value;
        if (this.muted) {
            VolumeController controller = this.volumeController;
            if (controller != null) {
                controller.setVolume(0.0F);
            }

        } else {
            VolumeController controller = this.volumeController;
            if (controller != null) {
                controller.setVolume(this.volume);
            }

        }
    }

    public final void setVolume(float value) {
        this.volume = value;
        if (!this.muted) {
            VolumeController controller = this.volumeController;
            if (controller != null) {
                controller.setVolume(value);
            }

        }
    }
}
