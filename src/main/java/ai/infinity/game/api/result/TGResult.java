/*
 * Carries the outcome of an SDK call as a response code plus debug text. It is built only through
 * Builder, whose build() copies both values and marks success when the code equals
 * TGResponseCode.SUCCEED.
 */
package ai.infinity.game.api.result;

public final class TGResult {

    private int mResponseCode;
    private String mDebugMessage;
    private boolean isSuccessful;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public static class Builder {
        private int mResponseCode;
        private String mDebugMessage;

        private Builder() {}

        public TGResult build() {
            TGResult result = new TGResult();
            result.mResponseCode = mResponseCode;
            result.mDebugMessage = mDebugMessage;

            // An int field starts at 0, which is SUCCEED, so a builder whose code was never set
            // yields a successful result. Any other code leaves isSuccessful false.
            if (mResponseCode == TGResponseCode.SUCCEED) {
                result.isSuccessful = true;
            }
            return result;
        }

        public Builder setDebugMessage(String debugMessage) {
            this.mDebugMessage = debugMessage;
            return this;
        }

        public Builder setResponseCode(int responseCode) {
            this.mResponseCode = responseCode;
            return this;
        }
    }
}
