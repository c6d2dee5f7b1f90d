/*
 * Computes a request signature for the script side from a parameter map and a salt read from the
 * app's properties.
 */
package com.telvaren.app.extend.module;

import android.util.Base64;

import com.telvaren.app.commons.util.MD5;
import com.telvaren.app.commons.util.PropertiesUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SecurityModule extends WXModule {
    /**
     * Signs the parameters: keys sorted, joined as k=v&..., salt appended, then lower-case MD5.
     * Returns an empty string when no salt is configured.
     */
    @JSMethod(uiThread = false)
    public String sign(Map<String, String> params, JSCallback callback) {
        String salt = PropertiesUtil.load(mWXSDKInstance.getContext(), "salt");
        if(salt ==null)
            return "";
        // The stored salt is Base64 text. It is decoded and turned into a string with the platform
        // default charset.
        salt = new String(Base64.decode(salt, Base64.DEFAULT));
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the result independent of map order. For example, {b=2, a=1, c=null}
        // becomes "a=1&b=2&c=" followed by the salt, so a null value adds an empty value rather
        // than the word null.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for( String k : keys){
            String v = params.get(k);
            sb.append(k);sb.append("=");
            sb.append(v==null? "":v);
            sb.append("&");
        }
        // With an empty map nothing is trimmed, and the hash covers only the salt.
        if( sb.length() >0)
            sb.setLength(sb.length() -1); // 把最后一个多余的 & 去掉
        sb.append(salt);
        String sign = MD5.doFinal(sb.toString());
        return sign.toLowerCase();
    }
}
