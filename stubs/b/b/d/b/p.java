package b.b.d.b;

/**
 * Stand-in for the ad SDK's error: a() the code, b() the full description.
 */
public class p {
    private final String code;
    private final String desc;

    public p(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String a() {
        return code;
    }

    public String b() {
        return "code:" + code + " desc:" + desc;
    }
}
