/*
 * Stand-in for com.bluejamesbond's DocumentView, whose library no registry serves. A small
 * working text view with only the members this app calls: it shows its text in one TextView
 * laid out by the document's layout params, and fades that view in when text is set.
 */
package com.bluejamesbond.text;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DocumentView extends FrameLayout {

    public interface ITween {
        /**
         * Value at time t of a change from b by c over duration d.
         */
        float get(float t, float b, float c, float d);
    }

    public enum CacheConfig {
        NO_CACHE
    }

    private final TextView viewport;
    private final DocumentLayoutParams documentLayoutParams = new DocumentLayoutParams();
    private int fadeInDuration = 0;
    private int fadeInAnimationStepDelay = 0;
    private ITween fadeInTween = null;

    /**
     * The text type only tells plain from spanned text; a TextView shows both.
     */
    public DocumentView(Context context, int type) {
        super(context);
        viewport = new TextView(context);
        addView(viewport, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public DocumentLayoutParams getDocumentLayoutParams() {
        return documentLayoutParams;
    }

    public TextView getViewportView() {
        return viewport;
    }

    public void setText(CharSequence text) {
        viewport.setText(text);

        if (fadeInDuration > 0) {
            final float duration = fadeInDuration;
            viewport.setAlpha(0f);
            viewport.animate().alpha(1f).setDuration(fadeInDuration).setStartDelay(fadeInAnimationStepDelay)
                    .setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return fadeInTween == null ? input : fadeInTween.get(input * duration, 0f, 1f, duration);
                        }
                    });
        }
    }

    public void setFadeInDuration(int duration) {
        fadeInDuration = duration;
    }

    public void setFadeInAnimationStepDelay(int delay) {
        fadeInAnimationStepDelay = delay;
    }

    public void setFadeInTween(ITween tween) {
        fadeInTween = tween;
    }

    /**
     * The text is never cached, so every config draws the same.
     */
    public void setCacheConfig(CacheConfig config) {
    }

    /**
     * How the text is laid out; each setter applies at once.
     */
    public class DocumentLayoutParams {
        private float insetLeft, insetTop, insetRight, insetBottom;

        public void setTextColor(int color) {
            viewport.setTextColor(color);
        }

        public void setTextSize(int unit, float size) {
            viewport.setTextSize(unit, size);
        }

        public void setTextTypeface(Typeface typeface) {
            viewport.setTypeface(typeface);
        }

        public void setAntialias(boolean antialias) {
            viewport.getPaint().setAntiAlias(antialias);
        }

        public void setLineHeightMultiplier(float multiplier) {
            viewport.setLineSpacing(0f, multiplier);
        }

        /**
         * Spans in the text may align single paragraphs differently. The name is written out in
         * full, since View's own TextAlignment would hide an import here.
         */
        public void setTextAlignment(com.bluejamesbond.text.style.TextAlignment alignment) {
            int gravity = alignment == com.bluejamesbond.text.style.TextAlignment.CENTER ? Gravity.CENTER_HORIZONTAL
                    : alignment == com.bluejamesbond.text.style.TextAlignment.RIGHT ? Gravity.END : Gravity.START;
            viewport.setGravity(gravity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                viewport.setJustificationMode(alignment == com.bluejamesbond.text.style.TextAlignment.JUSTIFIED
                        ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
            }
        }

        public void setInsetPaddingLeft(float inset) {
            insetLeft = inset;
            applyInsets();
        }

        public void setInsetPaddingTop(float inset) {
            insetTop = inset;
            applyInsets();
        }

        public void setInsetPaddingRight(float inset) {
            insetRight = inset;
            applyInsets();
        }

        public void setInsetPaddingBottom(float inset) {
            insetBottom = inset;
            applyInsets();
        }

        private void applyInsets() {
            viewport.setPadding(Math.round(insetLeft), Math.round(insetTop), Math.round(insetRight), Math.round(insetBottom));
        }
    }
}
