/*
 * Receives the result of a network request for app settings, copies it into the shared
 * RemoteSettingsStore.values object and then announces the change on the default EventBus. onError
 * does nothing, so a failed request leaves the earlier values in place. RemoteSettingsChangedEvent
 * is posted only after every field has been set, so listeners reacting to it read a fully updated
 * store.
 */
package app.codec;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.util.events.RemoteSettingsChangedEvent;

import org.greenrobot.eventbus.EventBus;

public final class RemoteSettings$5
  implements NetworkListener
{
  @Override
  public final void onError(int paramInt, Exception paramException, String paramString) {}
  
  @Override
  public final void onSuccess(int paramInt, Object object)
  {
    // A null result, or a result of another type, is ignored: no value changes and no event is
    // posted.
    if ((object != null) && ((object instanceof AppSettings)))
    {
      AppSettings appSettings = (AppSettings)object;
      // The store object is created lazily on the first successful result, and later results
      // overwrite fields of that same object.
      if (RemoteSettingsStore.values == null) {
        RemoteSettingsStore.values = new RemoteSettingsValues();
      }
      RemoteSettingsValues settingsValues = RemoteSettingsStore.values;
      settingsValues.adRequestInterval.set(appSettings.getAdRequestInterval());
      settingsValues.upsellingAdFrequencySessionCompleted.set(appSettings.getUpsellingAdFrequencySessionCompleted());
      settingsValues.enableCrossPromoScreen.set(appSettings.getEnableCrossPromoScreen());
      settingsValues.loginRequiredForPromoCode.set(appSettings.getLoginRequiredForPromoCode());
      settingsValues.usersMeRequestGuardInterval.set(appSettings.getUsersMeRequestGuardInterval());
      settingsValues.liteToPremiumActive.set(appSettings.getLiteToPremiumActive());
      settingsValues.elevationServiceRefreshRate.set(appSettings.getElevationServiceRefreshRate());
      settingsValues.goodGpsAccuracy.set(appSettings.getGoodGpsAccuracy());
      settingsValues.gpsLostTimeout.set(appSettings.getGpsLostTimeout());
      settingsValues.maxAverageFilterDistanceFactor.set(appSettings.getMaxAverageFilterDistanceFactor());
      settingsValues.maxGeoImageSize.set(appSettings.getMaxGeoImageSize());
      settingsValues.maxGpsPositionAge.set(appSettings.getMaxGpsPositionAge());
      settingsValues.liveTrackingMaxNumberOfLocations.set(appSettings.getLiveTracking().getMaxNumberOfLocations());
      settingsValues.maxValidGpsAccuracy.set(appSettings.getMaxValidGpsAccuracy());
      settingsValues.speedFilterForInvalidAcceleration.set(appSettings.getSpeedFilterForInvalidAcceleration());
      settingsValues.liveTrackingUpdateInterval.set(appSettings.getLiveTracking().getUpdateInterval());
      settingsValues.useElevationService.set(appSettings.isUseDradatroElevationService());
      settingsValues.hrmDongleNoiseThreshold.set(appSettings.getHrmDongleNoiseThreshold());
      settingsValues.flatGradientZoneBorderHigh.set(appSettings.getFlatGradientZoneBorderHigh());
      settingsValues.flatGradientZoneBorderLow.set(appSettings.getFlatGradientZoneBorderLow());
      settingsValues.weatherCacheTimeout.set(appSettings.getWeatherCacheTimeout());
      settingsValues.goodGpsModuleQuality.set(appSettings.getGoodGpsModuleQuality());
      settingsValues.showRateDialog.set(appSettings.getShowRateDialog());
      settingsValues.showRateDialog.set(appSettings.getShowRateDialog());
      settingsValues.elevationServiceCanyonThreshold.set(appSettings.getElevationServiceCanyonThreshold());
      settingsValues.appTurboPromotionCode.set(appSettings.getAppTurboPromotionCode());
      // The background sync group is optional: when it is absent, its three values keep whatever
      // they held before rather than being reset.
      if (appSettings.getBackgroundSync() != null)
      {
        settingsValues.backgroundSyncGuardIntervalDuration.set(appSettings.getBackgroundSync().getBackgroundSyncGuardIntervalDuration());
        settingsValues.backgroundSyncWindowDuration.set(appSettings.getBackgroundSync().getBackgroundSyncWindowDuration());
        settingsValues.backgroundSyncUtcOffset.set(appSettings.getBackgroundSync().getBackgroundSyncUtcOffset());
      }
      // Auto pause works the same way: its three values change only when the group is present.
      if (appSettings.getAutoPause() != null)
      {
        settingsValues.autoPauseMinGpsAccuracyEnter.set(appSettings.getAutoPause().getMinGpsAccuracyEnter());
        settingsValues.autoPauseMinGpsAccuracyExit.set(appSettings.getAutoPause().getMinGpsAccuracyExit());
        settingsValues.autoPauseAllowed.set(appSettings.getAutoPause().getAllowed());
      }
      settingsValues.rnaCheckGuardInterval.set(appSettings.getRnaCheckGuardInterval());
      settingsValues.enableNewRelic.set(appSettings.getEnableNewRelic());
      // postSticky keeps this event as the latest of its type, so sticky subscribers that register
      // later still receive it when they register.
      EventBus.getDefault().postSticky(new RemoteSettingsChangedEvent());
    }
  }
}
