/*
 * Prints, rather than asserts, what a host finds in the pack: its name and key, then for each
 * style its label, its preview and an inflated widget with one second-hand frame set. The system
 * property style limits the output to one key, and second picks the frame. Every id is looked up
 * by name through getIdentifier, not taken from R.
 */
package de.bradanix.clock_widget_pack_br04;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import java.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what a clock-widget host app does with the pack, on Robolectric's Android.
 * Run alone: mvn -q test -Dtest=ShowPack [-Dstyle=KEY] [-Dsecond=S]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPack {
    private static final String PACKAGE = "de.bradanix.clock_widget_pack_br04";

    @Test
    public void show() throws Exception {
        Context pack = RuntimeEnvironment.getApplication().createPackageContext(PACKAGE, 0);
        Resources res = pack.getResources();
        String style = System.getProperty("style");
        // Without the property, or with one that is not a number, the current second is used, so a
        // run at 12:00:37 shows frame 37.
        int second = Integer.getInteger("second", LocalTime.now().getSecond());
        System.out.println("pack " + res.getString(res.getIdentifier("pack_name", "string", PACKAGE))
                + " (key " + res.getString(res.getIdentifier("pack_key", "string", PACKAGE)) + ")");
        String[] keys = res.getStringArray(res.getIdentifier("list_style_item_keys", "array", PACKAGE));
        String[] labels = res.getStringArray(res.getIdentifier("list_style_item_labels", "array", PACKAGE));
        int secondHandId = res.getIdentifier("second_hand", "id", PACKAGE);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // A style key that is not in the list skips every style and prints only the pack line.
            if (style != null && !style.equals(key)) {
                continue;
            }
            int preview = res.getIdentifier(key + "_preview", "drawable", PACKAGE);
            // labels[i] needs the labels array to be at least as long as keys.
            System.out.println("style " + key + ": " + labels[i] + ", preview " + res.getResourceEntryName(preview));
            RemoteViews views = new RemoteViews(PACKAGE, res.getIdentifier(key + "_widget", "layout", PACKAGE));
            views.setImageViewResource(secondHandId, res.getIdentifier(key + "_second_hand_" + second, "drawable", PACKAGE));
            View root = views.apply(pack, new FrameLayout(pack));
            ImageView secondHand = root.findViewById(secondHandId);
            System.out.println("  widget: " + name(res, root) + ", " + name(res, root.findViewById(res.getIdentifier("clock", "id", PACKAGE)))
                    + ", " + name(res, secondHand) + " showing "
                    + res.getResourceEntryName(shadowOf(secondHand.getDrawable()).getCreatedFromResId()));
        }
    }

    private static String name(Resources res, View view) {
        // A view that findViewById did not find prints as missing instead of failing.
        return view == null ? "missing" : view.getClass().getSimpleName() + " " + res.getResourceEntryName(view.getId());
    }
}
