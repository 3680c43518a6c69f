package app.onboarding

/**
 * Holds one group's popular website ids, title, fetch value and hint, read from resources.
 */
class SelectConfig(val popularIds: IntArray, val title: String, val value: String, val hint: String)
