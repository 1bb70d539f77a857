/*
 * Chooses which ad network serves a publisher's ad slot, from a per-network ration list built out
 * of a JSON config. loadConfig reads the config from SharedPreferences or, when it is absent or
 * stale, fetches it over HTTP and caches it; parseConfig and parseRations then build the rations
 * list and its total weight and refill the rollover list. pickRation either draws a ration at
 * random by weight or, in ECPM mode, returns the list head while refreshSortInfo asks the server
 * to reorder the list for later picks. When the chosen network fails, nextRollover walks the
 * remaining rations in list order until resetRollover refills them.
 */
package com.fennelin.ecom.mads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SdkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告轮播与获取控制类
 */
public class AdSwitchManager {

    /**
     * 广告轮播参数
     */
    private WeakReference<Context> contextRef;
    /**
     * Used as the SharedPreferences file name, the publisher query parameter and the key of ration
     * id 1, and, split on "_", as the muid and mmid values of the sort request.
     */
    public String publisherId;
    /**
     * Rations kept by the last parse, in the reverse of AdRation's natural order, possibly moved
     * again by refreshSortInfo; each parse replaces the whole list.
     */
    private List<AdRation> rations;
    /**
     * Copy of rations that nextRollover shrinks as networks fail; resetRollover refills it.
     */
    private List<AdRation> rolloverRations;
    /**
     * Stays 30 until a config's control block supplies switchSeconds.
     */
    private int switchSeconds = 30;
    /**
     * True while refreshSortInfo has a sort request in flight, so another call returns early
     * instead of sending a second request.
     */
    private volatile boolean loading;
    private volatile boolean ready = false;
    private static final Random random = new Random();
    /**
     * Static, so the version from the last config parsed by any instance is what getVersion
     * returns.
     */
    private static String version = "";
    /**
     * Static cache lifetime, 30 minutes by default; -1 forces a fetch on every loadConfig, and
     * parseControl overwrites it for all instances.
     */
    private static long configExpireMillis = 1000 * 60 * 30;
    /**
     * Sum of the weights of the kept rations; pickRation scales its random number by it, so it has
     * to match the list.
     */
    private volatile double totalWeight = 0.0;
    /**
     * 1 selects the ECPM head-of-list pick and 0 the weighted draw; parseConfig sets it from
     * inverted switch_model values.
     */
    private int switchMode = 0;
    //排序
    private boolean ecpmSorted = true;

    /**
     * Only stores its arguments; nothing is loaded until loadConfig runs, so pickRation returns
     * null before then. If the Context behind the weak reference is collected, loadConfig returns
     * without doing anything.
     */
    public AdSwitchManager(WeakReference<Context> c, String publisherId) {
        LogUtils.i("AdSwitchManager", "Creating AdSwitchManager...");
        contextRef = c;
        this.publisherId = publisherId;
    }

    /**
     * Static, so it changes the expiry for every instance; the new value is checked on the next
     * loadConfig, not the one that parsed it.
     */
    public static void setConfigExpireMillis(long ms) {
        configExpireMillis = ms;
    }

    /**
     * True once a parse leaves a non-empty rations list; it stays true after a failed parse if
     * earlier rations remain.
     */
    public boolean isReady() {
        return ready;
    }

    public int getSwitchSeconds() {
        return switchSeconds;
    }

    public void setSwitchSeconds(int switchSeconds) {
        this.switchSeconds = switchSeconds;
    }

