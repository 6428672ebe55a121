/*
 * Checks, under Robolectric, that the installed resource pack answers the lookups a clock-widget
 * host makes. Before each test a package context for the pack is opened, and resources are found
 * by name through getIdentifier. Drawables are told apart by the resource id Robolectric records
 * when it creates them. The widget tests inflate each style's layout through RemoteViews,
 * sometimes after swapping the second-hand frame, rather than only reading R fields.
 */
package de.bradanix.clock_widget_pack_br04;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the pack, through R and the built APK as a host app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class PackTest {
    private static final String PACKAGE = "de.bradanix.clock_widget_pack_br04";
    private static final String[] KEYS = {"br17", "br18", "br19", "br20"};

    private Context pack;
    private Resources res;

    @Before
    public void openPack() throws Exception {
        // A fresh package context is made for each test, and flags 0 ask for no extra options.
        pack = RuntimeEnvironment.getApplication().createPackageContext(PACKAGE, 0);
        res = pack.getResources();
    }

    /**
     * Returns 0 when no resource of that name and type exists; looking up 0 later throws, so a
     * missing resource fails the test there.
     */
    private int id(String name, String type) {
        return res.getIdentifier(name, type, PACKAGE);
    }

    /**
     * Gives the entry name of the resource a drawable was created from, so tests compare names
     * like br17_dial instead of images.
     */
    private String shown(Drawable drawable) {
        return res.getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /**
     * A negative second keeps the frame the layout itself sets. For 0 to 59 the frame
     * key_second_hand_N is set first, so key br18 with second 7 loads br18_second_hand_7;
     * R.id.second_hand is shared by every style's layout.
     */
    private View apply(String key, int second) {
        RemoteViews views = new RemoteViews(PACKAGE, id(key + "_widget", "layout"));
        if (second >= 0) {
            views.setImageViewResource(R.id.second_hand, id(key + "_second_hand_" + second, "drawable"));
        }
        return views.apply(pack, new FrameLayout(pack));
    }

    @Test
    public void installedPackHasLabelIconAndNoCode() throws Exception {
        ApplicationInfo info = pack.getPackageManager().getApplicationInfo(PACKAGE, 0);
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.icon, info.icon);
        // Zero means the APK carries no code and holds resources only.
        assertEquals(0, info.flags & ApplicationInfo.FLAG_HAS_CODE);
    }

    @Test
    public void everyConstantOfRIsItsResourceAndNoneIsBeyond() throws Exception {
        // For each nested R class, each constant must resolve back to its own qualified name, and
        // the id one past the largest must not exist.
        for (Class<?> type : R.class.getClasses()) {
            int last = 0;
            for (Field field : type.getFields()) {
                int value = field.getInt(null);
                assertEquals(PACKAGE + ":" + type.getSimpleName() + "/" + field.getName(), res.getResourceName(value));
                last = Math.max(last, value);
            }
            // A type whose constants are all zero, or that has none, skips the check for an id
            // beyond the last.
            if (last != 0) {
                int next = last + 1;
                assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(next));
            }
        }
    }

    @Test
    public void hostReadsPackKeyAndName() {
        assertEquals("br04", res.getString(id("pack_key", "string")));
        assertEquals(res.getString(R.string.app_name), res.getString(id("pack_name", "string")));
    }

    @Test
    public void styleListGivesEachKeyItsLabelAndPreview() {
        String[] keys = res.getStringArray(id("list_style_item_keys", "array"));
        String[] labels = res.getStringArray(id("list_style_item_labels", "array"));
        assertArrayEquals(KEYS, keys);
        assertEquals(keys.length, labels.length);
        for (String key : keys) {
            assertEquals(key + "_preview", shown(res.getDrawable(id(key + "_preview", "drawable"), null)));
        }
    }

    @Test
    public void widgetShowsBackgroundClockAndSecondHand() {
        for (String key : KEYS) {
            View root = apply(key, -1);
            assertEquals(R.id.layout, root.getId());
            assertEquals(key + "_background", shown(root.getBackground()));
            AnalogClock clock = root.findViewById(R.id.clock);
            // The dial and hands are read through reflection from AnalogClock's private fields
            // mDial, mHourHand and mMinuteHand.
            assertEquals(key + "_dial", shown(ReflectionHelpers.getField(clock, "mDial")));
            assertEquals(key + "_hour_hand", shown(ReflectionHelpers.getField(clock, "mHourHand")));
            assertEquals(key + "_minute_hand", shown(ReflectionHelpers.getField(clock, "mMinuteHand")));
            ImageView secondHand = root.findViewById(R.id.second_hand);
            assertEquals(key + "_second_hand_0", shown(secondHand.getDrawable()));
        }
    }

    @Test
    public void secondHandShowsTheFrameOfEverySecond() {
        for (String key : KEYS) {
            // Each style has 60 frames, 0 through 59, so four keys give 240 inflations.
            for (int second = 0; second < 60; second++) {
                ImageView secondHand = apply(key, second).findViewById(R.id.second_hand);
                assertEquals(key + "_second_hand_" + second, shown(secondHand.getDrawable()));
            }
        }
    }
}
