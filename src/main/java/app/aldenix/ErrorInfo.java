package app.aldenix;

import java.io.Serializable;

/**
 * This is a common error object returned to user application.
 */
public class ErrorInfo implements Serializable {
    private int code;
    private String message;

    /**
     * Constructor
     *
     * @param code    error code
     * @param message error message
     */
    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Gets the error code
     *
     * @return error code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Gets the error message
     *
     * @return error message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Maps the error code and error description to an SDK error code
     *
     * @param code        error code
     * @param description error description
     * @return mapped error code
     */
    static int mapErrorCode(final String code, final String description) {
        int mappedCode;
        // Order matters: the description substring checks win over the empty-value checks below.
        if (description.contains("Invalid client"))
            mappedCode = 74753;
        else if (description.contains("Invalid user"))
            mappedCode = 78849;
        else if (description.contains("The access token is expired"))
            mappedCode = 70657;
        else if (description.contains("Unauthorized application. This application is not authorized"))
            mappedCode = 82945;
        else if (code.equalsIgnoreCase("") && description.equalsIgnoreCase(""))
            mappedCode = 87041;
        else if (description.equalsIgnoreCase(""))
            mappedCode = 91137;
        else if (code.equalsIgnoreCase("invalid_client") && description.equalsIgnoreCase(""))
            mappedCode = 95233;
        else
            mappedCode = 128001;
        return mappedCode;
    }
}
