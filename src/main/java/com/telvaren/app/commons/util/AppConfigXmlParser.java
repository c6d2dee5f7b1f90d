/*
 * Reads the app_config XML resource into an AppPreferences and a launch URL. parse(Context) finds
 * the resource and hands its pull parser to parse(XmlPullParser), which walks the events and sends
 * each start tag to handleStartTag. There, preference tags fill prefs, a content tag sets
 * launchUrl, and a feature tag records its name. Results accumulate in the instance, so
 * getPreferences and getLaunchUrl are read after parse.
 */
package com.telvaren.app.commons.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * app_config.xml 解析器
 * 解析程序的首页和配置项
 *
 */
public class AppConfigXmlParser
{
    private static String TAG = "AppConfigXmlParser";
    private AppPreferences prefs         = new AppPreferences(); // Storage for preferences being parsed
    private String  launchUrl     = "file:///android_asset/www/index.html";
    
    boolean        insideFeature      = false;
    String        service            = "";
    String        pluginClass        = "";
    String        paramType        = "";
    boolean        onload            = false;

    String category = "module";
    String api = "";
    /**
     * 获取preferences
     */
    public AppPreferences getPreferences() {
        return prefs;
    }

    /**
     * 获取 launchUrl
     */
    public String getLaunchUrl() {
        return this.launchUrl;
    }
    
    /**
     * 加载 res/xml/app_config.xml
     */
    public synchronized void parse(Context context) 
    {
        // Looks up the resource under the package of the context's own class first, then under the
        // application package. If neither has it, the error is logged and prefs stays empty.
        int id = context.getResources().getIdentifier("app_config", "xml", context.getClass().getPackage().getName());
        if (id == 0) {
            id = context.getResources().getIdentifier("app_config", "xml", context.getPackageName());
            if (id == 0) {
                Log.e(TAG, "res/xml/config.xml is missing!");
                return;
            }
        }

        this.parse(context.getResources().getXml(id));
    }
    
    
    /**
     * 解析 XML 配置
     */
    public void parse(XmlPullParser xml)
    {
        // A start value of -1 matches no event type, so the first pass only advances to the first
        // event.
        int eventType = -1;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                this.handleStartTag(xml);
            }
            else if (eventType == XmlPullParser.END_TAG) {
                this.handleEndTag(xml);
            }
            // A parse error is logged and ends the parse.
            try {
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }
    
    /**
     * 处理 XML 开始标签
     */
    public void handleStartTag(XmlPullParser xml)
    {
        String strNode = xml.getName();
        if (strNode.equals("feature"))
        {
            this.insideFeature = true;

            // Get the service attribute
            this.service = xml.getAttributeValue(null, "name");

        }
        // Process preference entries
        else if (strNode.equals("preference"))
        {
            // Set the preference
            String name = xml.getAttributeValue(null, "name").toLowerCase(Locale.ENGLISH);
            String value = xml.getAttributeValue(null, "value");
            // The name was lowercased with the English locale, so a key written Launch_URL is
            // stored as launch_url, the form AppConfig reads.
            prefs.set(name,value);
        }
        // Get the launch URL
        else if (strNode.equals("content"))
        {
            String src = xml.getAttributeValue(null, "src");
            if (src != null)
            {
                this.setStartUrl(src);
            }
        }
    }

	/**
	 * set start url
	 */
    private void setStartUrl(String src)
    {
        Pattern schemeRegex = Pattern.compile("^[a-z-]+://");
        Matcher matcher = schemeRegex.matcher(src);
        if (matcher.find()) {
            this.launchUrl = src;
        } else {
            this.launchUrl = "file:///android_asset/www/" + ('/' == src.charAt(0) ? src.substring(1) : src);
        }
    }

    /**
     * Handle the end tag of the XML
     */
    public void handleEndTag(XmlPullParser xml)
    {

    }
}
