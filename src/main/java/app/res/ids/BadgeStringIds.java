/*
 * Holds one int identifier, set by a static block rather than inline.
 */
package app.res.ids;

public final class BadgeStringIds {
    public static final int mtrl_badge_content_description;

    static {
        mtrl_badge_content_description = 2131558400;
    }
}