    /**
     * Returns null when no rations are loaded. In ECPM mode, after a successful refresh, it
     * returns the list head and starts another refresh whose reordering only affects later picks;
     * otherwise it makes a weighted random draw.
     */
    public synchronized AdRation pickRation() {
        AdRation ration = null;
        if (rations == null || rations.isEmpty()) {
            return ration;
        }
        // ecpmSorted turns false at the start of each refresh and true only when a refresh
        // reorders the list. After a failed or empty refresh this branch is skipped, and since
        // only this branch starts a refresh, later picks stay on the weighted draw.
        if (switchMode == 1 && ecpmSorted) {
            LogUtils.i("AdSwitchManager", "getRation SWITCH_MODE_ECPM");
            if (rations != null && rations.size() > 0) {
                // The string argument is ignored by doInBackground; the current pick still returns
                // the head as it stands now.
                new AsyncTaskEx<String, Void, Void>() {
                    @Override
                    protected Void doInBackground(String... params) {
                        refreshSortInfo();
                        return null;
                    }
                }.execute("");   // 异步请求最新的ecpm信息，下次请求生效
                LogUtils.i("AdSwitchManager", "getRation" + rations.get(0).toString());
                ration = rations.get(0);
            }
        } else {
            LogUtils.i("AdSwitchManager", "getRation not SWITCH_MODE_ECPM");
            // nextDouble is in [0, 1), so the dart lands in [0, totalWeight). Example: weights 50,
            // 30 and 20 with rand 0.6 give dart 60; position becomes 50 (below it), then 80, which
            // reaches 60, so the second ration is chosen.
            double rand = random.nextDouble();
            double dart = totalWeight * rand;
            double 	position = 0.0;
            // Iterate through rations until current ration's weight places it as
            // higher than the dart
            LogUtils.d("AdSwitchManager", "Dart is <" + dart + "> of <" + totalWeight + ">");
            for(AdRation curRation : rations) {
                // Assigned before the test so that, if rounding keeps position below the dart, the
                // last ration is returned instead of null.
                ration = curRation;
                position += curRation.getWeight();
                if(position >= dart) {
                    break;
                }
            }
            if(LogUtils.isDebug() && ration != null) {
                LogUtils.d("AdSwitchManager", ration.getName() + " provide service, and weight is " + ration.getWeight());
            }
        }
        return ration;
    }

    /**
     * Drops the ration that just failed and returns the first one left, in rations order. With [A,
     * B, C], failing A returns B, then failing B returns C, then failing C returns null. It also
     * returns null if resetRollover has never run. oldRation must be non-null while the list
     * exists, since its id is logged.
     */
    public synchronized AdRation nextRollover(AdRation oldRation) {
        AdRation ration = null;
        if (rolloverRations != null) {
            LogUtils.i("AdSwitchManager", "getRollover " + Arrays.toString(rolloverRations.toArray()));
            // List.remove uses equals and removes only the first match; if oldRation is absent,
            // the current head is returned.
            rolloverRations.remove(oldRation);
            LogUtils.i("AdSwitchManager", "remove " + oldRation.getId() + " ---- " + Arrays.toString(rolloverRations.toArray()));
            Iterator<AdRation> it = rolloverRations.iterator();
            if (it.hasNext()) {
                ration = it.next();
            }
            if(ration != null) {
                LogUtils.d("AdSwitchManager", "[Rollover] "
                                    + oldRation.getName() + " hanppen error, and "
                                    + ration.getName() + " provide service");
            }
            LogUtils.i("AdSwitchManager", "return " + ration);
        }
        return ration;
    }

    /**
     * Refills the rollover list with every current ration in the same order, reusing the list
     * object if it exists. rations must be non-null here; parseRations calls this right after
     * assigning it.
     */
    public synchronized void resetRollover() {
        LogUtils.i("AdSwitchManager", "resetRollover ");
        if (rolloverRations != null) {
            rolloverRations.clear();
        }
        else {
            rolloverRations = new ArrayList<AdRation>();
        }

        for (AdRation ration : rations) {
            rolloverRations.add(ration);
        }
        LogUtils.i("AdSwitchManager", "resetRollover " + Arrays.toString(rolloverRations.toArray()));
    }

