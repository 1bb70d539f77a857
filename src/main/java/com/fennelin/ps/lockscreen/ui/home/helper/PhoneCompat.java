/*
 * Works out which phone vendor and vendor system version the app runs on, and returns a Device
 * holding Intents for that system's auto-start, cleanup-whitelist and trust screens, each carrying
 * guide text as extras. A static initializer fills specialModels once with one map per PhoneType,
 * keyed by a version string. getModel() maps Build.BRAND to a PhoneType, and
 * getDeviceSetting(PhoneType) uses that type's version to pick a Device. It then calls
 * checkSetting, which discards Intents that no installed activity can handle. Devices live in the
 * shared static map, so what checkSetting nulls out stays nulled for the rest of the process.
 */
package com.fennelin.ps.lockscreen.ui.home.helper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.fennelin.LockScreenContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhoneCompat {

    /**
     * Extra keys under which the guide Intents built below carry their title and their
     * step-by-step text, so whatever launches an Intent can read the guide back from it.
     */
    public static final String GUIDE_TITLE = "GUIDE_TITLE";
    public static final String GUIDE_TEXT  = "GUIDE_TEXT";

    /**
     * Each constant fixes its version once, when the enum class is first initialized. Four
     * constants read a system property by reflection, and that value is null if the read fails.
     * COOLPAD and OTHER use Build.MODEL and MEIZU uses Build.VERSION.INCREMENTAL.
     */
    public enum PhoneType {
        XIAOMI("Xiaomi", getModel("ro.miui.ui.version.name")),
        VIVO("vivo", getModel("ro.vivo.os.version")),
        HUAWEI("huawei", getModel("ro.build.version.emui")),
        OPPO("oppo", getModel("ro.build.version.opporom")),
        COOLPAD("Coolpad", Build.MODEL),
        MEIZU("Meizu", Build.VERSION.INCREMENTAL),
        /**
         * OTHER gets no map in the static initializer, so getDeviceSetting(OTHER) always returns
         * null.
         */
        OTHER("Other", Build.MODEL);

        String brand;
        /**
         * Used by getDeviceSetting as the exact key into this type's device map. For COOLPAD, for
         * example, Build.MODEL must equal the key string character for character.
         */
        String version;

        private PhoneType(String brand, String version) {
            this.brand = brand;
            this.version = version;
        }

    }

    /**
     * Map keys for the two MEIZU entries. Those entries are chosen by a parsed version number in
     * getDeviceSetting rather than by an exact match on the version string.
     */
    final class Constant {
        // 魅族按系统版本分高低两套设置
        public static final String MEIZU_LOW_VERSION = "MEIZU_LOW_VERSION";
        public static final String MEIZU_HIGH_VERSION = "MEIZU_HIGH_VERSION";
    }

    /**
     * The guide Intents for one system version. Any of the three may be null, either because none
     * was defined or because checkSetting found no activity for it.
     */
    public static final class Device {
        public String model;
        public Intent trustSetting;
        public Intent processProtectedSetting;
        public Intent autoStartSetting;

        public String getModel() {
            return model;
        }

        /**
         * @param processProtectedSetting 白名单
         * @param autoStartSetting        自启动
         */
        public Device(String model, Intent trustSetting, Intent processProtectedSetting,
                      Intent autoStartSetting) {
            this.model = model;
            this.trustSetting = trustSetting;
            this.processProtectedSetting = processProtectedSetting;
            this.autoStartSetting = autoStartSetting;
        }

        /**
         * Checks each non-null Intent in turn and sets the field to null when nothing resolves it.
         * This changes the instance stored in specialModels, so a later lookup sees the pruned
         * fields. Returns this if at least one Intent survives. For example, if only the
         * auto-start screen exists on the phone, the result keeps autoStartSetting and has the
         * other two set to null.
         */
        public Device checkSetting() {
            boolean autoStartFound = false;
            boolean ppSettingFound = false;
            boolean trustSettingFound = false;
            if (autoStartSetting != null) {
                autoStartFound = checkActIsOnDevice(autoStartSetting);
            }

            if (!autoStartFound) {
                autoStartSetting = null;
            }

            if (processProtectedSetting != null) {
                ppSettingFound = checkActIsOnDevice(processProtectedSetting);
            }

            if (!ppSettingFound) {
                processProtectedSetting = null;
            }

            if (trustSetting != null) {
                trustSettingFound = checkActIsOnDevice(trustSetting);
            }

            if (!trustSettingFound) {
                trustSetting = null;
            }

            // 三项设置在本机都不存在时不返回
            if (!autoStartFound && !ppSettingFound && !trustSettingFound) {
                return null;
            }

            return this;
        }

        /**
         * True when PackageManager lists at least one activity for the Intent, counting only
         * activities that accept the default category. Needs LockScreenContext.getContext() to
         * return a usable Context.
         */
        private static boolean checkActIsOnDevice(Intent intent) {
            boolean result = false;
            PackageManager p = LockScreenContext.getContext().getPackageManager();
            List<ResolveInfo> l = p.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (l.size() > 0) {
                result = true;
            }
            return result;
        }
    }

    // <手机类型>,<Device列表>
    private static Map<PhoneType, Map<String, Device>> specialModels = new HashMap<PhoneType, Map<String, Device>>();

    static {
        // Runs when the class is first used. initXiaomi asks LockScreenContext for the application
        // uid, so the context must already be available by then, or class initialization fails.
        initXiaomi();
        initVivo();
        initHuawei();
        initOppo();
        initCoolpad();
        initMeizu();

    }

    private static void initXiaomi() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Device device;

        // V5
        autoStartSetting = new Intent("miui.intent.action.APP_PERM_EDITOR");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "开机<我信任该程序>和<自动启动>\n完成后，按手机返回键");

        // Tells the permission editor which app to show, using this app's own uid.
        autoStartSetting.putExtra("extra_package_uid", LockScreenContext.getContext().getApplicationInfo().uid);
        autoStartSetting.setComponent(new ComponentName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor"));

        device = new Device("V5", null, null, autoStartSetting);
        devices.put(device.getModel(), device);
        // V6
        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "找到<无敌壁纸>，打开右侧开关。\n完成后，按手机返回键");

        autoStartSetting.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));

        device = new Device("V6", null, null, autoStartSetting);
        devices.put(device.getModel(), device);
        specialModels.put(PhoneType.XIAOMI, devices);
    }

    private static void initVivo() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Intent processProtectedSetting;
        Device device;
        // OS_1.0
        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<软件管理>-<自启动管理>，\n开启<无敌壁纸>。完成后，按手机返回键");

        autoStartSetting.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity"));

        processProtectedSetting = new Intent();
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置清理保护");
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<手机清理>右上角<白名单>，\n解锁<无敌壁纸>。完成后，按手机返回键");
        processProtectedSetting.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity"));
        device = new Device("OS_1.0", null, processProtectedSetting, autoStartSetting);
        devices.put(device.getModel(), device);
        specialModels.put(PhoneType.VIVO, devices);
    }

    private static void initHuawei() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Intent processProtectedSetting;
        Intent trustSetting;
        Device device;
        // EmotionUI_2.3
        trustSetting = new Intent();
        trustSetting.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));

        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "向左滑动，进入<开机自启动>，\n允许<无敌壁纸>。完成后，按手机返回键");

        autoStartSetting.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));

        processProtectedSetting = new Intent();
        processProtectedSetting.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));

        device = new Device("EmotionUI_2.3", trustSetting, processProtectedSetting, autoStartSetting);
        devices.put(device.getModel(), device);
        specialModels.put(PhoneType.HUAWEI, devices);
    }

    private static void initOppo() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Intent processProtectedSetting;
        Intent trustSetting;
        Device device;
        // V1.4.0
        trustSetting = new Intent();
        trustSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许纯净后台");
        trustSetting.putExtra(PhoneCompat.GUIDE_TEXT, "点击左下角<添加程序>,选中<无敌壁纸>\n确定后，按手机返回键");

        trustSetting.setComponent(new ComponentName("com.oppo.purebackground", "com.oppo.purebackground.PurebackgroundTopActivity"));

        processProtectedSetting = new Intent();
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置清理保护");
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TEXT, "找到<无敌壁纸>，点击旁边的<小锁>\n完成后，按手机返回键");

        processProtectedSetting.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageApplicationsActivity"));

        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "允许开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<自启动管理>，允许<无敌壁纸>\n完成后，按手机返回键");

        autoStartSetting.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity"));

        device = new Device("V1.4.0", trustSetting, processProtectedSetting, autoStartSetting);
        devices.put(device.getModel(), device);
        specialModels.put(PhoneType.OPPO, devices);
    }

    private static void initCoolpad() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Intent processProtectedSetting;
        Intent trustSetting;
        Device device;
        //酷派8297
        trustSetting = new Intent();
        trustSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设为信任软件");
        trustSetting.putExtra(PhoneCompat.GUIDE_TEXT, "点击<无敌壁纸>，进入<批量操作>\n选择<全部允许>。完成后，按手机返回键");

        trustSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.dataprotection.ui.AppListActivity"));

        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<清理加速>,点击进入右上角<设置>\n进入<禁止启动名单>，移除<无敌壁纸>\n完成后，按手机返回键");

        autoStartSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.SeccenterMainActivity"));

        processProtectedSetting = new Intent();
        processProtectedSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.SeccenterMainActivity"));
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置清理保护");
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<清理加速>，点击进入右上角<设置>\n进入<不被杀进程名单>，点击<添加白名单>\n添加<无敌壁纸>。完成后，按手机返回键");
        // The key is the version that COOLPAD carries, which is Build.MODEL. A phone whose model
        // string differs in any way gets no Device.
        device = new Device("Coolpad 8297", trustSetting, processProtectedSetting, autoStartSetting);

        devices.put(device.getModel(), device);

        trustSetting = new Intent();
        trustSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设为信任软件");
        trustSetting.putExtra(PhoneCompat.GUIDE_TEXT, "点击<无敌壁纸>，进入<批量操作>\n选择<全部允许>。完成后，按手机返回键");
        trustSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.dataprotection.ui.AppListActivity"));

        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<清理加速>，点击进入右上角<设置>\n进入<禁止启动名单>，移除<无敌壁纸>\n完成后，按手机返回键");
        autoStartSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.SeccenterMainActivity"));

        processProtectedSetting = new Intent();
        processProtectedSetting.setComponent(new ComponentName("com.yulong.android.seccenter", "com.yulong.android.seccenter.SeccenterMainActivity"));
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置清理保护");
        processProtectedSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<清理加速>，点击进入右上角<设置>\n进入<不被杀进程名单>，点击<添加白名单>\n添加<无敌壁纸>。完成后，按手机返回键");
        device = new Device("Coolpad 8297", trustSetting, processProtectedSetting, autoStartSetting);

        devices.put(device.getModel(), device);
        specialModels.put(PhoneType.COOLPAD, devices);
    }

    private static void initMeizu() {
        Map<String, Device> devices = new HashMap<>();
        Intent autoStartSetting;
        Device device;
        // 低版本
        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "打开<应用控制>，选择<开机启动>，允许<无敌壁纸>");

        autoStartSetting.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));

        // Stored under a Constant key instead of a version string, so it is reached through the
        // version-number branch in getDeviceSetting.
        device = new Device(Constant.MEIZU_LOW_VERSION, null, null, autoStartSetting);
        devices.put(device.getModel(), device);

        // 4.0以上
        autoStartSetting = new Intent();
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TITLE, "设置开机启动");
        autoStartSetting.putExtra(PhoneCompat.GUIDE_TEXT, "进入<高级>-<权限管理>，在<所有应用>内找到<无敌壁纸>，并打开<允许自启动>");

        autoStartSetting.setComponent(new ComponentName("com.aliyun.SecurityCenter", "com.aliyun.SecurityCenter.ui.SecurityCenterActivity"));

        device = new Device(Constant.MEIZU_HIGH_VERSION, null, null, autoStartSetting);
        devices.put(device.getModel(), device);


        specialModels.put(PhoneType.MEIZU, devices);
    }

    // 根据基础信息获得品牌
    public static PhoneType getModel() {
        String brand = Build.BRAND;
        for (PhoneType model : PhoneType.values()) {
            if (brand.equalsIgnoreCase(model.brand)) {
                return model;
            }
        }
        return PhoneType.OTHER;
    }

    // 根据品牌和定制版本,获得引导步骤
    public static Device getDeviceSetting(PhoneType phoneType) {
        Device device = null;
        Map<String, Device> deviceMap = specialModels.get(phoneType);
        if (deviceMap != null) {
            try {
                if (phoneType == PhoneType.MEIZU) {
                    // Takes the text after the first "OS_" and splits it on dots. With no "OS_" in
                    // the string, index 1 is out of range and the catch below returns null. A null
                    // version also ends up in that catch.
                    String[] meizuVersion = phoneType.version.split("OS_")[1].split("\\.");

                    // "OS_3.2.1" gives major 3 and minor 2, which selects the low entry. "OS_4"
                    // selects the high entry, because the first test fails before minor is read.
                    // "OS_3.5" matches neither branch and falls through to the exact lookup.
                    // "OS_3" throws on the missing minor and returns null.
                    if (Integer.parseInt(meizuVersion[0]) <= 3 && Integer.parseInt(meizuVersion[1]) < 3) {
                        return deviceMap.get(Constant.MEIZU_LOW_VERSION).checkSetting();
                    } else if (Integer.parseInt(meizuVersion[0]) >= 4) {
                        return deviceMap.get(Constant.MEIZU_HIGH_VERSION).checkSetting();
                    }
                }
            } catch (Exception e) {
                // Catches any exception from parsing, including NumberFormatException for
                // non-numeric parts, and reports no Device instead of letting it propagate.
                e.printStackTrace();
                return device;
            }
            // Exact-string lookup on the type's version. A null version simply finds nothing in
            // the HashMap.
            device = deviceMap.get(phoneType.version);
            if (device != null) {
                device = device != null ? device.checkSetting() : null;
            }
        }
        return device;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection, because it is not in
     * the public SDK. Each listed reflective failure is printed and leaves the result null.
     */
    private static String getModel(String property) {
        String value = null;
        try {
            Class<?> systemProp = Class.forName("android.os.SystemProperties");
            Method get = systemProp.getMethod("get", String.class);
            value = (String) get.invoke(null, property);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return value;
    }

}
