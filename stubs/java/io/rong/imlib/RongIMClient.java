/*
 * Stand-in for the Rong Cloud IM client (io.rong.imlib.RongIMClient), an IM service that can't be had
 * here: it keeps the connection status that RongIM.connect sets.
 */
package io.rong.imlib;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public void setCurrentConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    public enum ErrorCode {
        RC_CONN_ID_REJECT
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userid);

        public abstract void onError(ErrorCode errorCode);
    }
}
