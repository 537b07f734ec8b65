/*
 * Builds a filled rectangle drawable with rounded bottom corners. The radius scales with the
 * layout width. Variants round only one bottom corner or add a stroke.
 */
package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.bcore.module.social.util.Tools;

public class BottomRoundCorner extends GradientDrawable {

    public BottomRoundCorner(Context context, int color) {
        setColor(color);
        this.setShape(RECTANGLE);
        int radius = Tools.getLayoutWidth(context) * 8 / 600;
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom two round. Integer math gives radius 16 for a
        // layout width of 1200.
        setCornerRadii(new float[]{0, 0, 0, 0,
                radius, radius, radius, radius});
    }

    public BottomRoundCorner(Context context, int color, boolean isMine) {
        setColor(color);
        this.setShape(RECTANGLE);
        int radius = Tools.getLayoutWidth(context) * 8 / 600;
        // True rounds only the bottom-left corner; false rounds only the bottom-right.
        if (isMine) {
            setCornerRadii(new float[]{0, 0, 0, 0,
                    0, 0, radius, radius});
        } else {
            setCornerRadii(new float[]{0, 0, 0, 0,
                    radius, radius, 0, 0});
        }

    }

    public BottomRoundCorner(Context context, int color, int strokeColor) {
        setColor(color);
        this.setShape(RECTANGLE);
        int radius = Tools.getLayoutWidth(context) * 8 / 600;
        setCornerRadii(new float[]{0, 0, 0, 0,
                radius, radius, radius, radius});
        setStroke(1, strokeColor);
    }

}
