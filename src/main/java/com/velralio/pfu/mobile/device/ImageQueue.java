package com.velralio.pfu.mobile.device;

import java.util.LinkedList;

/**
 * The page images PdfBuilder works through: paths still to be added, paths already written,
 * one "index;side;spread" entry per page, and the flags the writer thread sets.
 */
class ImageQueue {
    final LinkedList<String> pendingPaths = new LinkedList<>();
    final LinkedList<String> savedPaths = new LinkedList<>();
    final LinkedList<String> pageInfo = new LinkedList<>();
    volatile boolean ready = false;
    volatile boolean cancelled = false;

    void clearList(LinkedList<String> list) {
        synchronized (list) {
            list.clear();
        }
    }
}
