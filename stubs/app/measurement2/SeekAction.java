/*
 * Stand-in for play-services-measurement's internal consent type (the library is not served).
 */
package app.measurement2;

public enum SeekAction {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
