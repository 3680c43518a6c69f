package app.aldenix;

/**
 * Code and message are stored in its own fields, not passed to Exception, so getMessage returns
 * null.
 */
public class HttpException extends Exception{
    private int code;
    private String message;

    HttpException(final int code, final String message){
        this.code = code;
        this.message = message;
    }
}
