/*
 * Receives volume changes; VolumeManager sends 0 while muted.
 */
package media;

public interface VolumeController {
    void setVolume(float scalar);
}
