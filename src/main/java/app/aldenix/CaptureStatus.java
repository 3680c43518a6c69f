package app.aldenix;

import java.io.Serializable;

/**
 * This is the object with the information of CaptureStatus
 */
public class CaptureStatus implements Serializable {
    /**
     * All fields are final and set once; only the page count has a getter.
     */
    private final int status;
    private final int pageCount;
    private final String name;
    private final String description;
    private final int width;
    private final int height;

    /**
     * Construct CaptureStatus object
     */
    public CaptureStatus(int status, int pageCount, String name, String description, int width, int height) {
        this.status = status;
        this.pageCount = pageCount;
        this.name = name;
        this.description = description;
        this.width = width;
        this.height = height;
    }

    /**
     * Get the page count
     *
     * @return page count
     */
    public int getPageCount() {
        return this.pageCount;
    }
}
