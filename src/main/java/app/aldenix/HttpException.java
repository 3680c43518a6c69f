package app.aldenix;

/**
 * Code and message are stored in its own fields; the message is also passed to Exception, so
 * getMessage returns it.
 */
public class HttpException extends Exception{
    private int code;
    private String message;

    HttpException(final int code, final String message){
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode(){
        return code;
    }
}
