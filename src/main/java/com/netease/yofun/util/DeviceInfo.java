/*
 * Collects device and app identifiers from the Android framework, system properties and /proc, for
 * request headers and a device report. Every lookup reaches the Application through
 * Api.getInstance(), so that has to be set up before any public method runs. getHeaders and
 * getDeviceInfo build their maps from the private readers. When data is missing, those readers
 * fall back to values such as "", "unknown" or a fixed MAC string, and truncate caps the longer
 * values. The client id is kept across runs in a private SharedPreferences file.
 */
package com.netease.yofun.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.yofun.external.Api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 获取设备信息
 */

public class DeviceInfo {

    /**
     * Null or empty input gives "". Longer text keeps its first maxLength chars, so
     * truncate("abcdef", 3) is "abc".
     */
    private static String truncate(CharSequence cs, int maxLength) {
        if (TextUtils.isEmpty(cs)) {
            return "";
        }
        return cs.length() <= maxLength ? cs.toString() : cs.subSequence(0, maxLength).toString();
    }

    private static String getBuildProperty(String key) {
        return getBuildPropertyOrDefault(key, "");
    }

    /**
     * Calls Build's static getString(String) by reflection, and if that call throws, property
     * stays "unknown". An "unknown" result is replaced by def unless def is empty. So
     * getBuildProperty, which passes "", yields "unknown" for such keys, while wifi.interface
     * falls back to "wlan0".
     */
    private static String getBuildPropertyOrDefault(String key, String def) {
        String property = "unknown";
        try {
            Method getStringMethod = Build.class.getDeclaredMethod("getString", String.class);
            getStringMethod.setAccessible(true);
            Object value = getStringMethod.invoke(null, key);
            property = String.valueOf(value);
        } catch (Exception e) {
        }

        return "unknown".equals(property) ? (TextUtils.isEmpty(def) ? property : def) : property;
    }

    @NonNull
    public static Map<String, String> getHeaders() {
        // Six headers; channel, channel version and device id are always sent as empty strings.
        Map<String, String> headers = new HashMap<>(8);
        headers.put("X-Param-cv", getSdkVersion());
        headers.put("X-Param-app-id", getAppId());
        headers.put("X-Param-client-id", getClientId());
        headers.put("X-Param-channel", "");
        headers.put("X-Param-channel-cv", "");
        headers.put("X-Param-device-id", "");
        return headers;
    }

    @NonNull
    @SuppressLint("HardwareIds")
    public static Map<String, Object> getDeviceInfo() {
        // Thirteen keys, each holding a String. The caps of 99, 100 and 249 chars bound the long
        // values and turn a null from those readers into "". system_id, device_type, system_name,
        // resolution, max_mem and wifi_mac are put in without truncation.
        Map<String, Object> deviceInfo = new HashMap<>(13);
        deviceInfo.put("system_id", getAndroidId());
        deviceInfo.put("device_type", Build.MANUFACTURER + "," + Build.DEVICE + "," +
                Build.MODEL);
        deviceInfo.put("system_name", "Android," + Build.PRODUCT);
        deviceInfo.put("system_version", truncate(Build.VERSION.RELEASE + "," +
                Build.VERSION.SDK_INT, 100));
        deviceInfo.put("resolution", getResolution());
        deviceInfo.put("serial", truncate(Build.SERIAL, 99));
        deviceInfo.put("max_mem", getMaxMemory());
        deviceInfo.put("fingerprint", truncate(Build.FINGERPRINT, 249));
        deviceInfo.put("uname", truncate(getKernelVersion(), 249));
        deviceInfo.put("wifi_mac", getWifiMac());
        deviceInfo.put("phone_imei", truncate(getImei(), 249));
        // Each missing property reads as "unknown", so with neither set this becomes
        // "unknown,unknown".
        String phoneGsm = getBuildProperty("gsm.version.baseband") + "," +
                getBuildProperty("gsm.version.ril-impl");
        deviceInfo.put("phone_gsm", truncate(phoneGsm, 249));
        deviceInfo.put("sensor", truncate(getSensors(), 249));
        return deviceInfo;
    }

    /**
     * Returns the stored id, or on first use creates a random UUID with its hyphens removed (32
     * hex chars) and saves it. apply() updates the preferences in memory at once and writes to
     * disk in the background.
     */
    public static String getClientId() {
        SharedPreferences uuidFile = Api.getInstance().getApplication().getSharedPreferences
                ("netease_yofun_uuid", Context.MODE_PRIVATE);
        String uuid = uuidFile.getString("client_id", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            uuidFile.edit().putString("client_id", uuid).apply();
        }
        return uuid;
    }

    @NonNull
    public static String getSdkName() {
        return "NETEASE SDKHUB";
    }

