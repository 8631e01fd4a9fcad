// Stand-in for TapTargetView (com.getkeepsafe.taptargetview, not served by the registries): a
// plain overlay added over the activity's (or dialog's) window content, dimmed, showing the
// target's title and description in a panel of the outer-circle colour, with a clickable area
// over the target view. Clicking that area reports onTargetClick to the listener (whose default
// dismisses the overlay); clicking elsewhere dismisses it when the target is cancelable.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws no circles and runs no animation, unlike the real library: it shows a dimmed full-window
 * overlay with a centred text panel and a plain clickable box over the target.
 */
public class TapTargetView extends FrameLayout {

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }
    }

    private final ViewGroup parent;

    TapTargetView(Context context, ViewGroup parent, final TapTarget target, final Listener listener) {
        super(context);
        this.parent = parent;
        setClickable(true);
        setBackgroundColor(colorWithAlpha(resolveColor(target.dimColorRes, Color.BLACK), 0.3f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the target dismisses the overlay directly; the real library
                // sends this through the listener's onTargetCancel instead.
                if (target.cancelable) {
                    dismiss(false);
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(colorWithAlpha(resolveColor(target.outerCircleColorRes, Color.DKGRAY), target.outerCircleAlpha));
        int defaultText = resolveColor(target.textColorRes, Color.WHITE);
        panel.addView(text(context, target.title, target.titleTextSize,
                resolveColor(target.titleTextColorRes, defaultText), target));
        panel.addView(text(context, target.description, target.descriptionTextSize,
                resolveColor(target.descriptionTextColorRes, defaultText), target));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The clickable area placed over the target view, relative to this overlay.
        View targetArea = new View(context);
        targetArea.setContentDescription(target.title);
        targetArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTargetClick(TapTargetView.this);
            }
        });
        int[] targetPos = new int[2];
        int[] parentPos = new int[2];
        target.view.getLocationInWindow(targetPos);
        parent.getLocationInWindow(parentPos);
        LayoutParams lp = new LayoutParams(Math.max(target.view.getWidth(), dp(target.targetRadius)),
                Math.max(target.view.getHeight(), dp(target.targetRadius)));
        lp.leftMargin = targetPos[0] - parentPos[0];
        lp.topMargin = targetPos[1] - parentPos[1];
        addView(targetArea, lp);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        return show(activity, (ViewGroup) activity.getWindow().getDecorView(), target, listener);
    }

    public static TapTargetView showFor(Dialog dialog, TapTarget target, Listener listener) {
        return show(dialog.getContext(), (ViewGroup) dialog.getWindow().getDecorView(), target, listener);
    }

    private static TapTargetView show(Context context, ViewGroup parent, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(context, parent, target, listener);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes the overlay; tappedTarget tells whether it closes because the target was tapped. */
    public void dismiss(boolean tappedTarget) {
        // tappedTarget is ignored: no dismiss animation runs and no onTargetDismissed callback is
        // made, unlike the real library.
        parent.removeView(this);
    }

    private TextView text(Context context, CharSequence value, int sp, int color, TapTarget target) {
        TextView tv = new TextView(context);
        tv.setText(value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        if (target.typeface != null) {
            tv.setTypeface(target.typeface);
        }
        return tv;
    }

    private int resolveColor(int colorRes, int fallback) {
        return colorRes == 0 ? fallback : getContext().getColor(colorRes);
    }

    private static int colorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
