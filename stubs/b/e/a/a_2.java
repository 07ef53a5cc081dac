package b.e.a;

/**
 * Stand-in for the permission library's answer for one permission.
 */
public class a_2 {
    public final String name;
    public final boolean granted;

    public a_2(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return name + "=" + granted;
    }
}
