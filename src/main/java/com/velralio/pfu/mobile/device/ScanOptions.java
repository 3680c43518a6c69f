/*
 * Holds one scan request: a page count plus seven on/off switches, set once through the
 * constructor and read through getters. No setter exists, so an instance does not change after
 * construction even where a field is not final.
 */
package com.velralio.pfu.mobile.device;

class ScanOptions {
    private final int pageCount;

    /**
     * 是否自动进纸
     */
    private final boolean autoFeed;
    /**
     * 是否彩色扫描
     */
    private final boolean color;
    /**
     * 是否双面扫描
     */
    private final boolean duplex;
    /**
     * 是否去掉白页
     */
    private final boolean blankPageRemoval;
    /**
     * 保护原稿
     */
    private boolean paperProtection;
    /**
     * 多送检测
     */
    private boolean multiFeed;
    /**
     * eDoc 模式
     */
    private boolean eDocMode;

    /**
     * Argument order differs from field order: duplex comes before color, and blankPageRemoval
     * comes seventh. All switches are booleans, so a swapped argument still compiles; pageCount is
     * stored without any range check.
     */
    protected ScanOptions(int pageCount, boolean autoFeed, boolean duplex, boolean color, boolean paperProtection, boolean multiFeed, boolean blankPageRemoval, boolean eDocMode) {
        this.pageCount = pageCount;
        this.autoFeed = autoFeed;
        this.color = color;
        this.duplex = duplex;
        this.blankPageRemoval = blankPageRemoval;
        this.paperProtection = paperProtection;
        this.multiFeed = multiFeed;
        this.eDocMode = eDocMode;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isColor() {
        return color;
    }

    public boolean isMultiFeed() {
        return multiFeed;
    }

    public boolean isBlankPageRemoval() {
        return blankPageRemoval;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public boolean isPaperProtection() {
        return paperProtection;
    }

    public boolean isAutoFeed() {
        return autoFeed;
    }

    public boolean isEDocMode() {
        return eDocMode;
    }
}
