/*
 * Dispatches page calls to native components by reflection. Callers put components into the map
 * from getComponentsMap under a name. invoke then calls that component's public method of the
 * given name taking one String. Results come back as strings, and failures come back as a JSON
 * object with code and message instead of an exception.
 */
package kit.platform.webview.core.bridge;

import android.content.Context;

import com.evdatix.mmp.browser.WebViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面与原生组件之间的桥：组件按名字登记在 getComponentsMap() 中，
 * invoke 找到组件并调用它的同名方法。
 */
public class JsBridge {

    private final ConcurrentHashMap<String, JsComponent> components = new ConcurrentHashMap<String, JsComponent>();

    /**
     * Keeps nothing from its arguments; the component map is the bridge's only state.
     */
    public JsBridge(Context context, WebViewEx webView) {
    }

    public ConcurrentHashMap<String, JsComponent> getComponentsMap() {
        return components;
    }

    public String invoke(String className, String method, String data) {
        JsComponent component = className == null ? null : components.get(className);
        if (component == null) {
            return error("NoComponent", "no component " + className);
        }
        try {
            // getMethod finds only public methods, including inherited ones, with exactly one
            // String parameter.
            Method target = component.getClass().getMethod(method, String.class);
            Object result = target.invoke(component, data);
            // A null return becomes an empty string; any other value goes through String.valueOf.
            return result == null ? "" : String.valueOf(result);
        } catch (NoSuchMethodException e) {
            return error("NoMethod", "no method " + method + " in " + className);
        } catch (IllegalAccessException e) {
            return error("Error", e.toString());
        } catch (InvocationTargetException e) {
            // Reports the exception the component method itself threw, not the reflection wrapper.
            return error("Error", String.valueOf(e.getCause()));
        }
    }

    private static String error(String code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            // put never fails for string values
        }
        return json.toString();
    }
}
