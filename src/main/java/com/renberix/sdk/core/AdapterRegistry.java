/*
 * Keeps a process-wide list of live adapters and, as an activity lifecycle listener, passes each
 * activity event on to every registered splash adapter; other adapter kinds are held but hear
 * nothing. The copy-on-write list lets forward walk a snapshot, so an adapter added or removed
 * during an event does not disturb the walk.
 */
package com.renberix.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.custom.TBVivaCustomSplashAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live adapters. The activity lifecycle, hooked up by the SDK's start, reaches the splash
 * adapters among them.
 */
public class AdapterRegistry implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AdapterRegistry instance = new AdapterRegistry();
    private final List<TBVivaAdBaseAdapter> adapters = new CopyOnWriteArrayList<>();

    public static AdapterRegistry getInstance() {
        return instance;
    }

    public void register(TBVivaAdBaseAdapter adapter) {
        // Duplicates are found by equals and skipped, so registering twice still forwards each
        // event once.
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void unregister(TBVivaAdBaseAdapter adapter) {
        adapters.remove(adapter);
    }

    /**
     * Event codes: 0 created, 1 started, 2 resumed, 3 paused, 4 stopped, anything else destroyed;
     * only 5 is passed for destroyed.
     */
    private void forward(Activity activity, int event) {
        for (TBVivaAdBaseAdapter adapter : adapters) {
            if (adapter instanceof TBVivaCustomSplashAdapter) {
                TBVivaCustomSplashAdapter splash = (TBVivaCustomSplashAdapter) adapter;
                switch (event) {
                    case 0: splash.onCreate(activity); break;
                    case 1: splash.onStart(activity); break;
                    case 2: splash.onResume(activity); break;
                    case 3: splash.onPause(activity); break;
                    case 4: splash.onStop(activity); break;
                    default: splash.onDestroy(activity); break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        forward(activity, 0);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        forward(activity, 1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        forward(activity, 2);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        forward(activity, 3);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        forward(activity, 4);
    }

    /**
     * Saving state is not forwarded, since splash adapters have no matching hook.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        forward(activity, 5);
    }
}
