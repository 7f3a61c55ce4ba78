package c.d.b.a.a;

/**
 * Stand-in for the ad SDK's ad request, built by d.a.
 */
public class d {

    /** Builds a request. */
    public static class a {
        /** Adds a test device id. */
        public a a(String testDeviceId) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
