/*
 * Drives turn-by-turn guidance along a selected Route's list of SubSteps. Each fix passed to
 * updateUserLocation is matched to a sub-step on a worker thread (getCurrentSubStep). A
 * main-looper task then updates arrival estimates, snaps the shown position onto the segment,
 * moves the camera and feeds distances and icon codes to the abstract setters a subclass
 * implements. The shared state is subStepIndex, which the search helpers advance or rewind as a
 * side effect, plus flags that gate the 800, 400 and 200 metre prompts and the arrival clip.
 * Callers need init and setZenveTixMap before startNavigation, and finishNavigation undoes the
 * route and the camera listener.
 */
package io.zenvetix.navigation.core;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import io.zenvetix.navigation.data.LatitLng;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.RouteType;
import io.zenvetix.navigation.data.SubStep;
import io.zenvetix.navigation.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.maps.MapView;

/**
 * Subclasses supply the context, the UI setters, recenter button visibility, speed display and
 * route generation; the fields below are read and written both on the main thread and on the
 * worker threads started by getCurrentSubStep.
 */
public abstract class AbstractNavigation {

    /**
     * Set through setZenveTixMap and used by startNavigation, finishNavigation, overview and the
     * reroute drawing, so it must be set before any of them runs.
     */
    private ZenveTixMap zenveTixMap;
    /**
     * When true, and once the first-step zoom is done, updateUserLocation stops moving the camera;
     * recenter and cancelOverview clear it.
     */
    private boolean userDidMoveMap =false;
    /**
     * False for the first four seconds after startNavigation; while false the camera keeps
     * following and camera drags do not offer the recenter button.
     */
    private boolean didZoomFirstStep = false;
    /**
     * True during that four-second window, and a second startNavigation call made inside it
     * returns early.
     */
    private boolean isScrollingMap = false;
    /**
     * Index into selectedRoute.getSubSteps() of the sub-step the user is matched to; the search
     * helpers rewrite it, and finishNavigation and a successful reroute put it back to 0.
     */
    private int subStepIndex = 0;
    /**
     * Each didPlay flag stays set after its prompt so the same distance prompt fires once per
     * approach; the plain-instruction branch of setDistanceToNextStep clears them.
     */
    private boolean didPlayA800 = false;
    /**
     * The isPlaying flags block a repeat while an audio chain is running; the chain's last
     * callback clears them, and so does revertAllFlags one second later.
     */
    private boolean isPlayingA800 = false;
    private boolean didPlayA400 = false;
    private boolean isPlayingA400 = false;
    private boolean didPlayA200 = false;
    private boolean isPlayingA200 = false;
    /**
     * Guards playFinalStepVoice and is cleared when the arrival clip completes, so arrival can be
     * announced again on a later update.
     */
    private boolean isArrivedPlayed =false;
    /**
     * Set at most once per route by the heading check at the first sub-step and cleared when a
     * reroute succeeds.
     */
    private boolean isTurnAroundPlayed = false;
    /**
     * Created in init as a NavigationCallbackImpl; setMapView and setZenveTixMap cast it to that
     * type, so another implementation would fail there.
     */
    protected NavigationCallback navigationCallback;
    /**
     * Optional; finishNavigation skips it when null.
     */
    NavigationFinishListener onFinishNavigation;

    boolean isNavigating = false;


    public Route selectedRoute = null;

    /**
     * While true, location updates do not drive the camera and user camera moves do not show the
     * recenter button.
     */
    boolean overviewMode = false;

    /**
     * Updated only from fixes with accuracy under 10, so a poor fix leaves the previous value in
     * place.
     */
    boolean isOnRoute = true;
    /**
     * pk of the sub-step matched on the latest update; -1 after finishNavigation.
     */
    int lastPk = -1;
    /**
     * Zero means the next reroute keeps the route's own type; any later reroute switches type,
     * until progress past sub-step 3 resets it.
     */
    int rerouteCount = 0;
    /**
     * Sliding window of the two most recent fixes, used to derive the travel heading while on the
     * first sub-step.
     */
    private final List<Location> last2Locations = new ArrayList<>();
    /**
     * Registered in startNavigation and removed in finishNavigation.
     */
    private final ZenveTixMap.OnCameraMoveStartedListener onCameraMoveStartedListener = new ZenveTixMap.OnCameraMoveStartedListener() {
        @Override
        public void onCameraMoveStarted(int reason) {
            if (reason == REASON_API_GESTURE) {
                // userDidDrag and lastMapMove together give the four-second pause after a drag,
                // after which updateUserLocation resumes following.
                userDidDrag = true;
                lastMapMove = System.currentTimeMillis();
                // The recenter button appears only after the initial zoom window and outside
                // overview mode.
                if (didZoomFirstStep && !overviewMode)
                    showRecenter();
                userDidMoveMap = true;
            }

        }
    };
    /**
     * Holds the last Location passed through snapLocation, whether or not it was moved onto the
     * route.
     */
    Location snappedOriginalLocation;
    /**
     * When false, playVoice plays nothing and its completion callback never runs, so the isPlaying
     * flags are then cleared only by revertAllFlags.
     */
    private boolean voiceEnabled = true;
       /**
        * Starts at Long.MAX_VALUE so the elapsed time since the last drag is negative until a real
        * drag records a time.
        */
       long lastMapMove = Long.MAX_VALUE;
     boolean userDidDrag = false;
    public Location userLocation;
    public MapView mapView;
     LocationPlugin locationPlugin;
     /**
      * Stays true from the start of reRoute until the route listener answers; while it is true,
      * getCurrentSubStep does not request another reroute.
      */
     boolean isRerouting = false;

