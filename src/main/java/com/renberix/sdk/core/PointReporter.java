/*
 * Both entry points build a PointEntityWind from the category, request and strategy, let an
 * optional callback see or change it, and then commit it.
 */
package com.renberix.sdk.core;

import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.point.PointEntityWind;

/**
 * Builds a point, lets the caller fill it, and commits it.
 */
public class PointReporter {

    public static void report(String category, TBVivaAdRequest request, ADStrategy strategy, PointReportCallback callback) {
        commit(new PointEntityWind(category, request, strategy), callback);
    }

    public static void reportError(String category, String requestType, TBVivaAdRequest request, ADStrategy strategy, int errorCode, String externalCode, String errorMessage, PointReportCallback callback) {
        // The error is set before the callback runs, so the callback sees it and can change it.
        PointEntityWind point = new PointEntityWind(category, request, strategy);
        point.setError(requestType, errorCode, externalCode, errorMessage);
        commit(point, callback);
    }

    private static void commit(PointEntityWind point, PointReportCallback callback) {
        // The callback runs before commit, so its changes are part of what is committed; with a
        // null callback the point goes as built.
        if (callback != null) {
            callback.onReport(point);
        }
        point.commit();
    }

    public interface PointReportCallback {
        void onReport(Object object);
    }
}
