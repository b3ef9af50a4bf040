/*
 * Shows the current navigation maneuver as a text and an icon, the distance to that maneuver as
 * text and as a colour-coded number, and the distance and icon of the maneuver after it. Callers
 * push every value through the public setters, and the views are reached only through binding.
 * Distances are plain meters and get turned into kilometre or meter text by one shared helper.
 */
package io.zenvetix.navigation.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.databinding.ZenvetixNavigationInstructionBinding;
import io.zenvetix.navigation.utils.Utility;

import java.util.Locale;

@SuppressWarnings("unused")
public class Instruction extends LinearLayout {
    ZenvetixNavigationInstructionBinding binding;

    public Instruction(Context context) {
        super(context);

        init();
    }

    public Instruction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // The layout is inflated without a parent, so its layout params have to be set by hand
        // before it is added, or the width would not fill this view.
        binding = ZenvetixNavigationInstructionBinding.inflate(LayoutInflater.from(getContext()));

        final LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        binding.getRoot().setLayoutParams(layoutParams);

        addView(binding.getRoot());
    }

    /**
     * Above 1 km the value is shown in kilometres with one decimal, otherwise as whole meters:
     * 1500 gives "1.5" with the kilos suffix, while 1000 gives "1000" with the meters suffix.
     * Locale.ENGLISH keeps the decimal point a dot.
     */
    private String getRemainingDistance(int distance) {
        float distanceInKM = distance / 1000f;
        String remainingDistanceText;

        if (distanceInKM > 1)
            remainingDistanceText = String.format(Locale.ENGLISH, "%.1f %s", distanceInKM, getContext().getString(R.string.zenvetix_navigation_kilosAway));
        else
            remainingDistanceText = String.format(Locale.ENGLISH, "%s %s", distance, getContext().getString(R.string.zenvetix_navigation_metersAway));

        return remainingDistanceText;
    }

    public void setDistanceToNextInstruction(int meters) {
        final String remainingDistance = getRemainingDistance(meters);

        binding.distanceToNextInstruction.setText(remainingDistance);

        // Under 200 m the badge is red, from 200 to 499 m it is orange, and from 500 m up it uses
        // the secondary colour; 350 m, for example, gives orange.
        if (meters < 200) {
            // red
            binding.distanceToNextInstruction2.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.zenvetix_navigation_red)));
        } else if (meters < 500) {
            // orange
            binding.distanceToNextInstruction2.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.zenvetix_navigation_orange)));
        } else {
            binding.distanceToNextInstruction2.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.zenvetix_navigation_secondary)));
        }

        // The badge always shows the raw meter count, whatever text the first view got.
        binding.distanceToNextInstruction2.setText(String.valueOf(meters));
    }

    public void setDistanceToNextNextInstruction(int meters) {
        final String remainingDistance = getRemainingDistance(meters);
        // The distance text is passed as the format argument of the afterDistance string resource.
        binding.nextInstructionText.setText(getContext().getString(R.string.zenvetix_navigation_afterDistance, remainingDistance));
    }

    public void setNextNextInstructionIcon(String iconName) {
        // A null name is ignored, and if the lookup fails the trace is printed and the icon shown
        // before stays as it was.
        if (iconName == null) return;

        try {
            final int resourceId = Utility.getDrawableResourceByName(getContext(), iconName);

            binding.nextInstructionIcon.setImageResource(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNextInstructionIcon(String instructionType) {
        if (instructionType == null) return;

        try {
            // The same name is used as the key for both a string and a drawable resource. Because
            // both sit in one try, a failed string lookup also leaves the icon unchanged.
            final String instruction = Utility.getStringResourceByName(getContext(), instructionType);
            binding.nextInstruction.setText(instruction);

            final int resourceId = Utility.getDrawableResourceByName(getContext(), instructionType);

            binding.instructionIcon.setImageResource(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
