/*
 * Hosts a turn-by-turn navigation screen on a map, configured entirely by a settings object passed
 * in the launching intent. Startup runs along three paths: the map loads asynchronously and draws
 * any given route, the location permission result creates the navigation object, and each
 * "LocationReceived" event moves the user marker and, on the first event after that, starts
 * navigation. When only a destination is given, a route is fetched over HTTP first. The inner
 * Navigation class adapts an AbstractNavigation engine to this screen's views, and the finish
 * listener turns the engine's end reason into the activity result.
 */
package io.zenvetix.navigation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.zenvetix.navigation.R;
import io.zenvetix.navigation.components.IllustrationDialog;
import io.zenvetix.navigation.core.AbstractNavigation;
import io.zenvetix.navigation.core.LocationPlugin;
import io.zenvetix.navigation.core.LocationService;
import io.zenvetix.navigation.core.NavigationFinishListener;
import io.zenvetix.navigation.core.NavigationFinishReason;
import io.zenvetix.navigation.core.RouteDrawer;
import io.zenvetix.navigation.core.RouteListener;
import io.zenvetix.navigation.data.ZenveTixNavigationSettings;
import io.zenvetix.navigation.data.Route;
import io.zenvetix.navigation.data.RouteType;
import io.zenvetix.navigation.databinding.ZenvetixNavigationViewBinding;
import io.zenvetix.navigation.observable.EventObservable;
import io.zenvetix.navigation.observable.MessageConst;
import io.zenvetix.navigation.observable.ObservableModel;
import io.zenvetix.navigation.utils.API;
import io.zenvetix.navigation.utils.ApiResponse;
import io.zenvetix.navigation.utils.Constants;
import io.zenvetix.navigation.utils.HeaderInterceptor;
import io.zenvetix.navigation.utils.RetroCallback;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.zenvetix.android.ZenveTix;
import org.zenvetix.android.camera.CameraPosition;
import org.zenvetix.android.camera.CameraUpdateFactory;
import org.zenvetix.android.geometry.LatLng;
import org.zenvetix.android.maps.ZenveTixMap;
import org.zenvetix.android.maps.MapView;
import org.zenvetix.android.maps.OnMapReadyCallback;
import org.zenvetix.android.maps.Style;
import org.zenvetix.android.net.ConnectivityReceiver;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives both the map-ready callback and location events; the observer is registered in onCreate
 * and removed in onDestroy.
 */
