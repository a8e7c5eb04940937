package config;

/**
 * Settings of a mirror session whose sender paces the stream itself (AirPlay). While a
 * MirrorSession holds one (clockHolder), its video decoder keeps every packet: no late AVC packets
 * are dropped.
 */
public final class MirrorConfig {
}
