package ai.infinity.game.base;

/**
 * Outcome of a repository call as delivered through LiveData: SUCCESS carries data, FAILED carries
 * the error code and message.
 */
public class DataResult<T> {

    public enum Status {
        SUCCESS,
        FAILED
    }

    public Status status;
    public T data;
    public int code;
    public String msg;

    public DataResult(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public DataResult(Status status, int code, String msg) {
        this.status = status;
        this.code = code;
        this.msg = msg;
    }
}
