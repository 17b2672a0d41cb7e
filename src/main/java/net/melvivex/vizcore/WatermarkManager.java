/*
 * Draws a repeated, rotated text watermark into vizcore.frameWatermark and lets callers change its
 * text, size, rotation, color and visibility. Settings live in an ItemWatermark; each setter
 * updates it and calls setWatermark, which rebuilds the whole overlay on the UI thread. show only
 * toggles the frame's visibility and then calls vizcore.update.
 */
package net.melvivex.vizcore;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WatermarkManager extends VIZWingManager {
    /**
     * Current settings; the constructor creates it with defaults before the first build.
     */
    protected ItemWatermark itemWatermark;
    /**
     * After a build this refers to the last of the ten TextViews created.
     */
    protected TextView tvWatermark;

    public WatermarkManager(VIZCore vizcore) {
        super(vizcore);
        this.itemWatermark = new ItemWatermark();
        setWatermark();
    }

    /**
     * Does nothing if the context, activity or frame is null, so settings changed then are stored
     * but drawn only by a later successful call.
     */
    protected void setWatermark() {
        if (vizcore.activityContext == null)
            return;

        if (vizcore.activity == null)
            return;

        if (vizcore.frameWatermark == null)
            return;

        vizcore.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Clearing first keeps repeated rebuilds from stacking several overlays in the
                // frame.
                vizcore.frameWatermark.removeAllViews();

                // LinearLayout's default orientation is horizontal, so the ten text blocks sit
                // side by side.
                LinearLayout linearLayout = new LinearLayout(vizcore.activityContext);
                for(int i=0; i<10; i++) {
                    String strText = itemWatermark.text;
                    // The trailing spaces and line breaks separate each copy of the text from the
                    // next.
                    String strTab = "                     \r\n\n\n\n\n\n";
                    FrameLayout layout = new FrameLayout(vizcore.activityContext);
                    tvWatermark = new TextView(vizcore.activityContext);

                    // the text repeated ten times, each followed by the spacing block
                    String strWord = strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;
                    strWord += strText + strTab;

                    tvWatermark.setText(strWord);
                    tvWatermark.setTextSize(itemWatermark.textSize);
                    tvWatermark.setTypeface(null, Typeface.BOLD);

                    LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvWatermark.setLayoutParams(tvParam);
                    // 40 pixels of side padding space the blocks apart; rotation is in degrees,
                    // -30 by default.
                    tvWatermark.setPadding(40, 0, 40, 0);
                    tvWatermark.setRotation(itemWatermark.textRotation);
                    tvWatermark.setClipToOutline(false);
                    tvWatermark.setSingleLine(false);
                    tvWatermark.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    tvWatermark.setSelected(false);
                    tvWatermark.setHorizontallyScrolling(true);

                    // Color.argb takes alpha first; the default alpha of 25 out of 255 keeps the
                    // white text faint.
                    tvWatermark.setTextColor(Color.argb(itemWatermark.a, itemWatermark.r, itemWatermark.g, itemWatermark.b));
                    linearLayout.addView(tvWatermark);
                }

                vizcore.frameWatermark.addView(linearLayout);
            }
        });
    }

    public void show(final boolean visible) {
        if (vizcore.activity == null)
            return;

        vizcore.activity.runOnUiThread(new Runnable() {
            public void run() {
                int visibility;

                if(visible == true) {
                    visibility = View.VISIBLE;
                }
                else {
                    // GONE rather than INVISIBLE also removes the frame from layout.
                    visibility = View.GONE;
                }

                vizcore.frameWatermark.setVisibility(visibility);
                vizcore.update();
            }
        });
    }

    public void setText(String text) {
        this.itemWatermark.text = text;
        setWatermark();
    }

    public void setTextSize(int textSize) {
        this.itemWatermark.textSize = textSize;
        setWatermark();
    }

    public void setTextRotation(int rotation) {
        this.itemWatermark.textRotation = rotation;
        setWatermark();
    }
    
    public void setTextColor(int alpha, int red, int green, int blue) {
        // Any component outside 0 to 255 rejects the whole call silently and keeps the previous
        // color, matching the range Color.argb expects.
        if((alpha > 255) || (red > 255) || (green > 255) || (blue > 255))
            return;

        if((alpha < 0) || (red < 0) || (green < 0) || (blue < 0))
            return;

        this.itemWatermark.a = alpha;
        this.itemWatermark.r = red;
        this.itemWatermark.g = green;
        this.itemWatermark.b = blue;
        setWatermark();
    }

    protected class ItemWatermark {
        protected String text = "Melvivex";
        /**
         * Passed to TextView.setTextSize(float), which reads it in scaled pixels.
         */
        protected int textSize = 25;
        protected int textRotation = -30;
        protected int a = 25;
        protected int r = 255;
        protected int g = 255;
        protected int b = 255;
    }
}