    @NonNull
    public static String getSdkVersion() {
        return "1.0.6.6";
    }

    /**
     * Reads YOFUN_APP_ID from the manifest meta-data; gives "" when there is no meta-data or no
     * such key.
     */
    @NonNull
    public static String getAppId() {
        String appId = "";
        final Bundle bundle = getMetaData();
        if (bundle != null) {
            appId = bundle.getString("YOFUN_APP_ID", "");
        }
        return appId;
    }

    private static String getAndroidId() {
        return Settings.System.getString(Api.getInstance().getApplication().getContentResolver()
                , Settings.Secure.ANDROID_ID);
    }

    /**
     * Tries WifiManager first and accepts its MAC unless it is empty or equals defMac. Otherwise
     * it reads the hardware address of the interface named by wifi.interface, which defaults to
     * wlan0. defMac is returned whenever neither source yields another address.
     */
    @SuppressLint("HardwareIds")
    private static String getWifiMac() {
        final String defMac = "02:00:00:00:00:00";
        String mac;
        WifiManager wifiMan = (WifiManager) Api.getInstance().getApplication()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(mac) && !defMac.equals(mac)) {
                return mac;
            }
        }

        try {
            String wifiInterface = getBuildPropertyOrDefault("wifi.interface", "wlan0");
            NetworkInterface networkInterface = NetworkInterface.getByName(wifiInterface);
            if (networkInterface != null) {
                byte[] addr = networkInterface.getHardwareAddress();
                // Each byte becomes two lowercase hex digits plus ":". Here 0 + s is string
                // concatenation that pads a single digit, so 0x0a gives "0a". Bytes 0x0a,0x1b
                // build "0a:1b:", which becomes "0A:1B" after the last colon is dropped and the
                // text is upper-cased.
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    String s = Integer.toHexString(b & 0xFF);
                    buf.append(s.length() == 1 ? 0 + s : s).append(":");
                }
                // An empty address builds nothing, so defMac is returned.
                if (buf.length() <= 0) {
                    return defMac;
                }
                mac = buf.deleteCharAt(buf.length() - 1).toString().toUpperCase();
                if (TextUtils.isEmpty(mac)) {
                    return defMac;
                }
                return defMac.equals(mac) ? defMac : mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defMac;
    }

    /**
     * Reports megabytes by integer division by 1024*1024; for example, a totalMem of 3221225472
     * gives "3072". On API 16 and later the value is total device RAM from ActivityManager.
     * Otherwise, or when the service is missing, it is the current heap size of this VM.
     */
    private static String getMaxMemory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) Api.getInstance().getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                return String.valueOf(mi.totalMem / (1024 * 1024));
            }
        }
        return String.valueOf(Runtime.getRuntime().totalMemory() / (1024 * 1024));
    }

    /**
     * The IMEI is read only on API 26+ and only when READ_PHONE_STATE is granted and the system
     * gives it. Otherwise the result is "".
     */
    private static String getImei() {
        Context context = Api.getInstance().getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                    .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    String imei = tm.getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }
                } catch (SecurityException e) {
                    // Android 10 and later refuse the IMEI to apps that are not privileged.
                }
            }
        }
        return "";
    }

    /**
     * Width*height in pixels from the current display metrics, e.g. "1080*1920".
     */
    private static String getResolution() {
        DisplayMetrics displayMetrics = Api.getInstance().getApplication().getResources()
                .getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * Only accelerometers are listed. Each one adds "name,vendor,version," with a trailing comma,
     * and with no accelerometer or no service the result is "".
     */
    private static String getSensors() {
        SensorManager sm = (SensorManager) Api.getInstance().getApplication().getSystemService
                (Context.SENSOR_SERVICE);
        StringBuilder sensors = new StringBuilder();
        if (sm != null) {
            for (Sensor s : sm.getSensorList(Sensor.TYPE_ACCELEROMETER)) {
                sensors.append(s.getName()).append(",").append(s.getVendor()).append(",")
                        .append(s.getVersion()).append(",");
            }
        }
        return sensors.toString();
    }

    /**
     * Joins the lines of /proc/version without separators. If the file can't be read or is blank,
     * it falls back to the os.version system property; truncate turns a null from that into "".
     */
    private static String getKernelVersion() {
        StringBuilder kernelVersion = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File
                    ("/proc", "version")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                kernelVersion.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
        }

        String version = kernelVersion.toString().trim();

        return TextUtils.isEmpty(version) ? System.getProperty("os.version") : version;
    }

    /**
     * Returns the meta-data declared on the manifest's application element. It is null when the
     * package lookup fails or the application declares none.
     */
    @Nullable
    private static Bundle getMetaData() {
        Context context = Api.getInstance().getApplication().getBaseContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
