package session

/**
 * An OAuth connection session in progress. While the online accounts page holds one, it acts on
 * the OAuth result in its arguments even after it is recreated.
 */
class Flow2
