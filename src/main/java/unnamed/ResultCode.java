/*
 * Mutable pair of an integer code and a message, which start as 0 and null until set.
 */
package unnamed;

public class ResultCode {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
