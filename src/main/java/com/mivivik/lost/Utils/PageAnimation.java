/*
 * A plain alpha fade that also keeps the View passed to its constructor, which getAnimatedView
 * returns unchanged.
 */
package com.mivivik.lost.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class PageAnimation extends AlphaAnimation{

    private View animatedView = null;

    public PageAnimation(float fromAlpha, float toAlpha, View view) {
        super(fromAlpha, toAlpha);
        animatedView = view;
    }

    public View getAnimatedView() {
        return animatedView;
    }
}
