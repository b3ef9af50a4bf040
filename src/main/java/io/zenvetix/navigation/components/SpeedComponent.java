/*
 * Draws a speedometer badge with the current speed and a second circle with the speed limit, and
 * colours the badge by how far the speed is over that limit. The limit is kept in a field and is
 * read only by setSpeed, so a new limit changes the colours only at the next setSpeed call.
 */
package io.zenvetix.navigation.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.databinding.ZenvetixNavigationSpeedComponentBinding;

@SuppressWarnings("unused")
public class SpeedComponent extends LinearLayout {
    ZenvetixNavigationSpeedComponentBinding binding;
    /**
     * These starting values only matter until the setters run; the views show what the layout
     * holds until then.
     */
    int speed = 70;
    int maxAllowedSpeed = 60;

    public SpeedComponent(Context context) {
        super(context);
        init();
    }

    public SpeedComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        binding = ZenvetixNavigationSpeedComponentBinding.inflate(LayoutInflater.from(getContext()));
        addView(binding.getRoot());
    }

    public void setSpeed(int newSpeed) {
        this.speed = newSpeed;
        binding.speed.setText(String.valueOf(newSpeed));

        // If the limit is 60, a speed of 59 or less is normal, 60 to 80 is slightly over and gets
        // a red border, and 81 or more fills the circle red with white text. A speed equal to the
        // limit counts as over it.
        if (maxAllowedSpeed > speed) {
            // Ok
            binding.speedCircle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.zenvetix_navigation_white)));

            binding.innerCircle.setBackgroundResource(R.drawable.zenvetix_navigation_circle_border);

            binding.speed.setTextColor(getResources().getColor(R.color.zenvetix_navigation_primary));

        } else if (newSpeed - maxAllowedSpeed > 20) {
            // Red
            binding.speedCircle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.zenvetix_navigation_red)));

            binding.innerCircle.setBackgroundResource(R.drawable.zenvetix_navigation_circle_border_white);

            binding.speed.setTextColor(Color.WHITE);

        } else {
            // Slightly over the limit
            binding.speedCircle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.zenvetix_navigation_white)));

            binding.innerCircle.setBackgroundResource(R.drawable.zenvetix_navigation_circle_border_red);

            binding.speed.setTextColor(getResources().getColor(R.color.zenvetix_navigation_red));
        }
    }

    public void setSize(int size) {
        // The layout params are changed in place, so requestLayout is needed for the new size to
        // show; the size is in pixels.
        binding.speedCircle.getLayoutParams().width = size;
        binding.speedCircle.getLayoutParams().height = size;

        binding.allowedSpeedCircle.getLayoutParams().width = size;
        binding.allowedSpeedCircle.getLayoutParams().height = size;

        binding.getRoot().requestLayout();
    }

    public void setMaxAllowedSpeed(int allowedSpeed) {
        this.maxAllowedSpeed = allowedSpeed;

        // This does not recolour the current speed; the new limit is used at the next setSpeed
        // call.
        binding.allowedSpeed.setText(String.valueOf(allowedSpeed));
    }
}
