package net.obsavan.android.activity

/**
 * Marks the fragment that holds a pager of history pages (HistoryScreenFragment): a page (the
 * history list, the calendar's day memo) looks its host up by this type when it is attached.
 */
interface OnPagerContentsScrolledListener
