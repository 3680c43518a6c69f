package analytics

/** The app's analytics instance holder (tracking.AnalyticsProvider) under the name these callers import. */
typealias AnalyticsProvider = tracking.AnalyticsProvider
