package b.b.d.b;

/**
 * Stand-in for the ad SDK's device info callback.
 */
public interface r {
    void a(String deviceInfo);
}
