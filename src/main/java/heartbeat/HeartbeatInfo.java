/*
 * Declares a per-tag heartbeat lookup; each HeartbeatType carries a fixed integer code from 0 to
 * 3, read through getCode.
 */
package heartbeat;

public interface HeartbeatInfo {
    HeartbeatInfo.HeartbeatType getHeartbeatCode(String heartbeatTag);

    public static enum HeartbeatType {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        private HeartbeatType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
