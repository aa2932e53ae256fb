/*
 * Singleton holding the SDK's runtime state: the current UserInfo, the single FloatView, and a
 * Device whose id persists across runs. Stored values pass through setProperty and get into one
 * private SharedPreferences file, opened from the game config's application context on every call,
 * so OperateCenter.setConfig must run before any property access. LoginHelper and AutoLoginConfig
 * keep their data here, and the network code reads the user's state and getDeviceInfo for its
 * requests.
 */
package cn.m4399.operate.core;

import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.operate.ui.widget.FloatView;

/**
 * SDK的内部状态：当前用户、悬浮窗、设备与保存在设备上的属性
 */
public class OperateCore {
    /**
     * 上次登录结果，自动登录时使用
     */
    public static final String LAST_LOGIN = "last_login";
    private static OperateCore instance = new OperateCore();
    /**
     * Starts as an empty UserInfo, so before any login getUser returns an object whose fields are
     * null.
     */
    private UserInfo user = new UserInfo();
    private FloatView floatView = new FloatView();
    private Device device = new Device();

    public static OperateCore getInstance() {
        return instance;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * 清除当前用户，自动登录随之结束
     */
    public void clearUser() {
        // Replaces the object instead of clearing its fields, so earlier references to the old
        // UserInfo keep their values.
        user = new UserInfo();
        // An empty saved login makes LoginHelper skip auto-login and open the login page.
        setProperty(LAST_LOGIN, "");
    }

    public FloatView getFloatView() {
        return floatView;
    }

    public OperateConfig getGameConfig() {
        return OperateCenter.getInstance().getConfig();
    }

    public Device getDevice() {
        return device;
    }

    public String getDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("device_id", device.getId());
        info.put("model", Build.MODEL);
        info.put("system_version", Build.VERSION.RELEASE);
        // Serialized as one JSON object string holding device_id, model and system_version; the
        // key order follows the HashMap.
        return new JSONObject(info).toString();
    }

    public String getGameBoxUrl() {
        return ApiUrls.GAME_BOX_URL;
    }

    public void setProperty(String key, String value) {
        properties().edit().putString(key, value).apply();
    }

    public String get(String key, String fallback) {
        return properties().getString(key, fallback);
    }

    private SharedPreferences properties() {
        // Mode 0 is Context.MODE_PRIVATE; looking the file up on each call keeps no context
        // reference in this singleton.
        return getGameConfig().getAppContext().getSharedPreferences("m4399_ope_properties", 0);
    }

    /**
     * Declared as an inner class rather than a static one so that it can use the enclosing
     * OperateCore's get and setProperty.
     */
    public class Device {
        /**
         * 首次使用时生成并保存在设备上的id
         */
        public String getId() {
            String id = get("device_id", "");
            // A missing id reads as the empty fallback, so the first call generates a random UUID
            // and stores it, and later calls return the stored one.
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                setProperty("device_id", id);
            }
            return id;
        }
    }
}
