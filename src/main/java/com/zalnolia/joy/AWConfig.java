/*
 * Fetches a JSON object of remote settings with Volley, keeps it in a static map and also saves
 * the raw JSON in shared preferences under a fixed key. After each successful fetch it sends a
 * local broadcast. The typed getters read that map. If the map is still null, they rebuild it from
 * the saved JSON, and if that also fails they return the caller's default. initialization() starts
 * the fetch, and getInstance() attaches the config request queue before the first request is sent.
 * isIRV() picks a remote key by the app's market channel, and the collection-id getters use its
 * answer to choose their fallback values.
 */
package com.zalnolia.joy;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalnolia.joy.manager.SharedPreferencesManager;
import com.zalnolia.joy.manager.VolleyManager;
import com.zalnolia.joy.utils.AWUtils;
import com.zalnolia.joy.utils.AppUtil;
import com.zalnolia.joy.utils.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程配置类
 */
@SuppressWarnings("unused")
public class AWConfig {
	
	/**
	 * volatile makes the double-checked locking in getInstance() publish the constructed object to
	 * other threads.
	 */
	private static volatile AWConfig instance;  
	/**
	 * Sent through LocalBroadcastManager, so only receivers inside this app process get it.
	 */
	public static final String AWCONFIG_UPDATE_ACTION = "com.tiantian.joy.action.awconfigupdate";
	private static final String CacheName = "ConfigCacheName";
	RequestQueue requestQueue;

	/**
	 * Gson fills an Object-typed map with Double for every JSON number, which is why the numeric
	 * getters below convert from Double.
	 */
	private static Map<String, Object> configMaps;
	/**
	 * All load state is static and shared by every caller. Once isLoaded is true, initialization()
	 * and every retry do nothing.
	 */
	private static boolean isLoaded = false;
	private static int loadCount = 0;
	private static int redirectCount = 0;
	
	private AWConfig(){
			
	}
	
	public static AWConfig getInstance() {  
		if (instance == null) {  
			synchronized (AWConfig.class) {  
				if (instance == null) {  
					instance = new AWConfig();
					instance.requestQueue = VolleyManager.getInstance().getConfigRequestQueue();
				}  
			}  
		}  
		return instance;  
	}  

	private void loadRemoteConfig(){
		loadRemoteConfigInBG(null);
	}
	
	/**
	 * Calling this again after all retries have failed sends nothing, because the counters are
	 * never reset.
	 */
	public void initialization(){
		if(!isLoaded){
			loadRemoteConfig();			
		}
	}
	
	/**
	 * Issues one GET for the remote config and, on failure, retries from the error listener. The
	 * first attempt (loadCount 0) uses the base host; later ones use conf1, conf2 and so on, built
	 * from the counter. A non-null redirectUrl replaces the computed URL on any attempt. Nothing
	 * is sent once a config has loaded, or loadCount or redirectCount has passed 5.
	 */
	private void loadRemoteConfigInBG(String redirectUrl)
	{
		// With this check, at most six ordinary attempts go out: the base host, then conf1 through
		// conf5. After the sixth, loadCount is 6 and the method returns.
		if(loadCount > 5 || redirectCount > 5 || isLoaded) return;
		String config_service_url;
		if(loadCount == 0)
		{
		    if(redirectUrl != null)
		    	config_service_url = redirectUrl;
		    else
		    	config_service_url =  "https://conf.confhost.example/conf?" + AWUtils.getAppParams();
		}
		else
		{
		    if(redirectUrl != null)
		    	config_service_url = redirectUrl;
		    else
		    	config_service_url = String.format("https://conf%d.confhost.example/conf?%s", loadCount, AWUtils.getAppParams());
		}

		JsonObjectRequest jsonServerRequest = new JsonObjectRequest(Request.Method.GET, config_service_url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// An empty JSON object is ignored and isLoaded stays false. This listener
						// never calls for a retry, so a 200 with an empty body ends the attempts.
						if(response == null || response.length() <=0)
							return;
						String  jsonString = response.toString();
						if(response == null || response.toString() == null)
							return;
						else
						{
							L.d("Unexpected AwConfig.onResponse %s", jsonString);
						}
						
						if(jsonString != null) {
							Gson gson = new Gson();
							Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
							Map<String, Object> configs = gson.fromJson(jsonString, mapType);
							if(configs != null) {
								// The map is replaced and the flag set before the broadcast, so
								// receivers that call the getters see the new values. The raw JSON
								// is saved so getValueByName can restore the settings on a later
								// start.
								configMaps = configs;
								isLoaded = true;
								SharedPreferencesManager.getInstance().updateString(CacheName, jsonString);
								Intent intent = new Intent(AWCONFIG_UPDATE_ACTION);
								LocalBroadcastManager.getInstance(JoyApplication.getInstance()).sendBroadcast(intent);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.d("AwConfig.onErrorResponse (%s)",(error == null) ? "null" : error.getMessage());
						// A failure with no HTTP response, such as a timeout or no connection,
						// gives 0 and takes the plain retry on the next numbered host.
						int statusCode = (error != null && error.networkResponse != null)
								? error.networkResponse.statusCode
										: 0;

								// 301, 302 and 303 are redirects
								if(301 == statusCode
										|| 302 == statusCode
										|| 303 == statusCode)
								{
									// If the Location header is missing, null is passed, and the
									// redirect counts as an ordinary retry against loadCount.
									String redirectUrl = error.networkResponse.headers.get("Location");
									loadRemoteConfigInBG( redirectUrl);
								}
								else
								{
									loadRemoteConfigInBG(null);
								}

					}
				}
				);

		// The counter moves only for attempts that are not redirects, so following a Location
		// header neither uses up a retry nor changes the host number. Redirects are counted apart,
		// so a server that keeps redirecting is stopped after 6 of them.
		requestQueue.add(jsonServerRequest);
		if( redirectUrl == null )
			loadCount++;
		else
			redirectCount++;
	}
	