public class NavigationActivity extends AppCompatActivity
        implements OnMapReadyCallback, Observer {

    /**
     * Last known network state; the listener compares against it so the status view is touched
     * only on real changes.
     */
    boolean isConnected = true;
    ZenveTixMap zenveTixMap;
    ZenvetixNavigationViewBinding binding;
    ZenveTixNavigationSettings settings;
    /**
     * Stays null until the fine-location permission is granted or startNavigation runs; every UI
     * handler checks it before use.
     */
    protected Navigation navigation = null;
    Style style;
    /**
     * Toggle for the overview button: true while the camera shows the overview, so the next click
     * cancels it.
     */
    private boolean overview = false;
    /**
     * Latest position from the location event; getLocation falls back to it when the settings
     * carry no start point.
     */
    Location userLocation;
    LocationPlugin locationPlugin;

    API api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads settings, so a missing extra stops setup here: no layout, map or
        // observer is created, and the lifecycle overrides below skip the absent map view.
        settings = getIntent().getParcelableExtra(Constants.NAVIGATION_SETTINGS);
        if (settings == null) {
            Log.e("NavigationActivity", "ZenveTixNavigationSettings not passed, pass it to " +
                    "NavigationActivity as Parcelable with key: \"NAVIGATION_SETTINGS\"");
            return;
        }

        // The map SDK is initialised with the API key before the layout holding the MapView is
        // inflated.
        ZenveTix.getInstance(this, settings.getApiKey());

        binding = ZenvetixNavigationViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // MapView must get onCreate before getMapAsync; the other lifecycle overrides below
        // forward each matching callback.
        binding.mapView.onCreate(savedInstanceState);
        binding.mapView.getMapAsync(this);
        // init runs after the binding exists because its listeners write to binding views.
        init();
        // From here on every published "LocationReceived" event reaches update on this activity.
        EventObservable.withType(MessageConst.LocationReceived)
                .addObserver(this);
    }

    private void init() {
        // A failure in Retrofit setup, connectivity or the permission request is only printed; the
        // click listeners below are still attached.
        try {
            initRetrofit();
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();

            ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance(this);
            // The parameter shadows the field, so this.isConnected is the stored state and
            // isConnected is the new one.
            connectivityReceiver.addListener(isConnected -> {
                if (this.isConnected == isConnected)
                    return;

                this.isConnected = isConnected;
                binding.navigationOptions.setStatus(isConnected ? Constants.STATUS_ONLINE : Constants.STATUS_OFFLINE);
            });
            connectivityReceiver.activate();

            // Permission is only requested here; navigation is prepared in
            // onRequestPermissionsResult once request 103 is granted.
            checkLocationPermission();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Does nothing until both the map and the navigation object exist, so early clicks leave
        // the overview flag unchanged.
        binding.overview.setOnClickListener(v -> Optional.ofNullable(zenveTixMap)
                .ifPresent(map -> Optional.ofNullable(navigation)
                        .ifPresent(navigation -> {
                            if (overview) {
                                navigation.cancelOverview();
                            } else {
                                navigation.overview();
                            }
                            overview = !overview;
                        })));

        binding.recenter.setOnClickListener(v -> Optional.ofNullable(navigation)
                .ifPresent(Navigation::recenter));
        binding.navigationOptions.setOnStopListener(v -> {

            // The confirm action ends navigation with the Manual reason through
            // Navigation.finishNavigation, which the finish listener maps to RESULT_CANCELED.
            IllustrationDialog dialog = new IllustrationDialog(this,
                    R.drawable.zenvetix_navigation_illustration_navigation,
                    getString(R.string.zenvetix_navigation_end_navigation),
                    getString(R.string.zenvetix_navigation_end_navigation_text),
                    getString(R.string.zenvetix_navigation_yes),
                    getString(R.string.zenvetix_navigation_no),
                    () -> Optional.ofNullable(navigation)
                            .ifPresent((navigation) -> this.navigation.finishNavigation()));
            dialog.show();
        });
    }

    /**
     * Builds the API client used by findRoute; it must run before any route request because api is
     * null until then.
     */
    private void initRetrofit() {
        // Lenient parsing lets Gson accept slightly malformed JSON in route responses.
        Gson gson = new GsonBuilder().setLenient().create();
        HeaderInterceptor interceptor = new HeaderInterceptor() {
            @Override
            public String getUserToken() {
                return "";
            }
        };
        // Every request through this client carries the map API key from settings as a custom
        // header.
        interceptor.addCustomHeader("turn-by-turn-sdk", "map-token", settings.getApiKey());
        // One-minute connect, read and write timeouts give long route calculations time before the
        // callback reports failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(settings.getRoutingServerUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        api = retrofit.create(API.class);

    }

    private void checkLocationPermission() {
        // Both requests are issued at once; only code 103 is acted on in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 103);
        // The foreground-service location permission is only requested from API level 34 upward,
        // where it exists.
        if (Build.VERSION.SDK_INT >= 34) {
            requestPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE_LOCATION}, 104);
        }

    }


    /**
     * Maps camera zoom to a tilt in degrees: 0 up to zoom 14, rising linearly to 60 at zoom 18,
     * and 60 above. Example: zoom 16 gives (16 − 14) × 10 = 20, 20 / 40 × 60 = 30 degrees; zoom
     * 17.9 gives 39 / 40 × 60 = 58.5, truncated to 58.
     */
    private int calculateTilt() {
        double zoom = zenveTixMap.getCameraPosition().zoom;
        int maxTilt = 60;
        float zoomRange = 40.0F;
        int tilt = 0;
        if (zoom >= 18.0)
            tilt = maxTilt;
        else if (zoom > 14.0) {
            tilt = (int) ((float) ((zoom - 14.0) * 10.0) / zoomRange * maxTilt);
        }
        return tilt;
    }

    /**
     * Draws the route held in settings from its sub-steps, so settings.getRoute() must be non-null
     * and the map ready.
     */
    private void drawRoute() {
        RouteDrawer.Builder builder = new RouteDrawer.Builder(this);
        builder.path(settings.getRoute().getSubSteps())
                .withZenveTixMap(zenveTixMap)
                .lineColor("#3FB0FF")
                .build()
                .drawRoute(false, true, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fine-location request is handled; a denial leaves navigation unprepared and no
        // location service started.
        if (requestCode == 103) {  // responding to the check permissions
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
                // The null check prevents replacing a navigation object that startNavigation may
                // already have created.
                if (navigation == null)
                    prepareNavigation();
            }
        }
    }

    /**
     * Starts the location service that publishes "LocationReceived" events, passing fallback
     * coordinates as extras.
     */
    public void requestLocationUpdates() {
        Intent locationServiceIntent = new Intent(this, LocationService.class);
        locationServiceIntent.putExtra("DEFAULT_LAT", 31.905);
        locationServiceIntent.putExtra("DEFAULT_LNG", 35.2045);
        startService(locationServiceIntent);
        // If the service instance already exists, its first-location flag is reset so it treats
        // the next fix as the first again.
        Optional.ofNullable(LocationService.getInstance()).ifPresent(locationService -> {
            locationService.setFirstLocationDetermined(false);
        });
    }

    /**
     * A start point in settings always wins over the device position; otherwise the result is null
     * until the first location event arrives.
     */
    public Location getLocation() {
        if (settings == null || settings.getFromLocation() == null)
            return userLocation;

        Location location = new Location("gps");
        location.setLatitude(settings.getFromLocation().getLatitude());
        location.setLongitude(settings.getFromLocation().getLongitude());
        return location;
    }

    /**
     * Three outcomes: a route in settings starts guidance now; a destination alone fetches a route
     * and calls this method again; neither finishes the activity with NoRouteFound.
     */
    public void startNavigation() {
        // Called from update as well, so the navigation object may not exist yet and is created
        // here.
        if (navigation == null)
            prepareNavigation();
        System.gc();
        if (settings.getRoute() != null) {
            // The start location must be set before startNavigation so the engine begins from it.
            navigation.setUserLocation(getLocation());
            navigation.startNavigation(settings.getRoute());
            // Tilt is derived from the current zoom, so this expects the map to be ready.
            updateMapTilt();
            binding.navigationOptions.setVisibility(View.VISIBLE);
            binding.overview.setVisibility(View.VISIBLE);
            binding.recenter.setVisibility(View.VISIBLE);
            binding.instruction.setVisibility(View.VISIBLE);
            binding.speed.setVisibility(View.VISIBLE);
        } else if (settings.getDestination() != null) {
            // The loader shows while a route request is on its way, so later location events
            // wait for its answer instead of sending another request.
            if (binding.loader.getVisibility() == View.VISIBLE)
                return;
            showLoader();
            // The route is requested from getLocation, which needs a known start point or a
            // received location to avoid a null position.
            findRoute(new LatLng(getLocation().getLatitude(), getLocation().getLongitude()),
                    settings.getDestination(), RouteType.Fastest, new RetroCallback<ApiResponse<Route>>() {
                        @Override
                        public void onResult(boolean isSuccess, ApiResponse<Route> response, Throwable t) {
                            hideLoader();
                            if (isSuccess) {
                                Route route = response.getData();
                                // Storing the fetched route makes the recursive startNavigation
                                // call take the first branch and begin guidance.
                                settings.setRoute(route);
                                drawRoute();
                                startNavigation();
                            } else {
                                Toast.makeText(NavigationActivity.this, "No Route Found", Toast.LENGTH_SHORT).show();
                                Intent returnIntent = new Intent();
                                // The finish reason is passed back as its enum name so the caller
                                // can parse it with valueOf.
                                returnIntent.putExtra("navigation_finish_reason", NavigationFinishReason.NoRouteFound.name());
                                setResult(RESULT_CANCELED, returnIntent);
                                finish();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "No route found", Toast.LENGTH_SHORT).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("navigation_finish_reason", NavigationFinishReason.NoRouteFound.name());
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    /**
     * Keeps the current zoom and replaces only the tilt, using calculateTilt's curve.
     */
    public void updateMapTilt() {
        double zoom = zenveTixMap.getCameraPosition().zoom;
        double tilt = calculateTilt();
        zenveTixMap.setCameraPosition(new CameraPosition.Builder()
                .tilt(tilt)
                .zoom(zoom)
                .build());
    }

    /**
     * Creates the navigation object whose abstract methods update this screen's views and whose
     * route requests go through findRoute.
     */
    public void prepareNavigation() {
        navigation = new Navigation(this) {
            @Override
            public void showRecenter() {
                binding.recenter.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideRecenter() {
                binding.recenter.setVisibility(View.GONE);
            }

            @Override
            public void updateSpeed(int speed, int maxAllowedSpeed) {
                binding.speed.setSpeed(speed);
                binding.speed.setMaxAllowedSpeed(maxAllowedSpeed);
            }

            @Override
            public void setRemainingTimeToArrive(long milliseconds) {
                binding.navigationOptions.setRemainingTimeToArrive(milliseconds);
            }

            @Override
            public void setRemainingDistance(long meters) {
                binding.navigationOptions.setRemainingDistance(meters);
            }

            @Override
            public String getVoiceOverPath() {
                return "voice/male/en/";
            }

            // Route requests from the engine use the same HTTP endpoint as the initial route;
            // failure of any kind is reported as onRouteNotFound.
            @Override
            public void generateRoute(Location from, Location to, RouteType routeType, RouteListener
                    routeListener) {
                findRoute(new LatLng(from), new LatLng(to), routeType, new RetroCallback<ApiResponse<Route>>() {
                    @Override
                    public void onResult(boolean isSuccess, ApiResponse<Route> response, Throwable t) {
                        if (isSuccess) {
                            Route route = response.getData();
                            routeListener.onRouteFound(route);
                        } else {
                            routeListener.onRouteNotFound();
                        }
                    }
                });
            }
        };
        // Passes the current map; if the map is not ready yet this is the null field value, and
        // onMapReady passes the map later.
        navigation.setZenveTixMap(zenveTixMap);
        navigation.setMapView(binding.mapView);
        // Manual and NoRouteFound give RESULT_CANCELED, Arrived gives RESULT_OK, and any other
        // reason leaves the result unset; the screen then closes.
        navigation.setOnFinishNavigation((reason) -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("navigation_finish_reason", reason.name());
            if (reason == NavigationFinishReason.Manual || reason == NavigationFinishReason.NoRouteFound)
                setResult(RESULT_CANCELED, returnIntent);
            else if (reason == NavigationFinishReason.Arrived) {
                setResult(RESULT_OK, returnIntent);
            }
            finish();
        });
    }

    @Override
    public void onMapReady(@NonNull ZenveTixMap zenveTixMap) {
        this.zenveTixMap = zenveTixMap;
        // A navigation object prepared before the map was ready gets it now.
        Optional.ofNullable(navigation).ifPresent(navigation -> navigation.setZenveTixMap(zenveTixMap));
        // Zoom limits come from settings before the style loads, so user gestures are bounded from
        // the start.
        this.zenveTixMap.setMaxZoomPreference(settings.getMaxZoom());
        this.zenveTixMap.setMinZoomPreference(settings.getMinZoom());
        // The location plugin and route drawing need the loaded style, so both happen inside this
        // callback.
        this.zenveTixMap.setStyle(settings.getStyleUrl(), style -> {
            this.style = style;
            LatLng center = settings.getDefaultCenter();
            double zoom = settings.getDefaultZoom();
            // The camera starts at the settings' default center and zoom, with the remaining
            // position parameters zeroed.
            this.zenveTixMap.setCameraPosition(new CameraUpdateFactory.CameraPositionUpdate(0,
                    center, 0, zoom, new double[]{0, 0, 0, 0}).getCameraPosition(zenveTixMap));
            // Until this line runs, update skips the marker work because locationPlugin is null.
            locationPlugin = new LocationPlugin(this, style);
            if (settings.getRoute() != null)
                drawRoute();
        });

    }

    private void showLoader() {
        binding.loader.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        binding.loader.setVisibility(View.GONE);
    }


    /**
     * Handles location events: moves or first adds the user marker, starts navigation on the first
     * event after it is prepared, then feeds the position to the engine.
     */
    @Override
    public void update(Observable observable, Object o) {
        ObservableModel model = (ObservableModel) o;
        // A missing type is read as an empty string so the equals check is never called on null.
        String type = Optional.ofNullable(model.getType()).orElse("");
        if (type.equals(MessageConst.LocationReceived)) {
            userLocation = (Location) model.getData();

            Optional.ofNullable(locationPlugin).ifPresent(locationPlugin -> {
                // The marker is added to the map once, on the first location after the plugin
                // exists; later events only update it.
                if (!locationPlugin.isAddedToMap())
                    locationPlugin.addToMap(userLocation);
                locationPlugin.setUserLocation(userLocation);
                locationPlugin.run();
            });

            Optional.ofNullable(navigation)
                    .ifPresent(navigation -> {
                        // Starting is skipped while already navigating and while the activity is
                        // closing, so a late event after finish cannot restart guidance.
                        if (!navigation.abstractNavigation.isNavigating() &&
                                !isFinishing() && !isDestroyed())
                            startNavigation();
                        // The engine receives the position even on the event that just started
                        // navigation.
                        navigation.updateUserLocation(userLocation);
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onResume());
    }

    @Override
    public void onStart() {
        super.onStart();
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onStart());
    }

    @Override
    public void onStop() {
        super.onStop();
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onStop());
    }

    @Override
    public void onPause() {
        super.onPause();
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onPause());
    }

    @Override
    public void onDestroy() {
        // Ending navigation here stops the engine when the screen goes away, and the reference is
        // dropped afterwards.
        super.onDestroy();

        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onDestroy());
        Optional.ofNullable(navigation)
                .ifPresent(navigation -> {
                    navigation.finishNavigation();
                    this.navigation = null;
                });
        // Removing the observer keeps later location events from reaching this destroyed activity.
        EventObservable.withType(MessageConst.LocationReceived)
                .deleteObserver(this);
        // The location service and the marker plugin end with the screen that started them.
        stopService(new Intent(this, LocationService.class));
        LocationPlugin.instances.remove(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onLowMemory());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Optional.ofNullable(binding).ifPresent(binding -> binding.mapView.onSaveInstanceState(outState));
    }


    /**
     * Builds a complete URL with the route type and coordinates and passes it to the API; the
     * callback runs when the call finishes.
     */
    public void findRoute(LatLng fromLocation, LatLng toLocation, RouteType routeType,
                          RetroCallback<ApiResponse<Route>> callback) {
        String url = settings.getRoutingServerUrl() + "route/turn-by-turn-sdk?routeType=" + routeType.name() +
                "&lat1=%f&lng1=%f&lat2=%f&lng2=%f";
        // Locale.ENGLISH keeps a dot as decimal separator whatever the device language; %f writes
        // six decimals, so latitude 12.5 becomes "12.500000".
        Call<ApiResponse<Route>> call = api.route(
                String.format(Locale.ENGLISH, url,
                        fromLocation.getLatitude(), fromLocation.getLongitude(),
                        toLocation.getLatitude(), toLocation.getLongitude())
        );
        // enqueue is asynchronous, so callers get the result only through the callback.
        call.enqueue(callback);
    }


    /**
     * A non-static inner class so its engine callbacks can write straight to the activity's
     * binding views; subclasses supply the remaining UI hooks and route generation.
     */
    public abstract class Navigation extends LinearLayout {
        /**
         * The engine callbacks either forward to this class's abstract methods or set the
         * instruction view directly.
         */
        AbstractNavigation abstractNavigation = new AbstractNavigation() {

            @Override
            public void configureSpeed(Location location, int currentAllowedSpeed) {
                // Speed updates are ignored when no binding exists or no location is given.
                if (binding == null)
                    return;
                if (location == null)
                    return;
                // Location speed is in metres per second; × 3.6 gives km/h, so 10 m/s shows as 36.
                int currentSpeed = (int) (location.getSpeed() * 3.6f);
                Navigation.this.updateSpeed(currentSpeed, currentAllowedSpeed);
            }

            @Override
            public void showRecenter() {
                Navigation.this.showRecenter();
            }

            @Override
            public void hideRecenter() {
                Navigation.this.hideRecenter();
            }

            @Override
            public Context getContext() {
                return Navigation.this.getContext();
            }

            @Override
            public void setDistanceToNextInstruction(int value) {
                binding.instruction.setDistanceToNextInstruction(value);
            }

            @Override
            public void setDistanceToNextNextInstruction(int value) {
                binding.instruction.setDistanceToNextNextInstruction(value);
            }

            @Override
            public void setNextInstructionIcon(String value) {
                binding.instruction.setNextInstructionIcon(value);
            }

            @Override
            public void setRemainingTimeToArrive(long milliseconds) {
                Navigation.this.setRemainingTimeToArrive(milliseconds);
            }

            @Override
            public void setRemainingDistance(long meters) {
                Navigation.this.setRemainingDistance(meters);
            }

            @Override
            public void setNextNextInstructionIcon(String value) {
                binding.instruction.setNextNextInstructionIcon(value);
            }

            @Override
            public void generateRoute(Location from, Location to, RouteType routeType,
                                      RouteListener routeListener) {
                Navigation.this.generateRoute(from, to, routeType, routeListener);
            }
        };
        /**
         * Field initialisers run before this body, so abstractNavigation already exists when init
         * is called.
         */
        public Navigation(@NonNull Context context) {
            super(context);
            init(null);
        }

        public int getSubStepIndex() {
            return abstractNavigation.getSubStepIndex();
        }

        public abstract void showRecenter();
        public abstract void hideRecenter();
        public abstract void updateSpeed(int currentSpeed, int currentAllowedSpeed);
        public abstract void setRemainingTimeToArrive(long milliseconds);
        public abstract void setRemainingDistance(long meters);
        public abstract String getVoiceOverPath();
        public abstract void generateRoute(Location from, Location to, RouteType routeType,
                                            RouteListener routeListener);


        /**
         * Passes half the screen height as the engine offset when the context is an Activity,
         * otherwise 0; for example a 1920-pixel-tall display gives 960.
         */
        public void init(AttributeSet attrs) {
            int offset = 0;
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                offset = size.y / 2;
            }
            abstractNavigation.init(offset);
            // getVoiceOverPath is called during construction, so an override must not depend on
            // fields of its own subclass.
            abstractNavigation.updateVoiceOver(getVoiceOverPath());
        }


        public void overview() {
            abstractNavigation.overview();
        }

        public void setMapView(MapView mapView) {
            abstractNavigation.setMapView(mapView);
        }

        public MapView getMapView() {
            return abstractNavigation.mapView;
        }

        public void setZenveTixMap(ZenveTixMap zenveTixMap) {
            abstractNavigation.setZenveTixMap(zenveTixMap);
        }

        public void setUserLocation(Location userLocation) {
            abstractNavigation.userLocation = userLocation;
        }

        /**
         * Synchronized so two start calls on the same navigation object cannot overlap.
         */
        public synchronized void startNavigation(Route route) {
            abstractNavigation.startNavigation(route);
        }

        public void updateUserLocation(Location currentLocation) {
            abstractNavigation.updateUserLocation(currentLocation);
        }

        public void recenter() {
            abstractNavigation.recenter();
        }

        public Route getSelectedRoute() {
            return abstractNavigation.selectedRoute;
        }

        public void setOnFinishNavigation(NavigationFinishListener
                                                  onFinishNavigationListener) {
            abstractNavigation.setOnFinishNavigation(onFinishNavigationListener);
        }

        /**
         * Always ends with the Manual reason, which the activity's listener turns into
         * RESULT_CANCELED.
         */
        public void finishNavigation() {
            abstractNavigation.finishNavigation(NavigationFinishReason.Manual);
        }

        public void cancelOverview() {
            abstractNavigation.cancelOverview();
        }
    }
}
