/*
 * Stand-in for im.ene.toro.ToroUtil from toro (im.ene.toro3), which Maven Central does not serve.
 * Only the member the app calls.
 */
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * The part (0 to 1) of the player's view that lies inside the bounds of the given ancestor,
     * usually the Container. 0 when the view is not laid out or not inside that ancestor.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View view = player.getPlayerView();
        if (view == null || !(parent instanceof ViewGroup)) return 0f;
        ViewGroup group = (ViewGroup) parent;
        ViewParent p = view.getParent();
        while (p != null && p != group) p = p.getParent();
        if (p == null) return 0f;
        float area = (float) view.getWidth() * view.getHeight();
        if (area <= 0f) return 0f;
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        group.offsetDescendantRectToMyCoords(view, rect);
        if (!rect.intersect(0, 0, group.getWidth(), group.getHeight())) return 0f;
        return (float) rect.width() * rect.height() / area;
    }
}
