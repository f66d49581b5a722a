/*
 * Decides whether an app update is available by comparing the installed versionCode from
 * PackageManager with a JSON reply from an update server. shouldCheck limits checks to one per day
 * using a timestamp in the default SharedPreferences, and checkUpdate writes that timestamp only
 * after a reply has been fetched and parsed. getLatestVersionInfo builds the request URL with
 * UriHelper's basic parameters, so UriHelper.initialize must have run first or getInstance throws.
 * checkUpdate returns a Version only when the server offers a higher code, and null in every other
 * case, errors included.
 */
package cn.norvatix.zoutour.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Checks the update server for a newer version of the app.
 */
public class UpdateHelper {

    public static final String TAG = Util.generateTAG(UpdateHelper.class);

    public class Version {
        public Version(int _versionCode, String _features, String _target) {
            versionCode = _versionCode;
            features = _features;
            target = _target;
        }

        public int versionCode;
        public String features;
        public String target;
    }

    Context context;

    private String versionName;
    protected int versionCode;
    private String packageName;

    private SharedPreferences prefs;
    private boolean shouldCheck;

    public UpdateHelper(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /***
     * Fetch the update info.
     */
    private String getLatestVersionInfo() throws Exception {
        HttpHost host = new HttpHost("updates.example", 80);
        Uri.Builder b = new Uri.Builder();
        b.path("/update/android/");
        UriHelper.getInstance().appendBasicParams(b);
        
        String url = b.build().toString();
        HttpGet request = new HttpGet(url);
        // Goes through HttpManager, so the shared client and the device headers apply; a non-200
        // status becomes an HttpException, which checkUpdate catches.
        HttpResponse response = HttpManager.execute(host, request);
        
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // The body is read off first, so the pooled connection is released.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            throw new HttpException("Could not get latest version info");
        }

        InputStream in = response.getEntity().getContent();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int nbytes;
        while ((nbytes = in.read(buffer)) != -1) {
            out.write(buffer, 0, nbytes);
        }
        out.flush();
        // The bytes are decoded with the platform's default charset.
        String s = new String(out.toByteArray());
        out.close();
        in.close();

        return s;
    }

    /***********************************************************
    * Check if enough time has passed to check for an update
    */   
    public boolean shouldCheck() {
        long lastCheckedEpochSeconds = prefs.getLong("version.last.checked", 0);
        long nowEpochSeconds = System.currentTimeMillis() / 1000;
        // Strictly more than 86,400 seconds must have passed; with no stored timestamp the default
        // of 0 makes the first check always due.
        shouldCheck = nowEpochSeconds - lastCheckedEpochSeconds > (24 * 60 * 60);
        return shouldCheck;
    }

    /***********************************************************
    * Main method to execute the update check
    */   
    public Version checkUpdate() {
        long nowEpochSeconds = System.currentTimeMillis() / 1000;

        try {
            /*
            * First, find the currently installed version info in the package manager.
            */
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = pi.packageName;
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            Util.error(TAG, "Couldn't find package information in PackageManager", e);
            return null;
        }

        try {

            JSONObject parsed = new JSONObject(getLatestVersionInfo());
            int availableVersionCode = parsed.optInt("versionCode");
            String features = parsed.optString("features");
            String target = "market://" + parsed.optString("target");

            SharedPreferences.Editor e = prefs.edit();
            // The timestamp is saved only after the reply has parsed; a failed fetch or invalid
            // JSON leaves it unchanged, so shouldCheck stays true and the next call tries again.
            e.putLong("version.last.checked", nowEpochSeconds);
            e.commit();

            // Example: installed 12 and server 13 gives a Version; a server code of 12 or lower
            // gives null.
            if (availableVersionCode > versionCode) {
                return new Version(availableVersionCode, features, target);
            }
            return null;
        } catch (Exception e) {
            Util.error(TAG, "Problem while fetching/parsing update response", e);
            return null;
        }
    }
}
