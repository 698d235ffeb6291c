// Stand-in for the second ad network's SDK: a plain replacement that lets the adapters run; no real ads.
package com.vivasg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class SGVivaAds {
    private static final SGVivaAds INSTANCE = new SGVivaAds();
    private boolean debugEnable;
    private int userAge;
    private boolean adult;
    private boolean ageRestrictedUser;
    private int gdprConsentStatus;
    private boolean personalizedAdvertisingOn = true;
    private boolean started;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private SGVivaAds() {
    }

    public static SGVivaAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "4.2.0";
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setIsAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public void setUserGDPRConsentStatus(int status) {
        this.gdprConsentStatus = status;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalizedAdvertisingOn = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public synchronized void startWithOptions(Context context, SGVivaAdOptions options) {
        if (options == null || TextUtils.isEmpty(options.getAppId())) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (context instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        if (!started && app instanceof Application) {
            // Interstitials are shown on the resumed Activity, since show() is given none.
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            });
        }
        started = true;
    }

    // The Activity an interstitial is shown on, or null when there is none.
    public Activity getCurrentActivity() {
        Activity activity = currentActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