    /**
     * Sends the current ration ids to the ad server and applies the reply: ideaid becomes the adId
     * of ration id 1, and the ecpm id list moves the named rations to the front. It makes a
     * synchronous HTTP request, and pickRation starts it through AsyncTaskEx. Only the reorder
     * step holds the lock.
     */
    public void refreshSortInfo() {
        // Cleared before the early returns, so an empty list or a busy refresh also leaves
        // pickRation on the weighted draw.
        ecpmSorted = false;
        if (rations == null || rations.size() == 0) {
            LogUtils.i("AdSwitchManager", " getPlatformSortInfo return  rationslist is null");
            return;
        }
        LogUtils.i("AdSwitchManager", "getPlatformSortInfo");
        if (loading) {
            LogUtils.i("AdSwitchManager", "getPlatformSortInfo return isLoading");
            return;
        }

        try {
            HttpClient client = new DefaultHttpClient();
            AdServerSettings settings = new AdServerSettings();
            settings.addSetting("sty", "2");
            if(null != publisherId) {
                // The first two "_"-separated parts become muid and mmid; "abc_def" gives muid abc
                // and mmid def.
                String[] sps = publisherId.split("_");
                settings.addSetting("muid", sps[0]);
                settings.addSetting("mmid", sps[1]);
            }
            // Set inside the try so the finally block clears it whatever happens during the
            // request.
            loading = true;

            String ecpms = joinRationIds();
            // Appends the ids of all rations, for example "&ecpm=1;2;4".
            String url = settings.getRequestUrl() + "&ecpm="+ecpms;
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);

            LogUtils.d("AdSwitchManager", response.getStatusLine().toString());
            LogUtils.i("AdSwitchManager","getPlatformSortInfo response code = " + response.getStatusLine().getStatusCode());
            if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                if(entity != null) {
                    String jsonString = convertStreamToString(entity.getContent());
                    LogUtils.i("AdSwitchManager","getPlatformSortInfo jsonString  = " + jsonString);
                    // A null string from a failed read counts as empty and is skipped.
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            JSONObject json = new JSONObject(jsonString);
                            // The ideaid value is applied only to the ration with id 1.
                            if (json.opt("ideaid") != null) {
                                String adId = json.getString("ideaid");
                                if (!TextUtils.isEmpty(adId) && rations != null && rations.size() > 0) {
                                    AdRation ration = findRationById(1, rations);
                                    if (ration != null) {
                                        LogUtils.i("AdSwitchManager", "getPlatformSortInfo   ration.setAdId(adId)  = " + adId);
                                        ration.setAdId(adId);
                                    }
                                }
                            }

                            if (json.opt("ecpm") != null) {
                                String ecpm = json.getString("ecpm");
                                if (!TextUtils.isEmpty(ecpm) && rations != null && rations.size() > 0) {
                                    String[] sortIds = ecpm.split(";");
                                    List<AdRation> rationsList = new ArrayList<AdRation>();
                                    // Example: rations [A(1), B(2), C(4)] and ecpm "4;1;x;4" give
                                    // rationsList [C, A]. "x" fails to parse and stays 0, and the
                                    // second 4 is a duplicate, so the list after the reorder is
                                    // [C, A, B].
                                    for (String id : sortIds) {
                                        LogUtils.i("AdSwitchManager", "getPlatformSortInfo  id  = " + id);
                                        int ecpmId = 0;
                                        try {
                                            ecpmId = Integer.parseInt(id);
                                        } catch (NumberFormatException e) {
                                            LogUtils.d("AdSwitchManager", "parse ecpm platform id error");
                                        }
                                        // 0 marks an unparsable id; ids missing from rations are
                                        // skipped as well.
                                        if (ecpmId != 0) {
                                            AdRation ration = findRationById(ecpmId, rations);
                                            if (ration != null && !rationsList.contains(ration)) {
                                                rationsList.add(ration);
                                            }
                                        }
                                    }

                                    if (rationsList != null && rationsList.size() > 0) {
                                        synchronized (this) {
                                            LogUtils.i("AdSwitchManager", "getPlatformSortInfo  old  = " + Arrays.toString(rations.toArray()));
                                            // Removing and then inserting at index 0 puts the
                                            // server's ids first, in reply order, while rations
                                            // the server did not name keep their relative order
                                            // behind them.
                                            rations.removeAll(rationsList);
                                            rations.addAll(0, rationsList);
                                            ecpmSorted = true;
                                            LogUtils.i("AdSwitchManager", "getPlatformSortInfo  new  = " + Arrays.toString(rations.toArray()));
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e("AdSwitchManager", "getPlatformSortInfo parse json", e);
                        }
                    }
                }
            } else {
                LogUtils.w("AdSwitchManager", "getPlatformSortInfo error response code = " + response.getStatusLine().getStatusCode());
            }
        } catch (ClientProtocolException e) {
            LogUtils.e("AdSwitchManager", "Caught ClientProtocolException in getPlatformSortInfo()", e);
        } catch(IOException e) {
            LogUtils.e("AdSwitchManager", "Caught IOException in getPlatformSortInfo()", e);
        } finally {
            loading = false;
        }
    }
    
