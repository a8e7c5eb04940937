/*
 * Stand-in for play-services-measurement's internal consent source (zzje; the library is not served),
 * each with its one-character code.
 */
package app.measurement2;

public enum ConsentStatus {
    UNSET('-'),
    MANIFEST('1'),
    API('2'),
    INITIALIZATION('3');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }
}
