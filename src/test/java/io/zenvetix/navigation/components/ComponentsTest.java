/*
 * Robolectric tests for the navigation widgets on their own: the instruction panel, the bottom
 * bar, the speed badge and the illustration dialog. Each widget is built in a bare Activity that
 * uses the library theme. Each test sets values through a widget's setters and reads its binding
 * back. It checks text, tint, text colour and drawable resource at the boundaries where the look
 * changes.
 */
package io.zenvetix.navigation.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before any component is built, so the views inflated in the tests
        // resolve the library's attributes.
        activity.setTheme(R.style.ZenveTixNavigationTheme);
    }

    int color(int id) {
        return activity.getColor(id);
    }

    static int tint(View view) {
        // Reads the tint a view shows in its default state, which is where these components put
        // their colour.
        ColorStateList list = view.getBackgroundTintList();
        return list.getDefaultColor();
    }

    @Test
    public void instructionShowsDistancesWithTheirColourAndTheManoeuvresByName() {
        Instruction instruction = new Instruction(activity);
        instruction.setDistanceToNextInstruction(199);
        assertEquals("199 m", instruction.binding.distanceToNextInstruction.getText().toString());
        assertEquals(color(R.color.zenvetix_navigation_red), tint(instruction.binding.distanceToNextInstruction2));
        // 199 m is red and 200 m is orange, so the red band is strictly below 200 m.
        instruction.setDistanceToNextInstruction(200);
        assertEquals(color(R.color.zenvetix_navigation_orange), tint(instruction.binding.distanceToNextInstruction2));
        instruction.setDistanceToNextInstruction(1500);
        // At 1500 m the main text reads 1.5 km with one decimal, while the badge keeps the raw
        // metres and takes the secondary tint.
        assertEquals("1.5 km", instruction.binding.distanceToNextInstruction.getText().toString());
        assertEquals("1500", instruction.binding.distanceToNextInstruction2.getText().toString());
        assertEquals(color(R.color.zenvetix_navigation_secondary), tint(instruction.binding.distanceToNextInstruction2));

        // The code e selects the text shown and the drawable whose name ends in the same code; r2
        // does the same for the following manoeuvre's icon.
        instruction.setNextInstructionIcon("e");
        assertEquals("Arrive at your destination", instruction.binding.nextInstruction.getText().toString());
        assertEquals(R.drawable.zenvetix_navigation_e, shadowOf(instruction.binding.instructionIcon.getDrawable()).getCreatedFromResId());
        instruction.setNextNextInstructionIcon("r2");
        assertEquals(R.drawable.zenvetix_navigation_r2, shadowOf(instruction.binding.nextInstructionIcon.getDrawable()).getCreatedFromResId());
        instruction.setDistanceToNextNextInstruction(1000);
        // The following manoeuvre's distance stays in metres even at 1000 m.
        assertEquals("After 1000 m", instruction.binding.nextInstructionText.getText().toString());
    }

    @Test
    public void theBottomBarShowsTimeDistanceArrivalAndStatus() {
        NavigationOptions options = new NavigationOptions(activity);
        options.setRemainingTimeToArrive(7500);
        // 7500 s is 2 h plus 300 s, so it shows 2h 5min; exactly 3600 s stays 60min rather than
        // rolling over into hours.
        assertEquals("2h 5min", options.binding.remainingTime.getText().toString());
        assertEquals(Utility.getArrivalTime(7500).toLowerCase(), options.binding.arrivalTime.getText().toString());
        options.setRemainingTimeToArrive(3600);
        assertEquals("60min", options.binding.remainingTime.getText().toString());
        options.setRemainingDistance(2345);
        // 2345 m shows in km with one decimal, as 2.3; 900 m stays in metres.
        assertEquals("2.3 km", options.binding.remainingDistance.getText().toString());
        options.setRemainingDistance(900);
        assertEquals("900 m", options.binding.remainingDistance.getText().toString());
        options.setLocality("Main Street");
        assertEquals("Main Street", options.binding.locality.getText().toString());

        // Status 0 means offline, shown in red text; status 1 means online, shown with its own
        // icon.
        options.setStatus(0);
        assertEquals("Offline", options.binding.statusText.getText().toString());
        assertEquals(color(R.color.zenvetix_navigation_red), options.binding.statusText.getCurrentTextColor());
        options.setStatus(1);
        assertEquals("Online", options.binding.statusText.getText().toString());
        assertEquals(R.drawable.zenvetix_navigation_status_online, shadowOf(options.binding.statusIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSpeedBadgeTurnsRedOverTheLimit() {
        SpeedComponent speed = new SpeedComponent(activity);
        speed.setMaxAllowedSpeed(60);
        assertEquals("60", speed.binding.allowedSpeed.getText().toString());
        speed.setSpeed(59);
        assertEquals(color(R.color.zenvetix_navigation_white), tint(speed.binding.speedCircle));
        assertEquals(color(R.color.zenvetix_navigation_primary), speed.binding.speed.getCurrentTextColor());
        speed.setSpeed(60);
        // At exactly the limit the number already turns red and the inner ring gets a red border.
        assertEquals(color(R.color.zenvetix_navigation_red), speed.binding.speed.getCurrentTextColor());
        assertEquals(R.drawable.zenvetix_navigation_circle_border_red, shadowOf(speed.binding.innerCircle.getBackground()).getCreatedFromResId());
        // At 81, well over 60, the whole circle turns red and the number turns white.
        speed.setSpeed(81);
        assertEquals("81", speed.binding.speed.getText().toString());
        assertEquals(color(R.color.zenvetix_navigation_red), tint(speed.binding.speedCircle));
        assertEquals(Color.WHITE, speed.binding.speed.getCurrentTextColor());
        // setSize applies to the limit circle's layout width.
        speed.setSize(120);
        assertEquals(120, speed.binding.allowedSpeedCircle.getLayoutParams().width);
    }

    @Test
    public void theIllustrationDialogRunsItsActionOnConfirm() {
        int[] runs = {0};
        IllustrationDialog dialog = new IllustrationDialog(activity, R.drawable.zenvetix_navigation_illustration_navigation,
                "Title", "Text", "Go", null, () -> runs[0]++);
        dialog.show();
        assertEquals("Text", dialog.binding.text.getText().toString());
        assertEquals("Go", dialog.binding.confirm.getText().toString());
        assertEquals(View.GONE, dialog.binding.cancelButton.getVisibility());
        dialog.binding.confirm.performClick();
        assertEquals(1, runs[0]);
        assertFalse(dialog.isShowing());
        // Once the activity is finishing, show() leaves the dialog hidden.
        activity.finish();
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
