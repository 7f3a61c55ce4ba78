package c.d.b.a.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad: no ad service is reached, so none is ever loaded
 * and callers take their no-ad branch.
 */
public class j {
    public j(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Asks for an ad; the stand-in never gets one. */
    public void a(d request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void b() {
    }

    /** Sets the listener told when the ad closes. */
    public void a(b listener) {
    }
}
