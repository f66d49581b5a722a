package cn.norvatix.zoutour.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * A static singleton "uri helper",
 * used to apply various transformations to URIs
 *
 * Basically, it's intended as a single reference point
 * for all controlled access to country code, language,
 * and all other globally relevant parameters.
 *
 */
public class UriHelper {
    public static final String API_PATTERN_COUNTRY = "<country>";
    public static final String API_PATTERN_LANGUAGE = "<lang>";
    private static final String TAG = "UriHelper";

    private final SharedPreferences mPrefs;

    public String countryCode = "intl";
    public String lang = null;
    public String localCountryCode = null;
    public String phoneId = "someDummyId";

    private static UriHelper sInstance = null;

    private UriHelper(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored preference is kept only when it already equals the locale value, so the result
     * always matches the current locale. For example, zh_CN gives "ZH-CN", zh_TW or zh_SG gives
     * "ZH-TW", and en_US gives "EN".
     */
    private synchronized String _getLang() {
        lang = mPrefs.getString("prefs.location.language", null);
        Locale locale = Locale.getDefault();
        String newlang = locale.getLanguage().toUpperCase();
        if ("ZH".equals(newlang)) {
            if (Locale.SIMPLIFIED_CHINESE.equals(locale))
                newlang += "-CN";
            else
                newlang += "-TW";
        }

        if (lang == null || !newlang.equals(lang)) {
            lang = newlang;
        }

        return lang;
    }


    /**
     * Refreshes the country, device id and language each time initialize runs.
     */
    private void _init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // CDMA phones always report "US", whatever the SIM says.
            if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {
                countryCode = "US";
            } else {
                String hcc = tm.getSimCountryIso().toUpperCase();

                // An empty SIM country falls back to the default locale's country.
                if (hcc == null || hcc.equals("")) {
                    hcc = Locale.getDefault().getCountry().toUpperCase();
                }

                countryCode = hcc;

                String ccc = tm.getNetworkCountryIso().toUpperCase();

                // Set only when the network country differs from the SIM country. For example, SIM
                // "cn" on network "hk" gives countryCode "CN" and localCountryCode "HK".
                if (ccc == null || ccc.equals("") || countryCode.equals(ccc)) {
                    ccc = null;
                }
                localCountryCode = ccc;

            }

            String id = tm.getDeviceId();
            // Without a device id, phoneId keeps its initial value.
            if (id!=null)
                phoneId = id;

        } else {
            countryCode = Locale.getDefault().getCountry().toUpperCase();
            localCountryCode = null;
        }

        lang= mPrefs.getString("prefs.location.language", null);
        if (lang == null) {
            _getLang();
        }
    }

    /**
     * Parameter order is phoneId, version, countryCode, lang, then localCountryCode only when it
     * is set. lang is re-read from the locale on every call.
     */
    private ArrayList<NameValuePair> basicParameters() {
        final ArrayList<NameValuePair> basicParamas = new ArrayList<NameValuePair>();

        basicParamas.add(new BasicNameValuePair("phoneId", phoneId));
        basicParamas.add(new BasicNameValuePair("version", "3.5"));
        basicParamas.add(new BasicNameValuePair("countryCode", countryCode));
        basicParamas.add(new BasicNameValuePair("lang", _getLang()));

        if (localCountryCode != null) {
            basicParamas.add(new BasicNameValuePair("localCountryCode", localCountryCode));
        }
        return basicParamas;
    }

    /***
     *
     * @return the global instance of UriHelper,
     *         has to be initialized first, so if this is your first
     *         call, also be sure to call initialize(Context) at some point.
     *
     *         Subsequent calls to initialize anywhere else will be
     *         mostly harmless (note that you can inadvertedly
     *         overwrite some information, which might or might
     *         not prove useful...)
     */
    public static UriHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                "Please call " + UriHelper.class + ".init(context) before using getInstance()");
        }

        return sInstance;
    }

    /***
     * Be carefull with this function!
     * For the behaviour w.r.t. singleton initialization,
     *  see comments for getInstance.
     * This function is mainly useful in combination
     * with the private constructor used for preference manupulation.
     */
    public static UriHelper initialize(Context context) {
        // Only the first context's preferences are kept, but _init runs on every call with the
        // context passed in.
        if (sInstance == null) {
            sInstance = new UriHelper(context);
        }

        sInstance._init(context);
        return sInstance;
    }


    public void appendBasicParams(Uri.Builder builder) {
        List<NameValuePair> basicParams = basicParameters();

        for (NameValuePair np : basicParams) {
            builder.appendQueryParameter(np.getName(), np.getValue());
        }
    }


    public void appendBasicParams(List<NameValuePair> params) {
        params.addAll(basicParameters());
    }

    public void appendBasicParams(JSONObject params) {
        try {
            List<NameValuePair> basicParams = basicParameters();
            // On a JSONException, keys put before the failure stay in params.
            for (NameValuePair np : basicParams) {
                params.put(np.getName(), np.getValue());
            }
        } catch (JSONException e) {
            DebugUtil.log("UriHelper", "Exception when adding basic parameters..." + e);
        }
    }

    public Uri.Builder appendLocationParams(Uri.Builder builder, double lat, double lon) {
        // Doubles use Java's default formatting, so 0.0001 becomes "1.0E-4".
        builder.appendQueryParameter("lat", "" + lat);
        builder.appendQueryParameter("lon", "" + lon);

        return builder;
    }

    public String fixCountry(String uri) {
        // Replaces every occurrence of the pattern, not only the first.
        return uri.replace(API_PATTERN_COUNTRY, countryCode);
    }

    public String fixLanguage(String uri) {
        return uri.replace(API_PATTERN_LANGUAGE, _getLang());
    }

    public Uri getAboutUri() {
        final Uri.Builder builder = new Uri.Builder()
             .scheme("http")
             .authority("resources.layar.com")
             .path("documents/aboutlayar/");
        appendBasicParams(builder);
        builder.appendQueryParameter("versionstring", "3.5.4");
        builder.appendQueryParameter("version", "3.5");
        return builder.build();
    }

}
