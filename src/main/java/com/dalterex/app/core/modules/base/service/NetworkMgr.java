/*
 * Tracks the phone's Wi-Fi and cellular networks through ConnectivityManager callbacks and decides
 * which one the whole process is bound to. init must run first: it gets the system services,
 * creates the WifiHandler and requests one Wi-Fi and one internet-capable cellular network.
 * MyNetworkCallback keeps networkConfig current, probes new Wi-Fi for internet access and posts
 * networkConfig on the EventBus after each change; on Wi-Fi loss it also disconnects the camera
 * device and rebinds. switchToPriorityNetwork binds the process to device Wi-Fi, internet Wi-Fi or
 * cellular and records the choice in curBindNetwork, which the callbacks reset when that network
 * goes.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.handler.WifiHandler;
import com.dalterex.app.core.modules.base.model.NetworkConfig;
import com.dalterex.app.core.modules.base.model.VWifiInfo;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.transport.http.HttpRequestNetwork;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class NetworkMgr extends AbsMgr {
    public static final String TAG = "NetworkMgr";
    /**
     * CELLULAR and WIFI tag the two callbacks; DEV_WIFI and INTERNET_WIFI are only values of
     * curBindNetwork, telling Wi-Fi without internet from Wi-Fi with it.
     */
    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_CELLULAR = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_DEV_WIFI = 3;
    public static final int NETWORK_TYPE_INTERNET_WIFI = 4;

    public PhoneService phoneService;
    public Context context;

    /**
     * Set by switchToPriorityNetwork and reset to UNKNOWN by onLost when the bound kind
     * disappears.
     */
    public int curBindNetwork = NETWORK_TYPE_UNKNOWN;

    /**
     * Holds the latest Wi-Fi and cellular Network objects and the internet flag; this same
     * instance is posted on each change.
     */
    public NetworkConfig networkConfig = new NetworkConfig();
    public ConnectivityManager netConnMgr;
    public WifiHandler wifiHandler;
    public WifiManager wifiMgr;

    public NetworkMgr(PhoneService service, Context context) {
        phoneService = service;
        this.context = context;
    }

    /** The pages checkCurNetworkLink tries; tests point them at 127.0.0.1. */
    public static String[] internetCheckUrls = {"http://www.baidu.com", "http://www.google.com"};

    public boolean checkCurNetworkLink() {
        // Tries each page in order over the default route with 1 s connect and 3 s read timeouts,
        // returning true at the first HTTP 200; an exception moves on to the next page, and false
        // means none answered.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(internetCheckUrls));
        for (String url : urls) {
            try {
                HttpURLConnection conn = HttpRequest.ConnectionFactory.DEFAULT.create(new URL(url));
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(3000);
                int resCode = conn.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public boolean checkInternetLink() {
        return checkCurNetworkLink();
    }

    public NetworkConfig getConfig() {
        return networkConfig;
    }

    public VWifiInfo getCurrWifi(){
        WifiInfo wifi = wifiMgr.getConnectionInfo();
        // Needs init first, since wifiMgr is set there.
        return wifi == null ? null : new VWifiInfo(wifi);
    }

    public String getValidConnectedSsid(){
        WifiInfo wifi = wifiMgr.getConnectionInfo();
        String ssid = "";
        if(wifi!=null){
            ssid = TextCheckUtils.removeQuotes(wifi.getSSID());
            // Placeholder SSIDs containing "unknown" are reported as an empty string.
            if(ssid.contains("unknown")) ssid = "";
        }
        return ssid;
    }

    @Override
    public void init() {
        //"connectivity" 获取 ConnectivityManager
        netConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiMgr = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        wifiHandler = new WifiHandler(this, wifiMgr, netConnMgr);

        // Both requests need API 21; below it networkConfig stays empty and no callbacks run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // The Wi-Fi request has no internet capability, so Wi-Fi without internet is still
            // reported; the cellular one requires it.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            netConnMgr.requestNetwork(builder.build(), new MyNetworkCallback(NETWORK_TYPE_WIFI));

            builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            netConnMgr.requestNetwork(builder.build(), new MyNetworkCallback(NETWORK_TYPE_CELLULAR));//Cellular
        }
    }

    public boolean isBindDevNetwork() {
        return curBindNetwork == NetworkMgr.NETWORK_TYPE_DEV_WIFI;
    }

    public boolean isWifiConnected() {
        // Reflects only the callback state, not whether the Wi-Fi reaches the internet.
        return networkConfig.wifi != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean retryNetworkLink(Network network) {
        if (network == null) {
            return false;
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://www.baidu.com");
        urls.add("http://www.google.com");
        for (String url : urls) {
            try {
                // Opens the connection through the given Network, so this tests that network even
                // when the process is bound elsewhere.
                HttpURLConnection conn = (HttpURLConnection) network.openConnection(new URL(url));
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(3000);
                int resCode = conn.getResponseCode();
                if (resCode == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void switchToPriorityNetwork(boolean isBindDev) {
        // Below API 23 nothing is bound and curBindNetwork is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isBindDev) {
                // Preferring the device: with no Wi-Fi the binding is cleared; otherwise the HTTP
                // helper and the process both use Wi-Fi, classed as internet or device Wi-Fi by
                // the earlier probe.
                if (networkConfig.wifi == null) {
                    netConnMgr.bindProcessToNetwork(null);
                    curBindNetwork = NETWORK_TYPE_UNKNOWN;
                    Logger.debug(TAG, "bind network clear: " + curBindNetwork);
                } else {
                    HttpRequestNetwork.setNetwork(networkConfig.wifi);
                    netConnMgr.bindProcessToNetwork(networkConfig.wifi);
                    Logger.debug(TAG, "bind network wifi type: " + networkConfig.wifi);
                    if (networkConfig.isInternetWifi) {
                        curBindNetwork = NetworkMgr.NETWORK_TYPE_INTERNET_WIFI;
                    } else {
                        curBindNetwork = NetworkMgr.NETWORK_TYPE_DEV_WIFI;
                        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                        // The camera heartbeat is switched on only in this device Wi-Fi case and
                        // off in the branch below.
                        cameraService.setHearbeatEnable(true);
                    }
                }
            } else {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                cameraService.setHearbeatEnable(false);
                // Without the device preference, internet Wi-Fi wins, otherwise cellular; a null
                // cellular clears the process binding.
                if (networkConfig.isInternetWifi) {
                    netConnMgr.bindProcessToNetwork(networkConfig.wifi);
                    Logger.debug(TAG, "bind network internet wifi type: " + networkConfig.wifi);
                    curBindNetwork = NetworkMgr.NETWORK_TYPE_INTERNET_WIFI;
                } else {
                    netConnMgr.bindProcessToNetwork(networkConfig.cellular);
                    Logger.debug(TAG, "bind network cellular type: " + networkConfig.cellular);
                    curBindNetwork = NetworkMgr.NETWORK_TYPE_CELLULAR;
                }
            }
        }
    }

    /**
     * One callback per request; type picks the networkConfig slot it updates.
     */
    public class MyNetworkCallback extends ConnectivityManager.NetworkCallback {
        public int type;
        public MyNetworkCallback(int type) {
            this.type = type;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            boolean isMainLoop = Looper.myLooper() == Looper.getMainLooper();
            // Any type other than 1 is logged as wifi.
            Logger.debug(TAG, "[MyNetworkCallback.onAvailable] type: " + (type == 1 ? "cellular" : "wifi") +
                    ",network " + network + "  " + isMainLoop);
            switch (type) {
                case NETWORK_TYPE_CELLULAR:
                    networkConfig.cellular = network;
                    EventBus.getDefault().post(new PhoneEventBusMsg<>(131840, networkConfig));
                    break;
                case NETWORK_TYPE_WIFI:
                    networkConfig.wifi = network;
                    // The probe is blocking HTTP, so it runs on its own thread, and the Wi-Fi
                    // event is posted only after it ends.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new NamedRunnable("retry_wifi_network_link"){
                            @Override
                            public void vrun() {
                                // Also requires the Wi-Fi still present after the probe, so a loss
                                // during the probe leaves the flag false.
                                networkConfig.isInternetWifi = retryNetworkLink(networkConfig.wifi)
                                        && networkConfig.wifi != null;
                                EventBus.getDefault().post(new PhoneEventBusMsg<>(131840, networkConfig));
                            }
                        }.start();
                    }
                    break;
            }
        }


        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger.debug(TAG, "[MyNetworkCallback.onLost] type: " + (type == 1 ? "cellular" : "wifi") + " " + network);
            CameraService cameraService;
            switch (type) {
                case NETWORK_TYPE_CELLULAR:
                    networkConfig.cellular = null;
                    EventBus.getDefault().post(new PhoneEventBusMsg<>(131840, networkConfig));
                    // The binding record is reset only if it pointed at the lost kind.
                    if (curBindNetwork == NETWORK_TYPE_CELLULAR) {
                        curBindNetwork = NetworkMgr.NETWORK_TYPE_UNKNOWN;
                    }
                    break;
                case NETWORK_TYPE_WIFI:
                    networkConfig.wifi = null;
                    networkConfig.isInternetWifi = false;
                    EventBus.getDefault().post(new PhoneEventBusMsg<>(131840, networkConfig));
                    if (curBindNetwork == NETWORK_TYPE_DEV_WIFI || curBindNetwork == NETWORK_TYPE_INTERNET_WIFI) {
                        curBindNetwork = NetworkMgr.NETWORK_TYPE_UNKNOWN;
                    }
                    // Losing Wi-Fi disconnects the camera device currently connected, if any.
                    cameraService = DalterexSDK.getModule(CameraService.class);
                    if (cameraService != null) {
                        Device dev = cameraService.curConnectedDevice;
                        if (dev != null) {
                            cameraService.deviceDisconnect(dev);
                        }
                    }
                    // isInternetWifi is already false here, so on API 23 and above this rebinds to
                    // cellular and turns the camera heartbeat off.
                    switchToPriorityNetwork(false);
                    break;
            }
        }
    }

    @Override
    public void destroy() {

    }

}
