/*
 * Keeps the app's runtime settings in a static AppPreferences. init replaces it with values parsed
 * from the app_config XML resource, then overrides the script and service URLs for the code source
 * stored under the shared-preference key env. API environment values (name, URL, parameter) live
 * separately in shared preferences. The code-source selector writes env, then either exits the
 * process or chains into fetching a branch list and showing the API selector. The API selector
 * writes the three API keys and exits the process.
 */
package com.telvaren.app.commons.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 环境配置
 *
 */
public class AppConfig {

	private static final String TAG = "AppConfig";
	/**
	 * Replaced by init; the getters read whichever instance is current when they are called.
	 */
	private static AppPreferences sPreferences = new AppPreferences();

	/**
	 * Must run before the getters for values from the XML file or the env overrides to show up.
	 */
	public static void init(Context context) {
		// Read from app_config.xml
		loadAppSetting(context);
	}

	/** 启动页地址 */
	public static String getLaunchUrl() {
		return sPreferences.getString("launch_url", "http://127.0.0.1:8080/dist/index.js");
	}

	/** 核心服务脚本地址 */
	public static String getCoreServiceUrl() {
		return sPreferences.getString("core_service_url", "http://127.0.0.1:8080/dist/core-service.js");
	}

	/** 资源索引 */
	public static String getResourceIndex() {
		return sPreferences.getString("resource_index","");
	}

	/**   本地服务域名 */
	public static String getServiceUrl() {
		return sPreferences.getString("service_url","https://dev-www.shop.example/app");
	}

	public static Boolean isLaunchLocally() {
		return sPreferences.getBoolean("launch_locally", false);
	}

	public static Boolean getRemoteDebug() {
		return sPreferences.getBoolean("remote_debug", false);
	}

	public static Boolean getRemoteDebugMode() {
		return sPreferences.getBoolean("remote_debug_mode", false);
	}

	public static String getRemoteDebugProxyUrl() {
		return sPreferences.getString("remote_debug_proxy_url","ws://127.0.0.1:8088/debugProxy/native");
	}

	public static Boolean isDebug() {
		return sPreferences.getBoolean("debug", false);
	}

	public static String getApiEnvName(Context context) {
		// Unlike the getters above, the API environment values come from shared preferences, which
		// the selectors below write.
		return CommonUtils.getSharedPreference(context, "apiEnvName", "production");
	}

	/**
	 * 获取当前API环境
	 */
	public static String getApiEnvUrl(Context context) {
		return CommonUtils.getSharedPreference(context, "apiEnvUrl", "https://app-api-v2.shop.example");
	}

	/**
	 * 获取当前API环境
	 */
	public static String getApiEnvParam(Context context) {
		return CommonUtils.getSharedPreference(context, "apiEnvParam", "{}");
	}

	/**
	 * 初始化APP配置
	 *  将app_config.xml中的配置加载到preferences
	 */
	private static void loadAppSetting(Context context) {
		AppConfigXmlParser appParser = new AppConfigXmlParser();
		appParser.parse(context);
		// The parsed preferences replace the current instance entirely, so calling init again
		// discards earlier set calls.
		sPreferences = appParser.getPreferences();
		String env = CommonUtils.getSharedPreference(context, "env","");
		// Four stored env names force remote loading and swap in their own script and service
		// URLs. The first selector item, or no stored env, keeps the XML values.
		if("现网测试".equals(env)) {
			sPreferences.set("launch_locally", false);
			sPreferences.set("launch_url", "https://app-api-v2-test.shop.example/dist/index.js");
			sPreferences.set("core_service_url", "https://app-api-v2-test.shop.example/dist/core-service.js");
			sPreferences.set("service_url", "https://dev-www.shop.example/app");
		}else if("133".equals(env)) {
			sPreferences.set("launch_locally", false);
			sPreferences.set("launch_url", "http://192.168.1.133:9090/dist/index.js");
			sPreferences.set("core_service_url", "http://192.168.1.133:9090/dist/core-service.js");
			sPreferences.set("service_url", "https://dev-www.shop.example/app");
		}else if("devA".equals(env)) {
			sPreferences.set("launch_locally", false);
			sPreferences.set("launch_url", "http://192.168.1.185:9090/dist/index.js");
			sPreferences.set("core_service_url", "http://192.168.1.185:9090/dist/core-service.js");
			sPreferences.set("service_url", "https://dev-www.shop.example/app");
		}else if("cp".equals(env)) {
			sPreferences.set("launch_locally", false);
			sPreferences.set("launch_url", "http://192.168.1.86:9090/dist/index.js");
			sPreferences.set("core_service_url", "http://192.168.1.86:9090/dist/core-service.js");
			sPreferences.set("service_url", "https://dev-www.shop.example/app");
		}
	}

