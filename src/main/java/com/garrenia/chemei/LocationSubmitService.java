/*
 * Submits the user's GPS position through LocationServiceImpl while this started service lives. On
 * creation it sends the last known GPS fix if one is cached. Only when none is cached and the GPS
 * provider exists does it register for updates, and it submits each later fix too. Submission
 * results come back through the ServiceCallback methods, where failures and completion are only
 * logged, and onDestroy unregisters the listener.
 */
package com.garrenia.chemei;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.main.service.LocationService;
import com.garrenia.chemei.main.service.impl.LocationServiceImpl;

public class LocationSubmitService extends Service implements BaseService.ServiceCallback, LocationListener {

    private LocationService locationService;
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Passing this makes the service the callback target for submission results.
        locationService = new LocationServiceImpl(this);

        // Needs location permission at run time, or this throws SecurityException; the result is
        // null when no GPS fix is cached.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location != null) {
            locationService.submitUserLocation(location);
        }

        LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        String currentProvider = gpsProvider != null ? gpsProvider.getName() : null;
        // With zero minimum time and distance, every GPS fix is delivered and submitted; if a
        // cached fix was found, no updates are requested at all.
        if (location == null && currentProvider != null) {
            locationManager.requestLocationUpdates(currentProvider, 0, 0, this);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters this listener so no fixes arrive after the service is gone.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }


    @Override
    public void onLocationChanged(Location location) {
        //用户移动后提交新地址
        locationService.submitUserLocation(location);
        Log.d("定位", "submit onLocationChanged success");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("定位", "submit onStatusChanged success");
    }

    @Override
    public void onProviderEnabled(String provider) {
        // A provider that was just switched on may have no cached fix yet.
        Location lastLocation = locationManager.getLastKnownLocation(provider);
        // 刚开启时可能还没有定位结果
        if (lastLocation == null) {
            return;
        }
        Log.d("定位", "submit location success"
                + lastLocation.getLatitude()
                + ":"
                + lastLocation.getLongitude());

        locationService.submitUserLocation(lastLocation);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("定位", "submit onProviderDisabled success");
    }

    @Override
    public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {

    }

    @Override
    public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {
        Log.d("定位", "submit location failed");
    }

    @Override
    public void onServiceComplete() {
        Log.d("定位", "submit location complete");
    }
}
