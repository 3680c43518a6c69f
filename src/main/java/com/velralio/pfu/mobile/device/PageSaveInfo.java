package com.velralio.pfu.mobile.device;

/**
 * What one received image block says about the page it holds: the block number of its first
 * side, which sides it has, which sides are to be ignored, and whether it is the last page, a
 * multifeed or the page the stop key was pressed on. Built by PFUSSDevice from the image
 * metadata and read when the page is downloaded and saved.
 */
class PageSaveInfo {
    private final int blockNum;
    private final boolean multifeed;
    private final boolean front;
    private final boolean back;
    private final boolean frontIgnored;
    private final boolean backIgnored;
    private final boolean lastPage;
    private final boolean stopPressed;

    PageSaveInfo(int blockNum, boolean multifeed, boolean front, boolean back, boolean frontIgnored,
                 boolean backIgnored, boolean lastPage, boolean stopPressed) {
        this.blockNum = blockNum;
        this.multifeed = multifeed;
        this.front = front;
        this.back = back;
        this.frontIgnored = frontIgnored;
        this.backIgnored = backIgnored;
        this.lastPage = lastPage;
        this.stopPressed = stopPressed;
    }

    int getBlockNum() { return blockNum; }
    boolean isMultifeed() { return multifeed; }
    boolean hasFront() { return front; }
    boolean hasBack() { return back; }
    boolean isFrontIgnored() { return frontIgnored; }
    boolean isBackIgnored() { return backIgnored; }
    boolean isLastPage() { return lastPage; }
    boolean isStopPressed() { return stopPressed; }
}
