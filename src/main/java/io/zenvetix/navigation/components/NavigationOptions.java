/*
 * Fills the navigation bottom bar with the time left to arrival, the arrival clock time, the
 * remaining distance, the locality and an online or offline status. binding is public, so callers
 * can also reach its views directly. Each setter writes only to its own views and keeps no state.
 */
package io.zenvetix.navigation.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.databinding.ZenvetixNavigationOptionsBinding;
import io.zenvetix.navigation.utils.Constants;
import io.zenvetix.navigation.utils.Utility;

import java.util.Locale;

@SuppressWarnings("unused")
public class NavigationOptions extends LinearLayout {
    public ZenvetixNavigationOptionsBinding binding;

    public NavigationOptions(Context context) {
        super(context);

        init();
    }

    public NavigationOptions(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        binding = ZenvetixNavigationOptionsBinding.inflate(LayoutInflater.from(getContext()));

        // The bar's height is fixed to the _88sdp dimension, and its width fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(com.intuit.sdp.R.dimen._88sdp)
        );
        addView(binding.getRoot(), layoutParams);
    }

    public void setOnStopListener(OnClickListener onClickListener) {
        binding.stop.setOnClickListener(onClickListener);
    }

    public void setRemainingTimeToArrive(long timeToArrive) {
        // The value is treated as seconds, and integer division drops the rest, so 119 gives 1
        // minute.
        final int minutes = (int) (timeToArrive / 60);
        String remainingTimeText;

        // Only more than 60 minutes are split into hours and minutes: 7500 seconds gives 125
        // minutes, which shows as 2 hours and 5 minutes, while exactly 60 minutes stays "60" plus
        // the minutes suffix.
        if (minutes > 60) {
            final int hours = minutes / 60;
            final int remainingMinutes = minutes % 60;
            final String hourString = getContext().getString(R.string.zenvetix_navigation_hours);
            final String minuteString = getContext().getString(R.string.zenvetix_navigation_minutes);
            remainingTimeText = String.format(Locale.ENGLISH, "%s%s %s%s", hours, hourString, remainingMinutes, minuteString);
        } else {
            final String minuteString = getContext().getString(R.string.zenvetix_navigation_minutes);
            remainingTimeText = String.format(Locale.ENGLISH, "%s%s", minutes, minuteString);
        }

        binding.arrivalTime.setText(Utility.getArrivalTime(timeToArrive).toLowerCase());
        binding.remainingTime.setText(remainingTimeText);
    }

    public void setRemainingDistance(long meters) {
        float distanceInKM = meters / 1000f;
        String remainingDistanceText;

        // This uses the same kilometre and meter rule as Instruction: 2345 gives "2.3" in
        // kilometres, and 900 gives "900" in meters.
        if (distanceInKM > 1)
            remainingDistanceText = String.format(Locale.ENGLISH, "%.1f %s", distanceInKM, getContext().getString(R.string.zenvetix_navigation_kilosAway));
        else
            remainingDistanceText = String.format(Locale.ENGLISH, "%s %s", meters, getContext().getString(R.string.zenvetix_navigation_metersAway));

        binding.remainingDistance.setText(remainingDistanceText);
    }

    public void setLocality(String fullAddress) {
        binding.locality.setText(fullAddress);
    }

    public void setStatus(int status) {
        // Only STATUS_ONLINE means online; every other value, STATUS_OFFLINE and negative values
        // included, shows the offline state.
        if (status == Constants.STATUS_ONLINE) {
            // we are online
            binding.statusIcon.setImageResource(R.drawable.zenvetix_navigation_status_online);
            binding.statusText.setText(R.string.zenvetix_navigation_online);
            binding.statusText.setTextColor(getContext().getColor(R.color.zenvetix_navigation_green));
        } else {
            // we are offline
            binding.statusIcon.setImageResource(R.drawable.zenvetix_navigation_status_offline);
            binding.statusText.setText(R.string.zenvetix_navigation_offline);
            binding.statusText.setTextColor(getContext().getColor(R.color.zenvetix_navigation_red));
        }
    }
}
