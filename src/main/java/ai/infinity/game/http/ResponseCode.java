/*
 * Lists server response codes with their default messages. getByCode maps a number back to its
 * constant by scanning values() in order, so 921 gives USER_BLOCKED, while an unlisted code such
 * as 500 gives null. The setters change the code and message of a shared enum constant. Every user
 * of that constant then sees the change, and getByCode matches against the current code.
 */
package ai.infinity.game.http;

public enum ResponseCode {

    SUCCESS(0, "success"),
    INTERNAL_ERROR(900, "internal error"),
    NOT_LOGIN(920, "unauthorized request, need login."),
    USER_BLOCKED(921,"user has been blocked"),
    UNAUTHORIZED(922, "unauthorized request, invalid access token"),
    NO_PERMISSION(923, "no permission"),
    INVALID_ACCESS_TOKEN(924, "invalid access token, another client was authorized"),
    ACCESS_TOKEN_EXPIRED(925, "invalid access token or access token expired, need login"),
    MIGRATED(926, "migrated"),
    USERNAME_NOT_FOUND(927, "username not found"),
    PASSWORD_NOT_MATCH(928, "password not match"),
    PASSWORD_NOT_MATCH_TOO_MUCH(929, "password not match too much"),

    RESOURCE_EXIST(996, "username already exists"),
    RESOURCE_NOT_EXIST(997, "resource not exists"),
    DUPLICATE_OPERATION(998, "duplicate operation"),
    INVALID_PARAMETER(999, "invalid parameter"),
    TRANSFER_FAILED(370004, "transfer failed, rejected by pay gateway");

    public String msg;
    public int code;

    ResponseCode(int code, String msg) {
        this.msg = msg;
        this.code = code;
    }
    public static ResponseCode getByCode(int code) {
        for (ResponseCode item : ResponseCode.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }

}
