/*
 * Exercises AbstractNavigation's sub-step matching, rerouting and voice-prompt timing on the
 * example route, through a subclass whose UI setters do nothing and whose route request only
 * records the RouteType it was asked for. setUp gives each test a fresh engine holding a new
 * example route. at() builds locations in metres from the route's start, and match() pushes one
 * location through getCurrentSubStep and waits for its callback. Tests set engine fields such as
 * isRerouting, rerouteCount and userLocation directly, so the order of those assignments is part
 * of each scenario.
 */
package io.zenvetix.navigation.core;

import static io.zenvetix.navigation.example.NavigationExample.START_LAT;
import static io.zenvetix.navigation.example.NavigationExample.START_LNG;
import static io.zenvetix.navigation.example.NavigationExample.exampleRoute;
import static org.junit.Assert.*;

import android.content.Context;
import android.location.Location;

import io.zenvetix.navigation.TestSupport;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.RouteType;
import io.zenvetix.navigation.data.SubStep;
import io.zenvetix.navigation.example.NavigationExample;
import io.zenvetix.navigation.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationEngineTest {
    /**
     * Each generateRoute call appends its type here, so the list shows how many route requests the
     * engine made and in which order.
     */
    final List<RouteType> requested = new ArrayList<>();
    Engine engine;

    /**
     * Only getContext returns anything: the test application from TestSupport, so what the tests
     * observe comes from AbstractNavigation itself.
     */
    class Engine extends AbstractNavigation {
        public void configureSpeed(Location userLocation, int maxSpeed) {}
        public Context getContext() { return TestSupport.app(); }
        public void setDistanceToNextInstruction(int distance) {}
        public void setDistanceToNextNextInstruction(int distance) {}
        public void setNextInstructionIcon(String icon) {}
        public void setRemainingTimeToArrive(long time) {}
        public void setRemainingDistance(long distance) {}
        public void setNextNextInstructionIcon(String icon) {}
        public void showRecenter() {}
        public void hideRecenter() {}
        /**
         * The listener is never called, so no route ever arrives and a requested reroute stays
         * pending, which the last check in repeatedReroutesSwitchTheRouteType relies on.
         */
        public void generateRoute(Location from, Location to, RouteType type, RouteListener listener) {
            requested.add(type);
        }
    }

    @Before
    public void setUp() {
        engine = new Engine();
        // A new example route per test keeps route-type changes and matched sub-step state from
        // leaking between tests.
        engine.selectedRoute = exampleRoute();
    }

    /** A fix the given metres north of the start and east of the route's first leg. */
    static Location at(double north, double east) {
        // Utility.travel multiplies its third and fourth arguments into a distance (UtilityTest
        // shows 10 × 10 giving 100 m), so the factor 1 makes north a plain metre count. The move
        // goes north with bearing 0, then east with bearing 90 from that point; for example,
        // at(150, 40) lies 40 m east of the point 150 m north of the start.
        double[] up = Utility.travel(START_LAT, START_LNG, north, 1, 0);
        double[] point = Utility.travel(up[0], up[1], east, 1, 90);
        return NavigationExample.fix(point[0], point[1], 0);
    }

    /**
     * Sets userLocation as well as passing the location, then completes a future from the callback
     * and waits at most five seconds, so a callback that never comes fails the test with a
     * TimeoutException instead of hanging; a null step comes back as null.
     */
    SubStep match(Location location) throws Exception {
        engine.userLocation = location;
        CompletableFuture<SubStep> result = new CompletableFuture<>();
        engine.getCurrentSubStep(location, result::complete);
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void fixesAreMatchedToTheCurrentALaterAnEarlierOrTheNearestSubStep() throws Exception {
        List<SubStep> steps = engine.selectedRoute.getSubSteps();
        // With the example route, 50 m north matches sub-step 0 and 330 m north matches sub-step
        // 3, skipping ahead past 1 and 2, and the engine's index follows.
        assertSame(steps.get(0), match(at(50, 0)));
        assertSame(steps.get(3), match(at(330, 0)));
        assertEquals(3, engine.getSubStepIndex());

        // While isRerouting is set, a point 150 m north goes back to step 1. After returning to
        // step 3, a point 40 m off the route at 150 m is expected to match the nearest step, again
        // step 1.
        engine.isRerouting = true;
        assertSame(steps.get(1), match(at(150, 0)));
        assertEquals(1, engine.getSubStepIndex());
        match(at(330, 0));
        assertSame(steps.get(1), match(at(150, 40)));
    }

    @Test
    public void aFixFarFromTheRouteAsksForANewRouteOfTheRoutesType() throws Exception {
        // A point 300 m east of the route yields no sub-step. waitFor polls until the asynchronous
        // route request is recorded, and that request must carry the route's own type, here
        // Shortest.
        engine.selectedRoute.setRouteType(RouteType.Shortest);
        assertNull(match(at(50, 300)));
        TestSupport.waitFor(() -> !requested.isEmpty());
        assertEquals(List.of(RouteType.Shortest), requested);
    }

    @Test
    public void repeatedReroutesSwitchTheRouteType() {
        // Each RouteType gets two reroutes, one with rerouteCount 0 and one with 1. isRerouting is
        // cleared before each call so the previous pending request does not block it. The six
        // expected types are these pairs in RouteType.values() order.
        engine.userLocation = at(50, 300);
        Route route = engine.selectedRoute;
        for (RouteType type : RouteType.values()) {
            route.setRouteType(type);
            engine.rerouteCount = 0;
            engine.isRerouting = false;
            engine.reRoute();
            engine.rerouteCount = 1;
            engine.isRerouting = false;
            engine.reRoute();
        }
        assertEquals(List.of(RouteType.Fastest, RouteType.Enhanced, RouteType.Shortest, RouteType.Enhanced,
                RouteType.Enhanced, RouteType.Fastest), requested);
        // isRerouting is left as the last reroute set it, so this call must not add a seventh
        // request.
        engine.reRoute();
        assertEquals("no second request while one is pending", 6, requested.size());
    }

    @Test
    public void distancePromptsFireWithinFourSecondsOfTheirMark() {
        // 240 m lies inside the window above the 200 m mark and 260 m beyond it, so four seconds
        // at this location's speed cover between 40 and 60 m. 199 m is already past the mark. The
        // 400 m and 800 m checks use the same margin, and a speed of 0 stops prompts altogether.
        engine.userLocation = at(0, 0);
        assertTrue(engine.shouldPlayA200Instruction(240));
        assertFalse(engine.shouldPlayA200Instruction(260));
        assertFalse(engine.shouldPlayA200Instruction(199));
        assertTrue(engine.shouldPlayA400Instruction(440));
        assertFalse(engine.shouldPlayA400Instruction(460));
        assertTrue(engine.shouldPlayA800Instruction(840));
        assertFalse(engine.shouldPlayA800Instruction(860));
        engine.userLocation.setSpeed(0);
        assertFalse(engine.shouldPlayA200Instruction(240));
    }

    @Test
    public void theManoeuvreClipPlaysWithinSixSecondsOrFortyFiveMetresAboveTenKmH() {
        // 60 m plays and 100 m does not. Location speed is in m/s, so 2 m/s is 7.2 km/h, below the
        // 10 km/h floor, and then even 10 m does not play.
        engine.userLocation = at(0, 0);
        assertTrue(engine.shouldPlayInstruction(60));
        assertFalse(engine.shouldPlayInstruction(100));
        engine.userLocation.setSpeed(2);
        assertFalse(engine.shouldPlayInstruction(10));
    }

    @Test
    public void upcomingInstructionsSkipContinueSteps() throws Exception {
        // From the start, the next instruction is step 4 and the one after is step 6, so continue
        // step 5 is skipped. The distance from step 4 with 50 passed in is expected at about 350
        // m. After the locations reach step 6, no upcoming instruction remains and the index is
        // -1.
        assertEquals(4, engine.getUpcomingInstructionIndex());
        assertEquals(6, engine.getNextNextInstructionIndex(4));
        assertEquals(300 + 50, engine.getDistanceToNextInstruction(4, 50), 1);
        match(at(330, 0));
        match(at(400, 280));
        assertEquals(6, engine.getSubStepIndex());
        assertEquals(-1, engine.getUpcomingInstructionIndex());
    }
}
