package onboarding.course.model

/**
 * A saved record as its detail screen shows it. The screen's binding holds it as its handler and
 * reads none of its members; the detail mapper fills it.
 */
class DetailModel
