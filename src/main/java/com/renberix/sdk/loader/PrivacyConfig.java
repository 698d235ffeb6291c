/*
 * Holds the consent state loaders read: a static GDPR status checked by the load filter and by
 * canCollectPersonalInformation, and a personalised-ads flag on one shared instance. The age
 * answers are fixed values.
 */
package com.renberix.sdk.loader;

/**
 * The user's privacy choices as the SDK hands them to the networks. The defaults let ads load.
 */
public class PrivacyConfig {
    public static final int GDPR_DENIED = 2;

    private static final PrivacyConfig instance = new PrivacyConfig();
    /**
     * Static and starting at 0, so until it equals GDPR_DENIED both the load filter and
     * canCollectPersonalInformation let things through.
     */
    private static int userGDPRConsentStatus = 0;
    private boolean personalizedAdvertisingOn = true;

    public static PrivacyConfig getInstance() {
        return instance;
    }

    public static int getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public static boolean canCollectPersonalInformation() {
        return userGDPRConsentStatus != GDPR_DENIED;
    }

    public int getUserAge() {
        return 0;
    }

    public boolean isAdult() {
        return true;
    }

    public boolean isAgeRestrictedUser() {
        return false;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    /**
     * Same flag as isPersonalizedAdvertisingOn.
     */
    public boolean isPersonalized() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean personalizedAdvertisingOn) {
        this.personalizedAdvertisingOn = personalizedAdvertisingOn;
    }
}
