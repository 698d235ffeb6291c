/*
 * Builds an error event point that holds only its category and error fields, because no request or
 * strategy is passed to the base constructor.
 */
package com.renberix.sdk.point;

/**
 * An error point that has no strategy.
 */
public class PointEntityWMError extends PointEntityWind {

    private PointEntityWMError(String category) {
        super(category, null, null);
    }

    public static PointEntityWMError WindError(String category, String requestType, int errorCode, String errorMessage) {
        PointEntityWMError error = new PointEntityWMError(category);
        // No external error code is passed, so put leaves adn_error_code out of the point.
        error.setError(requestType, errorCode, null, errorMessage);
        return error;
    }

    public void setAdtype(String adtype) {
        put("adtype", adtype);
    }
}