	/**
	 * 动态选择代码源
	 * @param context
	 */
	public static void showCodeEnvSelector(final Context context, final String flag, final int delay) {
		final String[] items = { "现网正式", "现网测试","133","devA","cp" };
		int checkedItem =0;
		String env = CommonUtils.getSharedPreference(context, "env","");
		// Preselects the stored env; an empty or unknown value leaves the first item checked.
		for(int i = 0 ;i<items.length;i++) {
			if(items[i].equals(env)) {
				checkedItem = i;
				break;
			}
		}

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("选择代码源")
				.setSingleChoiceItems(items, checkedItem ,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) 
					{
						CommonUtils.setSharedPreference(context, "env", items[which]);
						dialog.dismiss();
						// After 50 ms, an empty flag leads to the branch fetch and then the API
						// selector. Any other flag exits the process, first resetting the API keys
						// to production defaults when the first item was picked.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if("".equals(flag)) {
									getSVNBranch(context);
								} else {
									if(which == 0) {
										CommonUtils.setSharedPreference(context, "apiEnvName", "production");
										CommonUtils.setSharedPreference(context, "apiEnvUrl", "https://app-api-v2.shop.example");
										CommonUtils.setSharedPreference(context, "apiEnvParam", "{}");
									}
									System.exit(0);
								}
							}
						}, 50);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// A positive delay hides the dialog after that many milliseconds, even if nothing was
		// chosen.
		if(delay>0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.hide();
				}
			}, delay);
		}
	}
	
	public static void showCodeEnvSelector(final Context context, final int delay) {
		// Passes an empty flag, so a choice here always leads to the API selector, and passes a
		// delay of 0, so the dialog is never auto-hidden.
		showCodeEnvSelector(context,"",0);
	}

	/**
	 * 当前环境动态选择
	 * @param context
	 */
	public static void showApiEnvSelector(final Context context, final String branchData, final int delay) {

		GetApiData getApiData = new GetApiData(branchData).invoke();
		List<String> apiNameList = getApiData.getApiNameList();
		final List<Map<String, String>> nativeList = getApiData.getNativeList();

		final String[] items = apiNameList.toArray(new String[apiNameList.size()]);
		String apiName = CommonUtils.getSharedPreference(context, "apiEnvName","");
		int checkedItem =0;
		for(int i = 0 ;i<items.length;i++) {
			// Items are the four fixed names followed by test-<branch> entries. Picking a branch
			// stores apiEnvName test and the branch as apiEnvParam, so for branch x the stored
			// pair rebuilds test-x here. Fixed entries match by name alone.
			if(items[i].equals(apiName+"-"+ getApiEnvParam(context)) || items[i].equals(apiName)) {
				checkedItem = i;
				break;
			}
		}

		final AlertDialog apiDialog = new AlertDialog.Builder(context)
				.setTitle("选择Api接口")
				.setSingleChoiceItems(items, checkedItem ,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which)
					{
						// items and nativeList share indexes, so which selects the map behind the
						// tapped label.
						CommonUtils.setSharedPreference(context, "apiEnvName", nativeList.get(which).get("apiName"));
						CommonUtils.setSharedPreference(context, "apiEnvUrl", nativeList.get(which).get("apiUrl"));
						CommonUtils.setSharedPreference(context, "apiEnvParam", nativeList.get(which).get("apiParam"));
						new Handler().postDelayed(new Runnable() {
							public void run() {
								dialog.dismiss();
							}
						}, 300);
						// The dialog is dismissed at 300 ms and the process exits at 500 ms, after
						// the three keys above have been written.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								System.exit(0);
							}
						}, 500);
					}
				}).create();
		apiDialog.setCanceledOnTouchOutside(false);
		apiDialog.show();
	}

	/**
	 * 获取SVN分支
	 */
	public static void getSVNBranch(final Context context) {
		// The HTTP fetch runs on a new thread because Android forbids network calls on the main
		// thread. The dialog is then posted to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String branchData = HttpClientHelper.get(sPreferences.getString("branch_list_url", "https://dev-app-api-v2.shop.example//brunches.json?v=12121212121"), null);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						showApiEnvSelector(context, branchData, 0);
					}
				});
			}}).start();
	}

	private static class GetApiData {
		private String branchData;
		private List<String> apiNameList;
		private List<Map<String, String>> nativeList;

		public GetApiData(String branchData) {
			this.branchData = branchData;
		}

		public List<String> getApiNameList() {
			return apiNameList;
		}

		public List<Map<String, String>> getNativeList() {
			return nativeList;
		}

		public GetApiData invoke() {
			// Fixed entries come first, each paired with the URL at the same index and an empty
			// JSON object as parameter.
			String[] apiNames = {"production","ptest","133","devA"};
			String[] urls = {"https://app-api-v2.shop.example","https://app-api-v2-test.shop.example","http://app-api-133.example","http://dev-a.example:8000/AppApiV2"};
			apiNameList = new ArrayList<String>();
			nativeList = new ArrayList<Map<String, String>>();
			for(int i = 0 ; i<apiNames.length ;i++) {
				apiNameList.add(apiNames[i]);
				Map<String,String> map = new HashMap<String, String>();
				map.put("apiName", apiNames[i]);
				map.put("apiUrl",urls[i]);
				map.put("apiParam","{}");
				nativeList.add(map);
			}
			try {
				// Each JSON array element adds a test entry that shares one API URL and differs
				// only by its name, used both as parameter and in the label test-<name>. A null
				// body gives only the fixed entries. A malformed element stops the loop but keeps
				// the entries already added.
				if(branchData !=null) {
                    JSONArray array = new JSONArray(branchData);
                    for(int i = 0;i<array.length();i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("apiName", "test");
                        map.put("apiUrl","https://dev-app-api-v2.shop.example");
                        map.put("apiParam",jsonObject.getString("name"));
                        apiNameList.add("test-"+jsonObject.getString("name"));
                        nativeList.add(map);
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}
	}
}
