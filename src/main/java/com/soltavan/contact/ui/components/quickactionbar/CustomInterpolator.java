/*
 * Shapes animation timing as an inverted parabola that overshoots: input 0 gives -0.01, it peaks
 * at 1.2 near input 0.71, and input 1 gives 0.9975.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.util.Log;
import android.view.animation.Interpolator;

public class CustomInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        Log.d("ANDROID_LAB", "input=" + input);
        float y = 1.55f * input - 1.1f;
        return 1.2f - y * y;
    }

}
