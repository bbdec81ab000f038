/*
 * Animates a ProgressBar by setting its progress on each frame to a value interpolated linearly
 * between from and to.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
    public ProgressBar progressBar;
    public float from;
    public float to;
    public ProgressAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With from 20, to 80 and interpolatedTime 0.5, value is 50; the int cast truncates, so
        // 50.9 would show as 50.
        float value = from + (to - from) * interpolatedTime;
        progressBar .setProgress((int) value);
    }
}
