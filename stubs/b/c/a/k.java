package b.c.a;

/**
 * Stand-in for the analytics SDK's configuration.
 */
public class k {
    public final String appId;
    public final String channel;
    public int mode;
    public boolean logEnabled;
    public boolean crashEnabled;

    public k(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void X(int mode) {
        this.mode = mode;
    }

    public void V(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void U(boolean crashEnabled) {
        this.crashEnabled = crashEnabled;
    }
}