    /**
     * Appends ".mp3" to the name; the completion handler stops and resets the player before the
     * callback, which lets callers chain clips such as a distance prompt followed by the
     * instruction clip.
     */
    private void playVoice(String voice, Runnable callback) {
        if (voiceEnabled)
        VoiceOverManager.getInstance().playFile(getContext(), voice + ".mp3", mediaPlayer -> {
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (callback != null)
                callback.run();
        });
    }

    private void playVoice(String voice) {
        playVoice(voice, null);
    }

    /**
     * Scans sub-steps 0 up to subStepIndex - 1 and keeps the closest one whose snapped point lies
     * within 15 of the user, then rewinds subStepIndex to it. With subStepIndex 1, previous is 0
     * and it returns null straight away.
     */
    private synchronized SubStep getSubStepBefore() {
        int previous = subStepIndex - 1;
        if (previous <= 0) {
            return null;
        }
        Route selectedRoute = this.selectedRoute;
        if (selectedRoute == null) return null;
        if (selectedRoute.getSubSteps() == null) return null;
        if (previous >= selectedRoute.getSubSteps().size()) return null;
        if (getUserLocation() == null) return null;
        SubStep foundSubStep = null;
        Location foundSubStepLocation = null;
        int index = -1;
        for (int i = 0; i < subStepIndex; i++) {
            SubStep subStep = selectedRoute.getSubSteps().get(i);
            Location subStepLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                    subStep.end.getLongitude(), getUserLocation().getLatitude(),
                    getUserLocation().getLongitude());
            double distanceToSubStep = getDistanceBetweenSubStepAndRealLocation(subStep, subStepLocation);

            // 15 is the match radius shared with the forward searches; when two candidates
            // qualify, the nearer one replaces the earlier.
            if (15 > distanceToSubStep) {
                if (foundSubStep == null) {
                    foundSubStep = subStep;
                    foundSubStepLocation = subStepLocation;
                    index = i;
                } else {
                    double distanceToFoundSubStep = getDistanceBetweenSubStepAndRealLocation(foundSubStep, foundSubStepLocation);
                    if (distanceToSubStep < distanceToFoundSubStep) {
                        foundSubStep = subStep;
                        foundSubStepLocation = subStepLocation;
                        index = i;
                    }
                }
            }
        }
        if (foundSubStep != null) {
            subStepIndex = index;
            return foundSubStep;
        }

