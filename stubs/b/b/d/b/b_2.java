package b.b.d.b;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's ad info: a() the placement id, b() the id of this showing.
 */
public class b_2 {
    private final String placementId;
    private final String showId = UUID.randomUUID().toString();

    public b_2(String placementId) {
        this.placementId = placementId;
    }

    public String a() {
        return placementId;
    }

    public String b() {
        return showId;
    }

    @Override
    public String toString() {
        return "{placementId:" + placementId + " showId:" + showId + "}";
    }
}
