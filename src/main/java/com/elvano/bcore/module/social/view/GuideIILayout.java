package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.bcore.module.social.util.Tools;

/**
 * Guide card built in code: a message over a row of two buttons, exit on the left and define on
 * the right. content holds the message, the exit text and the define text, in that order.
 */
public class GuideIILayout extends LinearLayout {
    private final Button mExitButton;
    private final Button mDefineButton;

    public GuideIILayout(Context context, String[] content) {
        super(context);
        // Spacing scales with the display, as the corner radius of the buttons does.
        int unit = Tools.getLayoutWidth(context) / 30;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(unit * 2, unit, unit * 2, unit);

        TextView message = new TextView(context);
        message.setText(content[0]);
        message.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        message.setBackgroundColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(unit, unit * 2, unit, unit * 2);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        // White text on mid grey and on dark blue; each button rounds its outer bottom corner.
        mExitButton = newButton(context, content[1], Color.rgb(0x75, 0x75, 0x75), true);
        mDefineButton = newButton(context, content[2], Color.rgb(0x19, 0x76, 0xD2), false);
        row.addView(mExitButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(mDefineButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static Button newButton(Context context, String text, int color, boolean left) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackground(new BottomRoundCorner(context, color, left));
        return button;
    }

    public void setExitGameListener(View.OnClickListener listener) {
        mExitButton.setOnClickListener(listener);
    }

    public void setDefineListener(View.OnClickListener listener) {
        mDefineButton.setOnClickListener(listener);
    }
}