        return null;
    }

    /**
     * Looks ahead at most five sub-steps and returns the first one within 15, advancing
     * subStepIndex. For example, with index 3 and six sub-steps it checks only 4 and 5 before the
     * size test breaks the loop.
     */
    private SubStep getSubStepAfter() {
        Route selectedRoute = this.selectedRoute;
        int i = subStepIndex;
        if (selectedRoute == null) return null;

        for (i = i + 1; i <= subStepIndex + 5; i++) {
            if (selectedRoute.getSubSteps().size() <= i) {
                break;
            }
            SubStep subStep = selectedRoute.getSubSteps().get(i);
            Location subStepLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                    subStep.end.getLongitude(), getUserLocation().getLatitude(),
                    getUserLocation().getLongitude());
            double distanceToSubStep = getDistanceBetweenSubStepAndRealLocation(subStep, subStepLocation);

            if (15 > distanceToSubStep) {

                subStepIndex = i;
                return subStep;
            }

        }
        return null;
    }


    /**
     * Unlike getSubStepAfter, this scans every remaining sub-step, but it also takes the first
     * match within 15 rather than the closest.
     */
    private SubStep getSubStepAfterIndex() {

        Route selectedRoute = this.selectedRoute;
        int previous = subStepIndex;

        if (selectedRoute == null) return null;
        if (selectedRoute.getSubSteps() == null) return null;
        if (selectedRoute.getSubSteps().isEmpty()) return null;

        for (int i = previous + 1; i < selectedRoute.getSubSteps().size(); i++) {

            SubStep subStep = selectedRoute.getSubSteps().get(i);

            Location subStepLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                    subStep.end.getLongitude(), getUserLocation().getLatitude(),
                    getUserLocation().getLongitude());
            double distance = getDistanceBetweenSubStepAndRealLocation(subStep, subStepLocation);
            if (distance < 15) {

                subStepIndex = i;
                return subStep;
            }

        }
        return null;
    }

    /**
     * Measures the straight distance from the current user location to the snapped point, or to
     * the segment end that point coincides with. Math.abs keeps the result non-negative for the
     * callers' threshold tests.
     */
    private double getDistanceBetweenSubStepAndRealLocation(SubStep subStep, Location substepLocation) {

        double distanceToSubStep = Double.MAX_VALUE;
        // Double.MAX_VALUE stands for no distance, so every threshold comparison in the callers
        // fails for missing data.
        if (subStep == null) return distanceToSubStep;
        if (subStep.start == null) return distanceToSubStep;
        if (subStep.end == null) return distanceToSubStep;
        if (substepLocation == null) {
            return distanceToSubStep;
        }

        if (subStep.start.equals(substepLocation)) {

            distanceToSubStep = Math.abs(Utility.distance(subStep.start.getLatitude(),
                    subStep.start.getLongitude(),
                    getUserLocation().getLatitude(),
                    getUserLocation().getLongitude()));


        } else if (subStep.end.equals(substepLocation)) {

            distanceToSubStep = Math.abs(Utility.distance(subStep.end.getLatitude(),
                    subStep.end.getLongitude(),
                    getUserLocation().getLatitude(),
                    getUserLocation().getLongitude()));


        } else {


            distanceToSubStep = Math.abs(Utility.distance(substepLocation.getLatitude(), substepLocation.getLongitude(),
                    getUserLocation().getLatitude(),
                    getUserLocation().getLongitude()));

        }

        return distanceToSubStep;
    }

    /**
     * Last-resort match: takes the global minimum with no threshold, so it returns a sub-step
     * whenever any distance is finite, and sets subStepIndex to it. Any exception, such as a null
     * route, yields null.
     */
    private SubStep getNearestSubStep() {
        try {
            Route selectedRoute = this.selectedRoute;
            SubStep foundSubStep = null;
            double closestDistance = Double.MAX_VALUE;

            for (int i = 0; i < selectedRoute.getSubSteps().size(); i++) {
                SubStep subStep = selectedRoute.getSubSteps().get(i);
                Location subStepLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                        subStep.end.getLongitude(), getUserLocation().getLatitude(),
                        getUserLocation().getLongitude());
                double distanceToSubStep = getDistanceBetweenSubStepAndRealLocation(subStep, subStepLocation);
                if (distanceToSubStep < closestDistance) {
                    closestDistance = distanceToSubStep;
                    foundSubStep = subStep;
                    subStepIndex = i;

                }
            }

            return foundSubStep;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Takes the distance from the snapped position to the end of the current sub-step. From it,
     * this pushes distance and icon codes for the next and next-next instructions to the UI,
     * chooses at most one voice prompt and checks for arrival.
     */
    private void setDistanceToNextStep(double distance) {
        int nextInstructionIndex = getUpcomingInstructionIndex();

        // With no upcoming instruction, being within 10 of the current segment's end on the last
        // sub-step counts as arrival.
        if (nextInstructionIndex == -1 && distance <= 10 && isFinalStep()) {
            playFinalStepVoice();
            finishNavigation(NavigationFinishReason.Arrived);
        }

        double distanceToNextInstruction = getDistanceToNextInstruction(nextInstructionIndex, distance);

        // -2 comes back only when selectedRoute is null, which happens once the arrival check
        // above has called finishNavigation.
        if (distanceToNextInstruction == -2) {
            return;
        }
        String nextInstructionIcon;
        // The first icon shows "c" when the next instruction is over 100 away, and "e" when there
        // is none or the only one left is a final "c" sub-step.
        if (nextInstructionIndex != -1 && !(nextInstructionIndex == selectedRoute.getSubSteps().size() - 1 &&
                selectedRoute.getSubSteps().get(nextInstructionIndex).getInstructionIcon().equalsIgnoreCase("c"))) {

            if (distanceToNextInstruction > 100)
                nextInstructionIcon = "c";
            else
                nextInstructionIcon = getNextInstructionName(nextInstructionIndex);
        } else {
            nextInstructionIcon = "e";
        }

        String nextInstruction = getNextInstructionName(nextInstructionIndex);

        setDistanceToNextInstruction((int) distanceToNextInstruction);
        setNextInstructionIcon(nextInstructionIcon);

        int nextNextInstructionIndex;
        // Beyond 100, the next-next slot reuses the next instruction, so the second panel previews
        // the real manoeuvre while the first shows "c".
        if (distanceToNextInstruction > 100)
            nextNextInstructionIndex = nextInstructionIndex;
        else
            nextNextInstructionIndex = getNextNextInstructionIndex(nextInstructionIndex);

        if (nextNextInstructionIndex != -1 && nextNextInstructionIndex < selectedRoute.getSubSteps().size()) {
            double distanceToNextNextInstruction = getDistanceToNextInstruction(nextNextInstructionIndex, distance);

            String nextNextStep;
            if (distanceToNextInstruction > 100) {
                nextNextStep = nextInstruction;
            } else {
                nextNextStep = getNextInstructionName(nextNextInstructionIndex);
            }
            setDistanceToNextNextInstruction((int) distanceToNextNextInstruction);
            setNextNextInstructionIcon(nextNextStep);
        }


        // Computed before the prompt chain; it is used only when none of the distance prompts
        // fires.
        boolean shouldPlayInstruction = shouldPlayInstruction(distanceToNextInstruction);

        // Priority is 800, then 400, then 200, then the plain instruction, and only one branch
        // runs per update; the 400 prompt is limited to the "str" instruction.
        if (shouldPlayA800Instruction(distanceToNextInstruction) && nextInstruction != null && !nextInstruction.equalsIgnoreCase("c")
                && !nextInstruction.equalsIgnoreCase("mtmr") && !nextInstruction.trim().isEmpty()
                && !nextInstruction.equalsIgnoreCase("z")
        ) {
            this.didPlayA800 = true;
            this.isPlayingA800 = true;
            // Runs right after the flags are set, so the isPlaying guard lasts at most about one
            // second even if the audio is longer.
            revertAllFlags();
            playVoice("a800", () -> playVoice(nextInstruction, () -> {
                isPlayingA800 = false;
            }));
        } else if (shouldPlayA400Instruction(distanceToNextInstruction) && nextInstruction != null && nextInstruction.equalsIgnoreCase("str")) {
            this.didPlayA400 = true;
            isPlayingA400 = true;
            revertAllFlags();
            playVoice("a400", () -> {
                playVoice(nextInstruction, () -> {
                    isPlayingA400 = false;
                });
            });
        } else if (shouldPlayA200Instruction(distanceToNextInstruction) && nextInstruction != null && !nextInstruction.equalsIgnoreCase("c")
                && !nextInstruction.equalsIgnoreCase("mtmr") && !nextInstruction.trim().isEmpty()
                && !nextInstruction.equalsIgnoreCase("z")) {

            this.didPlayA200 = true;
            isPlayingA200 = true;
            revertAllFlags();
            playVoice("a200", () -> playVoice(nextInstruction, () -> {
                isPlayingA200 = false;
            }));
        } else if (shouldPlayInstruction && !isPlayingA200) {
            playInstruction(nextInstructionIndex);
            didPlayA200 = false;
            didPlayA400 = false;
            didPlayA800 = false;
            isPlayingA800 = false;
            isPlayingA200 = false;
        }


        // Repeats the arrival test for the case where an upcoming index exists but the user is
        // already on the final sub-step.
        if (distance <= 10 && isFinalStep()) {
            playFinalStepVoice();
            finishNavigation(NavigationFinishReason.Arrived);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper; callers reach it from the main-looper
     * task in updateUserLocation.
     */
    private void revertAllFlags() {

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            isPlayingA200 = false;
            isPlayingA400 = false;
            isPlayingA800 = false;
        }, 1000);
    }

    /**
     * Plays the sub-step's icon clip once and marks isInstructionPlayed so later updates stay
     * silent.
     */
    private void playInstruction(int index) {
        Route selectedRoute = this.selectedRoute;
        if (index == -1) return;
        if (selectedRoute == null) return;
        if (selectedRoute.getSubSteps() == null) return;
        if (index == selectedRoute.getSubSteps().size()) return;
        if (selectedRoute.getSubSteps().isEmpty()) return;
        if (selectedRoute.getSubSteps().size() > index) {
            SubStep subStep = selectedRoute.getSubSteps().get(index);
            if (subStep != null) {
                if (!subStep.isInstructionPlayed) {
                    subStep.isInstructionPlayed = true;
                    playVoice(subStep.getInstructionIcon());
                }
            }
        }
    }

    /**
     * Returns the icon code at index, or null for -1, an index at or past the end, or a missing
     * route.
     */
    private String getNextInstructionName(int index) {
        Route selectedRoute = this.selectedRoute;
        if (index == -1) return null;
        if (selectedRoute == null) return null;
        if (selectedRoute.getSubSteps() == null) return null;
        if (index == selectedRoute.getSubSteps().size()) return null;
        if (selectedRoute.getSubSteps().isEmpty()) return null;
        if (selectedRoute.getSubSteps().size() > index) {
            SubStep subStep = selectedRoute.getSubSteps().get(index);
            if (subStep != null) {
                return subStep.getInstructionIcon();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Remaining distance is the snapped position to the end of the current sub-step plus the
     * lengths of all later sub-steps. Time adds distance over speed per sub-step, with speeds
     * converted from km/h to m/s. Example: 500 left at maxSpeed 50 gives 13.89 m/s and about 36
     * seconds.
     */
    private void calcEstArriveTimeAndDistance(SubStep subStep, Location userLocation) {
        if (selectedRoute == null) return;
        // With no sub-step given, this resolves the current one asynchronously and runs again on
        // the main looper with the result; this call then returns at the next check.
        if (subStep == null) getCurrentSubStep(userLocation, currentSubStep -> {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                calcEstArriveTimeAndDistance(currentSubStep, userLocation);
            });
        });
        if (subStep == null) return;
        if (selectedRoute == null) return;
        float maxSpeed = subStep.maxSpeed / 3.6f;

        Location snappedLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                subStep.end.getLongitude(), userLocation.getLatitude(),
                userLocation.getLongitude());
        float distance = (float) Utility.distance(snappedLocation.getLatitude(), snappedLocation.getLongitude(),
                subStep.end.getLatitude(), subStep.end.getLongitude());
        double timeToFinish = distance / maxSpeed;

        for (int i = this.subStepIndex + 1; i < selectedRoute.getSubSteps().size(); i++) {
            distance = distance + selectedRoute.getSubSteps().get(i).getLength();
            float speedRoad = selectedRoute.getSubSteps().get(i).maxSpeed / 3.6f;
            timeToFinish = (double) selectedRoute.getSubSteps().get(i).distance / speedRoad + timeToFinish;
        }

        setRemainingTimeToArrive((long) timeToFinish);
        setRemainingDistance((long) distance);
    }

    private boolean isFinalStep() {
        return selectedRoute != null && selectedRoute.getSubSteps() != null
                && !selectedRoute.getSubSteps().isEmpty()
                && subStepIndex >= selectedRoute.getSubSteps().size() - 1;
    }

    /**
     * A fix within 50 of the snapped point is moved onto it and takes the segment bearing. Between
     * 50 and 100, it tries a later sub-step only above 90 km/h. At 25 m/s that is exactly 90, so
     * the fix is left as is, but 30 m/s (108) triggers the retry. The passed Location is changed
     * in place.
     */
    private void snapLocation(Location userLocation, Location snappedLocation, int bearing) {
        if (userLocation == null || snappedLocation == null) return;

        float[] distances = new float[3];
        Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), snappedLocation.getLatitude(), snappedLocation.getLongitude(), distances);

        if (distances[0] < 50) {
            userLocation.setLongitude(snappedLocation.getLongitude());
            userLocation.setLatitude(snappedLocation.getLatitude());
            userLocation.setBearing(bearing);
        } else if (distances[0] >= 50 && distances[0] < 100) {
            if (userLocation.getSpeed() * 3.6 > 90) {
                // getAllSubStepAfter also advances subStepIndex when it finds a match, and the
                // recursive call applies the same 50 and 100 bands to the new snapped point.
                SubStep subStep = getAllSubStepAfter();
                if (subStep != null) {
                    Location snapped = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(), subStep.end.getLongitude(), userLocation.getLatitude(), userLocation.getLongitude());
                    snapLocation(userLocation, snapped, bearing);
                }
            }
        }
        // Runs for every fix, snapped or not, so the animated marker always gets the latest
        // location.
        this.snappedOriginalLocation = userLocation;
        if (this.navigationCallback != null) {
            this.navigationCallback.animateLocation(userLocation);
        }
    }
    /**
     * Passes the folder of voice clips to VoiceOverManager, which playVoice then reads from.
     */
    public void updateVoiceOver(String path)
    {
        VoiceOverManager.getInstance().setVoiceOverPath(path);
    }

    public boolean isNavigating() {
        return isNavigating;
    }

    /**
     * isNavigating is cleared before cancelOverview, so the updateUserLocation call inside it only
     * stores the location and returns. navigationCallback and zenveTixMap must be non-null here.
     */
    public void finishNavigation(NavigationFinishReason reason) {
        this.selectedRoute = null;
        didZoomFirstStep = false;
        isNavigating = false;
         subStepIndex = 0;
         lastPk = -1;
         cancelOverview();
        navigationCallback.clearRoute();
        zenveTixMap.removeOnCameraMoveStartedListener(onCameraMoveStartedListener);
        if (onFinishNavigation != null)
            onFinishNavigation.onFinish(reason);
    }
    /**
     * Re-runs the update with the current fix so the camera moves back to the user immediately.
     */
    public void recenter() {
        userDidMoveMap = false;
        updateUserLocation(getUserLocation());
    }
    public abstract void showRecenter();
    public abstract void hideRecenter();
    /**
     * Forwarded to the callback so route drawing and camera updates use the same view.
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        if (navigationCallback != null)
            ((NavigationCallbackImpl) navigationCallback).setMapView(mapView);

    }

    /**
     * The route is set before recenter so that the location update it triggers is processed.
     * userDidMoveMap is then set true, but the camera still follows because didZoomFirstStep is
     * false until the four-second timer flips both.
     */
    public void startNavigation(Route route) {
        overviewMode = false;
        userDidMoveMap = false;
        userDidDrag = false;
        navigationCallback.setStyle(zenveTixMap.getStyle());
        // An early return here has already reset the overview and drag flags but leaves the
        // current route running.
        if (isScrollingMap)
            return;
        isNavigating = true;

        zenveTixMap.addOnCameraMoveStartedListener(onCameraMoveStartedListener);
        this.selectedRoute = route;
        try {
            recenter();
            userDidMoveMap = true;

            didZoomFirstStep = false;
            isScrollingMap = true;
            // new Handler() needs a looper on the calling thread, so this must be called from the
            // main thread or another looper thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                userDidMoveMap = false;

                didZoomFirstStep = true;
                isScrollingMap = false;
            }, 4000);
            // Passing null makes calcEstArriveTimeAndDistance look up the current sub-step on a
            // worker thread before filling in time and distance.
            calcEstArriveTimeAndDistance(null, userLocation);
            playVoice("s");
            updateUserLocation(userLocation);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Fits the whole route on screen; the overviewMode flag then keeps location updates from
     * moving the camera until cancelOverview.
     */
    public void overview() {
        if (selectedRoute == null) return;
        if (selectedRoute.getSubSteps().isEmpty()) return;
        Utility.overview(zenveTixMap, selectedRoute);
        overviewMode = true;
    }

    /**
     * Also used by finishNavigation to leave overview mode before the route is cleared.
     */
    public void cancelOverview() {
        overviewMode = false;
        userDidMoveMap = false;
        updateUserLocation(getUserLocation());
    }

    /**
     * The clip can play again only after the previous one has finished, because the flag is
     * cleared in its completion callback.
     */
    public void playFinalStepVoice() {
        if (!isArrivedPlayed) {
            this.isArrivedPlayed = true;
            playVoice("a", () -> isArrivedPlayed = false);
        }
    }

    /**
     * Adds the straight-line lengths of the sub-steps strictly between the current one and the
     * target, since the target's instruction applies at its start. Example: index 2, target 5,
     * distance 40 gives 40 + len(3) + len(4). A target of -1 means the last sub-step.
     */
    public double getDistanceToNextInstruction(int nextInstructionIndex, double distanceToNextStep) {
        Route selectedRoute = this.selectedRoute;

        if (selectedRoute == null) return -2;

        if (nextInstructionIndex == -1) nextInstructionIndex = selectedRoute.getSubSteps().size() - 1;

        for (int i = this.subStepIndex + 1; i < nextInstructionIndex; i++) {

            SubStep subStep = selectedRoute.getSubSteps().get(i);
            distanceToNextStep = distanceToNextStep + Utility.distance(subStep.start.getLatitude(),
                    subStep.start.getLongitude(),
                    subStep.end.getLatitude(),
                    subStep.end.getLongitude());
        }
        return distanceToNextStep;
    }

    /**
     * Runs on a new thread and calls the listener on that thread, except when userLocation is
     * null, when the listener is never called. Callers that touch the UI must post back to the
     * main looper themselves.
     */
    public void getCurrentSubStep(Location userLocation, CurrentSubStepListener currentSubStepListener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Route selectedRoute = AbstractNavigation.this.selectedRoute;
                int i = subStepIndex;

                if (selectedRoute == null || selectedRoute.getSubSteps() == null
                        || selectedRoute.getSubSteps().size() <= i) {
                    currentSubStepListener.onCurrentSubStepCalculated(null);
                } else {
                    SubStep currentSubStep = selectedRoute.getSubSteps().get(i);

                    if (userLocation == null) return;
                    Location snappedLocation = Utility.snap(currentSubStep.start.getLatitude(), currentSubStep.start.getLongitude(),
                            currentSubStep.end.getLatitude(),
                            currentSubStep.end.getLongitude(), userLocation.getLatitude(),
                            userLocation.getLongitude());

                    double distanceToSubStep = getDistanceBetweenSubStepAndRealLocation(currentSubStep, snappedLocation);
                    double distance = Utility.distance(snappedLocation.getLatitude(), snappedLocation.getLongitude(),
                            currentSubStep.end.getLatitude(),
                            currentSubStep.end.getLongitude());

                    // More than 5 from the segment end and within 100 of it keeps the current
                    // sub-step; for example 20 off the line with 50 left. At 100 or more, and not
                    // already rerouting, it tries any later sub-step within 15.
                    if (distance > 5 && distanceToSubStep < 100) {
                        currentSubStepListener.onCurrentSubStepCalculated(currentSubStep);
                    } else if (distanceToSubStep >= 100 && !isRerouting) {
                        SubStep subStepAfter = getSubStepAfterIndex();
                        if (subStepAfter != null) {
                            currentSubStepListener.onCurrentSubStepCalculated(subStepAfter);
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            // reRoute is posted to the main looper because it draws on the map and
                            // calls generateRoute.
                            handler.post(() -> reRoute());
                            currentSubStepListener.onCurrentSubStepCalculated(null);
                        }
                    } else {
                        // Within 5 of the segment end, or far away during a reroute, the current
                        // sub-step is kept only if the user is within 5 of it. Otherwise the
                        // search tries ahead, then behind, then the nearest.
                        if (distanceToSubStep < 5) {
                            currentSubStepListener.onCurrentSubStepCalculated(currentSubStep);
                        } else {
                            SubStep stepAfter = getSubStepAfter();
                            if (stepAfter == null) stepAfter = getSubStepBefore();
                            if (stepAfter == null) stepAfter = getNearestSubStep();
                            currentSubStepListener.onCurrentSubStepCalculated(stepAfter);
                        }
                    }
                }
            }
        }.start();
    }

    public Location getUserLocation() {
        return userLocation;
    }

    /**
     * Takes the end of the last sub-step as the destination and requests a new route from the
     * current fix. Every early exit clears isRerouting so a later attempt can run.
     */
    public  synchronized void reRoute() {
        if (isRerouting)
            return;
        isRerouting = true;
        Route route = selectedRoute;
        if (route == null)
        {
            isRerouting = false;
            return;
        }
        if (route.getSubSteps() == null) {
            isRerouting = false;
            return;
        }
        if (route.getSubSteps().isEmpty()) {
            isRerouting = false;
            return;
        }
        if (getUserLocation() == null) {
            isRerouting = false;
            return;
        }
        LatitLng latitLng = route.getSubSteps().get(route.getSubSteps().size() - 1).end;
        LatLng userLatLng = new LatLng(getUserLocation().getLatitude(), getUserLocation().getLongitude());
        Location userLocation = new Location("gps");
        userLocation.setLatitude(userLatLng.getLatitude());
        userLocation.setLongitude(userLatLng.getLongitude());
        Location destination = new Location("gps");
        destination.setLatitude(latitLng.getLatitude());
        destination.setLongitude(latitLng.getLongitude());
        RouteType reRouteType;
        // The first reroute keeps the route type; later ones switch Shortest to Enhanced, Enhanced
        // to Fastest and any other type to Enhanced.
        if (rerouteCount == 0)
        {
            reRouteType = route.getRouteType();
        }
        else
        {
            if (route.getRouteType()==RouteType.Shortest)
                reRouteType = RouteType.Enhanced;
            else if (route.getRouteType()==RouteType.Enhanced)
                reRouteType = RouteType.Fastest;
            else
                reRouteType = RouteType.Enhanced;
        }

        // generateRoute must answer through this listener, since both branches clear isRerouting
        // and nothing else does.
        generateRoute(userLocation, destination,
                reRouteType,
                new RouteListener() {
                    @Override
                    public void onRouteFound(Route newRoute) {
                        navigationCallback.clearRoute();
                        if (newRoute != null) {
                            // Keeps the old route's id so the new route stays identified as the
                            // same trip.
                            newRoute.setId(route.getId());
                            RouteDrawer routeDrawer = new RouteDrawer.Builder(getContext())
                                    .path(newRoute.getSubSteps())
                                    .withZenveTixMap(zenveTixMap)
                                    .lineColor("#3FB0FF")
                                    .build();
                            routeDrawer.drawRoute(false, true, true);
                            selectedRoute = newRoute;

                            // The new route starts at the user's position, so matching restarts
                            // from its first sub-step.
                            subStepIndex = 0;
                            isTurnAroundPlayed = false;
                            navigationCallback.setSelectedRoute(newRoute);
                            rerouteCount++;
                        } else {
                            navigationCallback.noRouteFound();
                            finishNavigation(NavigationFinishReason.NoRouteFound);
                        }
                        isRerouting = false;
                    }

                    @Override
                    public void onRouteNotFound() {
                        navigationCallback.noRouteFound();
                        finishNavigation(NavigationFinishReason.NoRouteFound);
                        isRerouting = false;
                    }
                });
    }
    /**
     * Forwarded to the callback so drawing and camera calls use the same map.
     */
    public void setZenveTixMap(ZenveTixMap zenveTixMap) {
        this.zenveTixMap = zenveTixMap;
        if (navigationCallback != null)
            ((NavigationCallbackImpl) navigationCallback).setZenveTixMap(zenveTixMap);

    }

    /**
     * Stores the fix even when not navigating, so startNavigation, recenter and cancelOverview can
     * reuse the latest one.
     */
    public synchronized void updateUserLocation(Location userLocation) {
        this.userLocation = userLocation;
        if (!isNavigating || userLocation == null || selectedRoute == null) {
            return;
        }

        try {
            // Keeps only the two newest fixes for the heading comparison below.
            if (last2Locations.size() == 2) {
                last2Locations.remove(0);
            }
            last2Locations.add(userLocation);


            if (selectedRoute == null) return;
                // Matching runs on a worker thread; the result is then handled on the main looper,
                // where the UI and map calls are made.
                getCurrentSubStep(userLocation, subStep -> {

                    if (!isNavigating || selectedRoute == null) return;

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {

                        if (subStep == null || selectedRoute == null) return;
                        // Moving past sub-step 3 resets rerouteCount, so the type switching in
                        // reRoute applies only to repeated reroutes near the start of a route.
                        if (subStepIndex > 3) {
                            rerouteCount = 0;
                        }

                        lastPk = subStep.pk;
                        calcEstArriveTimeAndDistance(subStep, userLocation);
                        // On the first sub-step, compares the heading between the two latest fixes
                        // with the segment bearing. A difference over 90 degrees, the short way
                        // round, at more than 6 m/s sets isTurnAroundPlayed once.
                        if (subStepIndex == 0) {

                            if (last2Locations.size() >= 2) {
                                int angle = subStep.bearing;
                                Location first = last2Locations.get(0);
                                Location second = last2Locations.get(1);
                                if (first != null && second != null) {
                                    double difference = Math.abs((Utility.bearing(first.getLatitude(), first.getLongitude(), second.getLatitude(), second.getLongitude()) - angle + 540) % 360 - 180);

                                    if (difference > 90 && userLocation.getSpeed() > 6 && !isTurnAroundPlayed) {
                                        isTurnAroundPlayed = true;

                                    }
                                }
                            }
                        }
                        configureSpeed(userLocation,(int)subStep.maxSpeed);
                        LatitLng dStart = subStep.start;
                        LatitLng dEnd = subStep.end;
                        if (dEnd == null || dStart == null) return;
                        if (this.userLocation == null) return;
                        Location snapped = Utility.snap(dStart.getLatitude(),
                                dStart.getLongitude(),
                                dEnd.getLatitude(),
                                dEnd.getLongitude(),
                                userLocation.getLatitude(),
                                userLocation.getLongitude());


                        // Counts as on route only within 10 of the segment and within 20 degrees
                        // of its bearing, measured the short way round the circle.
                        if (userLocation.getAccuracy() < 10) {


                            isOnRoute = userLocation.distanceTo(snapped) < 10f
                                    && Math.abs((userLocation.getBearing() - subStep.bearing + 540) % 360 - 180) < 20f;
                        }


                        // snapLocation changes userLocation in place, and it is the same object as
                        // this.userLocation, so getUserLocation below returns the snapped
                        // position.
                        snapLocation(userLocation, snapped, subStep.bearing);
                        float bearing = subStep.bearing;
                        Location mapLocation = getUserLocation();
                        if (!overviewMode) {
                            // && binds tighter than ||, so the camera follows when the user has
                            // not moved the map, during the initial zoom window, or more than four
                            // seconds after the last drag; a drag 5 seconds ago therefore resumes
                            // following.
                            if (!userDidMoveMap || !didZoomFirstStep || userDidDrag && System.currentTimeMillis() - lastMapMove > 4000) {
                                hideRecenter();
                                mapLocation = navigationCallback.updateCamera(getUserLocation(), subStep);
                            }

                        }

                        // Uses the camera's bearing when updateCamera returned a location,
                        // otherwise the segment bearing.
                        if (mapLocation != null)
                            bearing = mapLocation.getBearing();
                        // Copies the plugin's last known location to keep its other fields, then
                        // overwrites only position and bearing before redrawing.
                        LocationPlugin locationPlugin = LocationPlugin.getInstance(getContext());
                        if (locationPlugin != null && locationPlugin.lastKnownLocation != null) {
                            Location newLoc = new Location(locationPlugin.lastKnownLocation);
                            newLoc.setLatitude(userLocation.getLatitude());
                            newLoc.setLongitude(userLocation.getLongitude());
                            newLoc.setBearing(bearing);
                            locationPlugin.setUserLocation(newLoc);
                            locationPlugin.run();
                        }
                        // The remaining length of the current segment drives the instruction
                        // panels and prompts.
                        setDistanceToNextStep(Utility.distance(snapped.getLatitude(), snapped.getLongitude(), dEnd.getLatitude(), dEnd.getLongitude()));
                    });
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Estimates the seconds until the 200 mark as (meters - 200) / speed, and fires within 4
     * seconds of it. Example: 240 at 12 m/s gives 40 / 12, about 3.3 seconds, so true; once past
     * the mark the result is negative and it is false.
     */
    public boolean shouldPlayA200Instruction(double meters) {
        double result = meters - 200;
        if (userLocation == null) return false;
        // in meters/second
        double speed = userLocation.getSpeed();
        if (speed == 0) return false;
        if (result < 0) return false;
        return !didPlayA200 && (result / speed) <= 4 && !isPlayingA200;
    }

    /**
     * Same timing rule at the 400 mark, gated by its own flags.
     */
    public boolean shouldPlayA400Instruction(double meters) {
        double result = meters - 400;
        if (userLocation == null) return false;
        // in meters/second
        double speed = userLocation.getSpeed();
        if (speed == 0) return false;
        if (result < 0) return false;
        return !didPlayA400 && (result / speed) <= 4 && !isPlayingA400;
    }

    /**
     * Same timing rule at the 800 mark; a stationary user (speed 0) never triggers it.
     */
    public boolean shouldPlayA800Instruction(double meters) {
        double result = meters - 800;
        if (userLocation == null) return false;

        // in meters/second
        double speed = userLocation.getSpeed();
        if (speed == 0) return false;
        if (result < 0) return false;
        return !didPlayA800 && (result / speed) <= 4 && !isPlayingA800;
    }

    /**
     * Only above 10 km/h; fires when the instruction is at most 6 seconds away or under 45.
     * Example: 60 at 12 m/s is 5 seconds, so true.
     */
    public boolean shouldPlayInstruction(double meters) {
        if (userLocation == null) return false;
        // in meters/second
        double speed = userLocation.getSpeed();

        if (speed * 3.6 <= 10) return false;
        return (meters / speed) <= 6 || meters < 45;
    }

    /**
     * Skips later sub-steps whose icon is "c" and returns -1 on the last sub-step. When every
     * remaining icon is "c", it returns the last index instead.
     */
    public int getUpcomingInstructionIndex() {
        Route selectedRoute = this.selectedRoute;
        if (selectedRoute == null) return -1;
        if (selectedRoute.getSubSteps() == null) return -1;
        if (selectedRoute.getSubSteps().isEmpty()) return -1;
        if (subStepIndex >= selectedRoute.getSubSteps().size() - 1) return -1;
        int index = subStepIndex + 1;


        while (index < selectedRoute.getSubSteps().size() && selectedRoute.getSubSteps().get(index).getInstructionIcon().equalsIgnoreCase("c")) {
            index++;
        }


        if (index >= selectedRoute.getSubSteps().size()) {
            return selectedRoute.getSubSteps().size() - 1;
        }
        return index;
    }

    /**
     * Same skipping rule, starting just after the given index; an input of -1 makes the scan start
     * at index 0.
     */
    public int getNextNextInstructionIndex(int nextInstruction) {
        Route selectedRoute = this.selectedRoute;
        if (selectedRoute == null) return -1;
        if (selectedRoute.getSubSteps() == null) return -1;
        if (selectedRoute.getSubSteps().isEmpty()) return -1;
        if (subStepIndex >= selectedRoute.getSubSteps().size() - 1) return -1;

        int index = nextInstruction + 1;


        while (index < selectedRoute.getSubSteps().size() && selectedRoute.getSubSteps().get(index).getInstructionIcon().equalsIgnoreCase("c")) {
            index++;
        }
        if (index >= selectedRoute.getSubSteps().size()) {
            return selectedRoute.getSubSteps().size() - 1;
        }
        return index;
    }

    /**
     * Searches every later sub-step and keeps the closest one within 15, moving subStepIndex to
     * it; null when none qualifies.
     */
    public SubStep getAllSubStepAfter() {
        Route selectedRoute = this.selectedRoute;
        int i = subStepIndex;

        if (selectedRoute == null) return null;
        if (selectedRoute.getSubSteps() == null) return null;


        SubStep foundSubStep = null;
        Location foundSubStepLocation = null;
        int index = -1;
        for (i = i + 1; i < selectedRoute.getSubSteps().size(); i++) {

            SubStep subStep = selectedRoute.getSubSteps().get(i);
            Location subStepLocation = Utility.snap(subStep.start.getLatitude(), subStep.start.getLongitude(), subStep.end.getLatitude(),
                    subStep.end.getLongitude(), getUserLocation().getLatitude(),
                    getUserLocation().getLongitude());
            double distance = getDistanceBetweenSubStepAndRealLocation(subStep, subStepLocation);

            if (15 > distance) {
                if (foundSubStep == null) {
                    foundSubStep = subStep;
                    foundSubStepLocation = subStepLocation;
                    index = i;
                } else {
                    double distanceToFoundSubStep = getDistanceBetweenSubStepAndRealLocation(foundSubStep, foundSubStepLocation);
                    if (distance < distanceToFoundSubStep) {
                        foundSubStep = subStep;
                        foundSubStepLocation = subStepLocation;
                        index = i;
                    }
                }
            }

        }
        if (foundSubStep != null) {
            subStepIndex = index;
            return foundSubStep;
        }
        return null;
    }

    /**
     * Called on every matched update with the sub-step's maxSpeed truncated to int.
     */
    public abstract void configureSpeed(Location userLocation , int maxSpeed);

    /**
     * Uses 0 as the end icon.
     */
    public void init(int navigationIcon)
    {
      init(navigationIcon,0);
    }
    /**
     * Must run before startNavigation and before setMapView or setZenveTixMap can forward to the
     * callback, because navigationCallback is null until then.
     */
    public void init(int navigationIcon,int endIcon)
    {
        navigationCallback = new NavigationCallbackImpl(getContext(),null, null,locationPlugin,navigationIcon,endIcon);

    }

    /**
     * The listener gets the reason from finishNavigation, whether the trip ended by arrival or by
     * a failed reroute.
     */
    public void setOnFinishNavigation(NavigationFinishListener onFinishNavigation)
    {
       this.onFinishNavigation = onFinishNavigation;
    }

    /**
     * Used for voice playback, route drawing, the location plugin and the callback created in
     * init.
     */
    public abstract Context getContext();

    /**
     * These setters are called from setDistanceToNextStep and calcEstArriveTimeAndDistance on the
     * main looper, with distances in whole metres and time in seconds.
     */
    public abstract void setDistanceToNextInstruction(int distanceToNextInstruction);

    public abstract void setDistanceToNextNextInstruction(int distanceToNextNextInstruction);

    public abstract void setNextInstructionIcon(String nextInstructionIcon);

    public abstract void setRemainingTimeToArrive(long remainingTimeToArrive);

    public abstract void setRemainingDistance(long remainingDistance);

    public abstract void setNextNextInstructionIcon(String nextNextInstructionIcon);

    /**
     * reRoute waits on the listener to clear isRerouting, so an implementation must call one of
     * its two methods.
     */
    public abstract void generateRoute(Location userLocation, Location destination, RouteType routeType, RouteListener listener);

    /**
     * The value can change at any time from the worker threads started by getCurrentSubStep.
     */
    public int getSubStepIndex(){
        return subStepIndex;
    }
}