	/**
	 * The saved JSON is read only while no map is held. Restoring it does not set isLoaded, so a
	 * network fetch still runs and later replaces it.
	 */
	private static Object getValueByName(String name) {
		if(configMaps == null){
			String cachedJson = SharedPreferencesManager.getInstance().getString(CacheName, null);
			if(cachedJson != null){
				Gson gson = new Gson();
				Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
				Map<String, Object> cachedConfigs = gson.fromJson(cachedJson, mapType);
				if(cachedConfigs != null) {
					configMaps = cachedConfigs;
				}
			}
		}
		return configMaps != null ? configMaps.get(name) : null;
	}
	
	/**
	 * Returns true when the channel's value is missing, is not a string, or equals "default", and
	 * otherwise only when it equals the app version name. For example, a value of "2.3.1" on app
	 * version "2.3.0" gives false.
	 */
	public static boolean isIRV(){
		String value = "default";
		if(TextUtils.equals(AppConstants.MARKET_NAME, AppConstants.MARKET_YYB)){
			value = getStringByName(AppConstants.AW_JY_IRV_YYB, "default");
		}else if(TextUtils.equals(AppConstants.MARKET_NAME, AppConstants.MARKET_360)){
			value = getStringByName(AppConstants.AW_JY_IRV_360, "default");
		}else if(TextUtils.equals(AppConstants.MARKET_NAME, AppConstants.MARKET_HUAWEI)){
			value = getStringByName(AppConstants.AW_JY_IRV_HUAWEI, "default");
		}else if(TextUtils.equals(AppConstants.MARKET_NAME, AppConstants.MARKET_MI)){
			value = getStringByName(AppConstants.AW_JY_IRV_MI, "default");
		}else if(TextUtils.equals(AppConstants.MARKET_NAME, AppConstants.MARKET_OPPO)){
			value = getStringByName(AppConstants.AW_JY_IRV_OPPO, "default");
		}else{
			value = getStringByName(AppConstants.AW_JY_IRV, "default");
		}
		String appVersion = AppUtil.getVersionName();
		return TextUtils.equals(value, "default") || TextUtils.equals(value, appVersion);
	}
	
	/**
	 * Both branches read the same remote key, so a remote value wins either way. isIRV() only
	 * chooses between IR_COLLECTION_ID and DEFAULT_COLLECTION_ID as the fallback.
	 */
	public static long getHomeCollectionId(){
		long collectionId = 0;
		if(isIRV()){
			collectionId = getLongByName(AppConstants.AW_JY_COLLECTION_ID, AppConstants.IR_COLLECTION_ID);
		}else{
			collectionId = getLongByName(AppConstants.AW_JY_COLLECTION_ID, AppConstants.DEFAULT_COLLECTION_ID);
		}
		return collectionId;
	}
	
	public static long getVideoCollectionId(){
		long collectionId = 0;
		if(isIRV()){
			collectionId = getLongByName(AppConstants.AW_JY_VIDEO_COLLECTION_ID, AppConstants.IR_VIDEO_COLLECTION_ID);
		}else{
			collectionId = getLongByName(AppConstants.AW_JY_VIDEO_COLLECTION_ID, AppConstants.DEFAULT_VIDEO_COLLECTION_ID);
		}
		return collectionId;
	}
	
	public static String getStringByName(String name, String defVaule){
		String result = null;
		Object object = getValueByName(name);
		// Only an exact String passes, so a numeric JSON value, which arrives as Double, returns
		// the default.
		if(object != null && object.getClass().equals(String.class)){
			result = (String) object;
		}else{
			result = defVaule;
		}
		return result;
	}
	
	public static int getIntByName(String name, int defVaule){
		int result = 0;
		// The catch also covers a failure while parsing the saved JSON inside getValueByName.
		try {
			Object object = getValueByName(name);
			if(object  != null){
				if(object.getClass().equals(Integer.class)){
					result = (Integer) object;
				}else if(object.getClass().equals(Double.class)){
					// intValue() truncates toward zero and saturates at the int range, so 7.9
					// gives 7.
					result = ((Double) object).intValue();
				}else{
					result = defVaule;
				}
			}else{
				result = defVaule;
			}
		} catch (Exception e) {
			result = defVaule;
		}
		return result;
	}
	
	public static long getLongByName(String name, long defVaule){
		long result = 0;
		try {
			Object object = getValueByName(name);
			if(object  != null){
				if(object.getClass().equals(Long.class)){
					result = (Long) object;
				}else if(object.getClass().equals(Double.class)){
					// A JSON value of 771 arrives as 771.0 and becomes 771.
					result = ((Double) object).longValue();
				}else{
					result = defVaule;
				}
			}else{
				result = defVaule;
			}
		} catch (Exception e) {
			result = defVaule;
		}
		return result;
	}
	
	public static float getFloatByName(String name, float defVaule){
		float result = 0;
		try {
			Object object = getValueByName(name);
			if(object  != null){
				if(object.getClass().equals(Float.class)){
					result = (Float) object;
				}else if(object.getClass().equals(Double.class)){
					// Narrowing to float can round values that have more significant digits than a
					// float holds.
					result = ((Double) object).floatValue();
				}else{
					result = defVaule;
				}
			}else{
				result = defVaule;
			}
		} catch (Exception e) {
			result = defVaule;
		}
		return result;
	}
}
