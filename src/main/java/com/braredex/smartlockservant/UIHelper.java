/*
 * Offers static UI helpers: wrapping views in a ripple touch effect, building a spinner adapter on
 * the item_spinner layout, and picking a color from a fixed palette by index. The shorter
 * injectRipple overload passes the toolbar background color into the longer one, so both share one
 * loop.
 */
package com.braredex.smartlockservant;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.braredex.smartlockservant.widget.MaterialRippleLayout;

public class UIHelper {

    public static final float ITEM_ALPHA = 0.7f;
    /**
     * Ten ARGB colors repeated seven times give 70 entries; getColor reads this array directly,
     * and since the field is public and not final, replacing it changes getColor's results.
     */
    public static int[] color = new int[]
            {0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a,
                    0xfff6ae33, 0xff27b086, 0xff157bc0, 0xff7db53a, 0xffa16bac,
                    0xffb5462b, 0xffe0db6a, 0xff646bac, 0xffc8462b, 0xff1edb6a};

    public static void injectRipple(final Context context, View... views) {
        injectRipple(context, context.getResources().getColor(R.color.toolbar_background), views);
    }

    /**
     * An empty views array does nothing; each view is wrapped separately, with the ripple color
     * read from resources on every pass.
     */
    public static void injectRipple(final Context context, int rippleBackgroundColor, View... views) {
        for (int i = 0; i < views.length; i++) {
            MaterialRippleLayout.on(views[i])
                    .rippleBackground(rippleBackgroundColor)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleAlpha(0.2f)
                    .rippleHover(true)
                    .create();
        }
    }

    public static ArrayAdapter getSpinnerAdapter(Context context, String[] items) {
        return new ArrayAdapter(context, R.layout.item_spinner, items);
    }

    /**
     * Indices at or past the length wrap to the first color, for example getColor(70) returns
     * color[0]; a negative index reaches color[i] unchanged and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int i) {
        if (i >= color.length) {
            i = 0;
        }
        return color[i];
    }
}
