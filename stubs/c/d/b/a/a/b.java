package c.d.b.a.a;

/**
 * Stand-in for the ad SDK's ad listener; a() runs when the ad closes.
 */
public abstract class b {
    public void a() {
    }
}
