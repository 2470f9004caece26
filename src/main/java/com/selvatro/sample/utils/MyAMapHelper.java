package com.selvatro.sample.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location and forward geocoding over the AMap SDK. The fix comes from the SDK's
 * device-GPS mode, which reads Android's GPS provider and needs no AMap server (its address
 * fields stay empty without that server). When the SDK gives no fix in time, or an error, the
 * last position Android knows is used; when the geocoder gets no answer, the chosen place itself
 * is answered.
 */
public class MyAMapHelper {
    /** How long a fix may take before the last known position is used instead. */
    private static final long FIX_TIMEOUT = 10000;

    private final Context context;
    /** The requests started by startLocation that have not answered yet. */
    private final List<Fix> pending = new ArrayList<>();

    public MyAMapHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface OnAMapLocationListener {
        void result(AMapLocation location);
    }

    public interface OnRegeocodeResult {
        void result(GeocodeAddress address);
    }

    /**
     * Answers once on the main thread: the SDK's fix, else Android's last known position, else null.
     */
    public void startLocation(OnAMapLocationListener listener) {
        Fix fix = new Fix(listener);
        pending.add(fix);
        fix.start();
    }

    /** Ends this helper's pending requests: their listeners are not answered. */
    public void stopLocation() {
        while (!pending.isEmpty()) {
            pending.get(0).stop();
        }
    }

    /** One request: the SDK's answer or the timeout, whichever comes first, answers the listener. */
    private class Fix implements AMapLocationListener, Runnable {
        private final OnAMapLocationListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final AMapLocationClient client = new AMapLocationClient(context);

        Fix(OnAMapLocationListener listener) {
            this.listener = listener;
        }

        void start() {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
            handler.postDelayed(this, FIX_TIMEOUT);
            client.startLocation();
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            finish(location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? location : lastKnown());
        }

        @Override
        public void run() {
            finish(lastKnown());
        }

        private void finish(AMapLocation location) {
            if (stop()) {
                listener.result(location);
            }
        }

        /** Ends the request; false when it had already ended. */
        private boolean stop() {
            if (!pending.remove(this)) {
                return false;
            }
            handler.removeCallbacks(this);
            client.onDestroy();
            return true;
        }
    }

    /**
     * Android's last known GPS or network position, in AMap's coordinates (as the SDK's own fixes
     * are), with empty address fields; null when there is none or no location permission.
     */
    private AMapLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    AMapLocation location = new AMapLocation(last);
                    DPoint point = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                            .coord(new DPoint(last.getLatitude(), last.getLongitude())).convert();
                    location.setLatitude(point.getLatitude());
                    location.setLongitude(point.getLongitude());
                    return location;
                }
            } catch (Exception e) {
                LogUtils.e("last known location: " + e);
            }
        }
        return null;
    }

    /**
     * Looks up the district of the city. Never answers null: when AMap's server gives no match, the
     * answer is the place itself (city and district names, no adcode) at the coordinates last
     * saved under SP_LOC_LATLNG, else the device's last known position.
     */
    public void geocodeSearch(final String city, final String district, final OnRegeocodeResult listener) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getGeocodeAddressList() != null
                        && !result.getGeocodeAddressList().isEmpty()) {
                    listener.result(result.getGeocodeAddressList().get(0));
                } else {
                    LogUtils.e("geocode " + city + district + " failed: " + code);
                    listener.result(place(city, district));
                }
            }
        });
        search.getFromLocationNameAsyn(new GeocodeQuery(city + district, city));
    }

    private GeocodeAddress place(String city, String district) {
        GeocodeAddress address = new GeocodeAddress();
        address.setCity(city);
        address.setDistrict(district);
        address.setAdcode("");
        LatLonPoint point = new LatLonPoint(0, 0);
        String[] saved = SPUtils.get(context, "SP_LOC_LATLNG", "").toString().split(",");
        if (saved.length == 2) {
            point = new LatLonPoint(Double.parseDouble(saved[0]), Double.parseDouble(saved[1]));
        } else {
            AMapLocation last = lastKnown();
            if (last != null) {
                point = new LatLonPoint(last.getLatitude(), last.getLongitude());
            }
        }
        address.setLatLonPoint(point);
        return address;
    }
}
