/*
 * Message-type names for the event channels, where each value spells its own constant's name
 * exactly.
 */
package io.zenvetix.navigation.observable;

public class MessageConst {
    /**
     * EventObservable keys its channels by exact string equality, so one of these values and an
     * equal literal reach the same channel. A different spelling or case opens a separate channel
     * that shares no observers.
     */
    public static final String NavigationUpdate = "NavigationUpdate" ;
    public static final String OfflineEventAdded = "OfflineEventAdded" ;
    public static final String FilesCopied = "FilesCopied" ;
    public static final String VoiceOverChanged = "VoiceOverChanged" ;
    public static final String LocationReceived = "LocationReceived" ;
    public static final String NetworkConnectivityChanged = "NetworkConnectivityChanged" ;
    public static final String LocalityFound = "LocalityFound" ;
    public static final String NavigationStarted = "NavigationStarted" ;
    public static final String AndroidAutoSearchItemSelected = "AndroidAutoSearchItemSelected" ;
    public static final String AndroidAutoFavItemSelected = "AndroidAutoFavItemSelected" ;
    public static final String MapStyleChanged = "MapStyleChanged" ;
    public static final String MapSelected = "MapSelected" ;
    public static final String CarConnectivityChanged = "CarConnectivityChanged" ;
    public static final String GpsStateChanged = "GpsStateChanged" ;
    public static final String PlaceSelected = "PlaceSelected" ;
    public static final String LanguageChanged = "LanguageChanged" ;
    public static final String OptimizedLocationChanged = "OptimizedLocationChanged" ;
    public static final String GeneralMessage = "GeneralMessage" ;
    public static final String GraphLoaded = "GraphLoaded" ;
    public static final String SubscriptionUpdated = "SubscriptionUpdated" ;
    public static final String NotificationClicked = "NotificationClicked" ;
    public static final String VoiceModeChanged = "VoiceModeChanged";
    public static final String CarConfigurationChanged = "CarConfigurationChanged" ;
    public static final String RemoteConfigUpdated = "RemoteConfigUpdated" ;
    public static final String DownloadProgress = "DownloadProgress" ;

}
