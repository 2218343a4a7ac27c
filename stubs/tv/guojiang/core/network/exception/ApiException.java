// Stand-in for tv.guojiang.core (outside code no registry serves): an answer whose code is not 0.
package tv.guojiang.core.network.exception;

public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
