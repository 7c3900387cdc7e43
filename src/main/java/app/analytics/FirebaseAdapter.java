/*
 * Adds no members; subclasses supply AnalyticsAdapter's abstract methods.
 */
package app.analytics;

public abstract class FirebaseAdapter extends AnalyticsAdapter {
}
