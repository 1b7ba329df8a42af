/*
 * Lists order payment states, each holding a private number from -1 for unpaid to 2 for failed.
 */
package ai.infinity.game.sdk.pay;

/**
 * 订单状态
 *
 */
public enum PayState {
    UNPAID(-1),
    PAYING(0),
    SUCCESS(1),
    FAILED(2);

    private int state;

    PayState(int state) {
        this.state = state;
    }
}