    /**
     * Joins every ration id with ";" and no trailing separator, so ids 1, 2 and 4 give "1;2;4" and
     * an empty list gives "". rations must be non-null.
     */
    private String joinRationIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rations.size(); i++) {
            AdRation ration = rations.get(i);
            sb.append(ration.getId());

            if (i != rations.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }
    
    /**
     * Linear scan that returns the first ration with the given id, or null.
     */
    private static AdRation findRationById(int rationid, List<AdRation> ration) {
        for (AdRation current : ration) {
            if (current.getId() == rationid) {
                return current;
            }
        }
        return null;
    }

    /**
     * Makes a blocking network call when the cache is stale. It uses the cached config when it is
     * present and younger than configExpireMillis; otherwise it fetches the config and, on HTTP
     * 200 with a body, stores the body and the current time. The config is parsed in every case
     * except a collected Context, so a failed fetch falls back to the stale cached text, or to
     * null if nothing was cached.
     */
    public void loadConfig() {
        Context context = contextRef.get();
        if(context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(publisherId,
                                                               Context.MODE_PRIVATE);
        String data = prefs.getString("config", null);
        long timestamp = prefs.getLong("timestamp", -1);
        LogUtils.d("AdSwitchManager", "Prefs{" + publisherId
                           + "}: {\"config\": \"" + data
                           + "\", \"timestamp\": " + timestamp
                           + "}");

        // Example: with the 30-minute default, a timestamp 20 minutes old is kept; at 30 minutes
        // or more, or with configExpireMillis set to -1, a fresh fetch is made.
        if(data == null || -1 == configExpireMillis
            || System.currentTimeMillis() >= timestamp + configExpireMillis) {
            LogUtils.i("AdSwitchManager", "Stored config info not present or expired, fetching fresh data");
            HttpClient client = new DefaultHttpClient();

            // Built from SdkConfig's host plus the publisher id and the fixed ver and ct
            // parameters.
            String url = SdkConfig.getAdHost() + "adloopconfig"
                            + "?publisher=" + publisherId
                            + "&ver=2.3.7"
                            + "&ct=1";
            HttpGet get = new HttpGet(url);

            try {
                HttpResponse response = client.execute(get);

                LogUtils.d("AdSwitchManager", response.getStatusLine().toString());
                if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream inputstream = entity.getContent();
                        data = convertStreamToString(inputstream);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("config", data);
                        editor.putLong("timestamp", System.currentTimeMillis());
                        // commit writes synchronously, so the cache is on disk before parsing
                        // begins.
                        editor.commit();
                    }
                }
                else {
                    LogUtils.d("AdSwitchManager", "Can not estabish connection to server, check the network please!");
                }
            } catch(ClientProtocolException e) {
                LogUtils.e( "AdSwitchManager", "Caught ClientProtocolException in fetchConfig()", e);
            } catch(IOException e) {
                LogUtils.e( "AdSwitchManager", "Caught IOException in fetchConfig()", e);
            }
        }
        else {
            LogUtils.i("AdSwitchManager", "Using stored config data");
        }

        parseConfig(data);
    }

    /**
     * Reads the stream line by line with the platform default charset and ends every line, the
     * last included, with "\n". Returns null if reading or closing fails; the return inside
     * finally replaces the normal one, so a close failure discards text already read.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            ExceptionTracker.getInstance().reportException(e);
            LogUtils.e("AdSwitchManager", "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                ExceptionTracker.getInstance().reportException(e);
                LogUtils.e("AdSwitchManager", "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Applies version, control and switch_model when present, then requires an "ad" array. A
     * JSONException (a missing "ad" throws one) or a NullPointerException keeps the earlier
     * rations and clears ready, and ready is set again if rations, old or new, is non-empty.
     */
    private void parseConfig(String data) {
        LogUtils.d("AdSwitchManager", "Received jsonString: " + data);
        try {
            JSONObject json = new JSONObject(data);
            if (json.opt("version") != null) {
               version = json.getString("version");
            }

            if(json.opt("control") != null) {
                parseControl(json.getJSONObject("control"));
            }

            if (json.opt("switch_model") != null) {
                String switchMode = json.getString("switch_model");
                // Inverted mapping: "0" selects ECPM mode 1 and "1" selects weighted mode 0; any
                // other value keeps the previous mode.
                if (switchMode.equals("0")) {
                    this.switchMode = 1;
                }
                else if (switchMode.equals("1")){
                    this.switchMode = 0;
                }
            }
            parseRations(json.getJSONArray("ad"));
        } catch (JSONException e) {
            ExceptionTracker.getInstance().reportException(new Exception("data:"+data, e));
            LogUtils.e("AdSwitchManager", "Unable to parse response from JSON. This may or may not be fatal.", e);
            ready = false;
        } catch (NullPointerException e) {
            ExceptionTracker.getInstance().reportException(e);
            LogUtils.e("AdSwitchManager", "Unable to parse response from JSON. This may or may not be fatal.", e);
            ready = false;
        }
        if(rations != null  && !rations.isEmpty()) {
            ready = true;
        }
        LogUtils.i("AdSwitchManager", "Fetch ration config success.");
    }

    /**
     * configExpireMinutes is read first, so when it is missing the exception also skips
     * switchSeconds. Example: 30 minutes becomes 1,800,000 ms.
     */
    private void parseControl(JSONObject json) {
        try {
            setConfigExpireMillis(json.getLong("configExpireMinutes") * 60 * 1000);
            setSwitchSeconds(json.getInt("switchSeconds"));
        } catch (JSONException e) {
            ExceptionTracker.getInstance().reportException(e);
            LogUtils.e("AdSwitchManager", "JSONException in parsing control JSON."
                    + " This may or may not be fatal.", e);
        }
    }

    /**
     * Rebuilds the ration list from the "ad" array and keeps only entries with a positive weight,
     * a known id, an available adapter class and the keys that id needs. Each entry's
     * JSONException is caught inside the loop, so a bad entry drops only itself. totalWeight grows
     * in the same step as each add, so after the loop it equals the sum of the kept weights.
     */
    private void parseRations(JSONArray jsonArr) {
        List<AdRation> newRations = new ArrayList<AdRation>();
        totalWeight = 0.0;

        for(int i = 0, length = jsonArr.length(); i < length; ++i) {
            int id;
            String nid = null;
            boolean allowLoad = true;
            try {
                JSONObject json = jsonArr.getJSONObject(i);
                int weight = json.getInt("weight");
                if(weight <= 0) {
                    continue;
                }

                id = json.getInt("id");
                if(json.opt("al") != null) {
                    // "al" equal to 1 allows loading and any other number forbids it; when the
                    // field is absent, loading is allowed.
                    allowLoad = json.getInt("al") == 1;
                }
                AdRation ration = new AdRation();
                ration.setId(id);
                ration.setWeight(weight);
                ration.setPublisherId(publisherId);
                ration.setAllowLoad(allowLoad);
                switch(ration.getId()) {
                    case 1:
                        // The name records the ration's cumulative weight range in parse order.
                        // Weights 50 and then 30 give "FENNELIN[0.0, 50.0]" and, for example,
                        // "BAIDU[50.0, 80.0]".
                        ration.setName("FENNELIN[" + totalWeight +", " +  (weight + totalWeight) + "]");
                        // Id 1 needs no adapter class check and uses the publisher id as its key.
                        ration.setKey(publisherId);
                        totalWeight += ration.getWeight();
                        newRations.add(ration);
                        break;
                    case 2:
                        if(AdGlobals.isClassAvailable("com.baidu.mobads.AdView")) {
                            ration.setName("BAIDU[" + totalWeight + ", " + (totalWeight + weight) + "]");
                            if (json.opt("appid") != null) {
                                ration.setKey(json.getString("appid"));
                                if (!TextUtils.isEmpty(ration.getKey())) {
                                    // getString throws when chargeid is missing, which drops this
                                    // entry through the loop's catch before its weight is counted.
                                    nid = json.getString("chargeid");
                                    ration.setChargeId(nid);
                                    totalWeight += ration.getWeight();
                                    newRations.add(ration);
                                }
                            }
                        }
                        else {
                            LogUtils.e("AdSwitchManager", "jar file[fennelin_mads_SDK_2_2.0.jar 0r fennelin_mads_SDK_XiaoShuo_2_2.0.jar]" +
                                    " is lost, check the classpath please!");
                        }
                        break;
                    case 4:
                        if(AdGlobals.isClassAvailable("com.qq.e.ads.AdView")) {
                            ration.setName("GDT[" + totalWeight +  ", " + (totalWeight + weight) + "]");
                            if(json.opt("appid") != null) {
                                ration.setKey(json.getString("appid"));
                                if (!TextUtils.isEmpty(ration.getKey())) {
                                    nid = json.getString("chargeid");
                                    ration.setChargeId(nid);
                                    totalWeight += ration.getWeight();
                                    newRations.add(ration);
                                }
                            }
                        }
                        else {
                            LogUtils.e("AdSwitchManager", "jar file[fennelin_mads_SDK_4_2.0.jar] is lost," +
                                    " check the classpath please!");
                        }
                        break;
                    case 9:
                        if(AdGlobals.isClassAvailable("com.fennelin.ecom.mads.adapters.BdApiAdapter")) {
                            ration.setName("baiduApi[" + totalWeight + ", " + (totalWeight + weight) + "]");
                            if (json.opt("appid") != null) {
                                ration.setKey(json.getString("appid"));
                                if (!TextUtils.isEmpty(ration.getKey())) {
                                    // For id 9 both charge ids are optional, but the ration is
                                    // kept only when chargeid gives a non-empty value.
                                    if (json.opt("chargeid") != null) {
                                        nid = json.getString("chargeid");
                                        ration.setChargeId(nid);
                                    }
                                    if (json.opt("chargeid2") != null) {
                                        nid = json.getString("chargeid2");
                                        ration.setChargeId2(nid);
                                    }
                                    if (!TextUtils.isEmpty(ration.getChargeId())) {
                                        totalWeight += ration.getWeight();
                                        newRations.add(ration);
                                    }
                                }
                            }
                        }
                        else {
                            LogUtils.e("AdSwitchManager", "jar file[fennelin_mads_SDK_9_2.0.jar]" +
                                    " is lost, check the classpath please!");
                        }
                        break;
                    case 10:
                        if(AdGlobals.isClassAvailable("com.mediav.ads.sdk.interfaces.IMvBannerAd")) {
                            ration.setName("JUXIAO[" + totalWeight + ", " + (totalWeight + weight) + "]");
                            if (json.opt("appid") != null) {
                                ration.setKey(json.getString("appid"));
                                if (ration.getKey() != null && !"".equals(ration.getKey())) {
                                    // Ids 10 and 11 keep the ration once appid is non-empty,
                                    // whether or not any charge id is present.
                                    if (json.opt("chargeid") != null) {
                                        nid = json.getString("chargeid");
                                        ration.setChargeId(nid);
                                    }
                                    if (json.opt("chargeid2") != null) {
                                        nid = json.getString("chargeid2");
                                        ration.setChargeId2(nid);
                                    }
                                    totalWeight += ration.getWeight();
                                    newRations.add(ration);
                                }
                            }
                        }
                        else {
                            LogUtils.e("AdSwitchManager", "jar file[fennelin_mads_SDK_10_2.0.jar]" +
                                               " is lost, check the classpath please!");
                        }
                        break;
                    case 11:
                        if(AdGlobals.isClassAvailable("cn.domob.android.ads.InterstitialAd")) {
                            ration.setName("domob[" + totalWeight + ", " + (totalWeight + weight) + "]");
                            if (json.opt("appid") != null) {
                                ration.setKey(json.getString("appid"));
                                if (ration.getKey() != null && !"".equals(ration.getKey())) {
                                    if (json.opt("chargeid") != null) {
                                        nid = json.getString("chargeid");
                                        ration.setChargeId(nid);
                                    }
                                    if (json.opt("chargeid2") != null) {
                                        nid = json.getString("chargeid2");
                                        ration.setChargeId2(nid);
                                    }
                                    totalWeight += ration.getWeight();
                                    newRations.add(ration);
                                }
                            }
                        }
                        else {
                            LogUtils.e("AdSwitchManager", "jar file[fennelin_mads_SDK_11_2.0.jar]" +
                                    " is lost, check the classpath please!");
                        }
                        break;
                    // Ids other than 1, 2, 4, 9, 10 and 11 are dropped.
                    default:
                        break;
                }
            } catch(JSONException e) {
                ExceptionTracker.getInstance().reportException(e);
                LogUtils.e("AdSwitchManager", "JSONException in parsing ad JSON."
                        + " This may or may not be fatal.", e);
            }
        }
        // An array with no usable entries yields an empty list; parseConfig then neither sets
        // ready nor clears it.
        rations = newRations;
        //Sort Rations in descending order
        Collections.sort(rations);
        // Reversing the ascending natural sort gives the order that the ECPM head pick and the
        // rollover list follow.
        Collections.reverse(rations);
        // The rollover list is refilled from the new list, so failures recorded against the old
        // list are forgotten.
        resetRollover();
    }

    /**
     * Returns the version from whichever instance parsed a config last, or "" before any parse.
     */
    public static String getVersion() {
        return version;
    }
}
