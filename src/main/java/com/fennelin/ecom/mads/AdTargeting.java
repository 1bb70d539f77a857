package com.fennelin.ecom.mads;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * AdTargeting用于设置用户的一些属性，包括爱好、性别、生日、所在城市、邮编等，可用于广告定向
 *
 */
public class AdTargeting {

    public static enum Gender {
        UNKNOWN {
            @Override
            public String toString() {
                return "0";
            }
        },
        MALE {
            @Override
            public String toString() {
                return "1";
            }
        },
        FEMALE {
            @Override
            public String toString() {
                return "2";
            }
        }
    }

    private static Gender gender = Gender.UNKNOWN;
    private static Date birthday;
    private static Set<String> keywords;
    private static Set<String> hobbies;
    private static Map<String, String> extras;
    private static String city;
    private static String zip;
    private static String testMode = "0";

    /**
     * 设置用户性别
     * @param userGender
     */
    public static void setGender(Gender userGender) {
        gender = userGender;
    }

    /**
     * 获取用户性别
     * @return gender
     */
    public static Gender getGender() {
        return gender;
    }

    /**
     * 设置用户生日
     * @param userBirthday
     */
    public static void setBirthday(Date userBirthday) {

        if (userBirthday != null) {
            birthday = userBirthday;
        }
    }

    /**
     * 获得用户生日
     * @return （type：Date）
     */
    public static Date getBirthday() {
        return birthday;
    }

    /**
     * 设置城市
     * @param userCity
     */
    public static void setCity(String userCity) {
        city = userCity;
    }

    /**
     * 获取城市
     * @return city
     */
    public static String getCity() {
        return city;
    }

    /**
     * 设置邮政编码
     * @param userZip
     */
    public static void setZip(String userZip) {
        zip = userZip;
    }

    /**
     * 获取邮政编码
     * @return （format：String）
     */
    public static String getZip() {
        return zip;
    }

    /**
     * 设置用户爱好
     * @param userHobbies
     */
    public static void setHobbies(Set<String> userHobbies) {
        hobbies = userHobbies;
    }

    /**
     * 添加用户爱好
     * @param hobby
     */
    public static void addHobby(String hobby) {
        if (hobbies == null) {
            hobbies = new HashSet<String>();
        }

        hobbies.add(hobby);
    }

    /**
     * 添加用户爱好
     * @param userHobbies
     */
    public static void addHobbies(Set<String> userHobbies) {
        if (hobbies == null) {
            hobbies = new HashSet<String>();
        }

        hobbies.addAll(userHobbies);
    }

    /**
     * 获得用户爱好
     * @return Set<String>
     */
    public static Set<String> getHobbies() {
        return hobbies == null ? null : Collections.unmodifiableSet(hobbies);
    }

    /**
     * 设置关键字
     * @param userkeywords
     */
    public static void setKeywords(Set<String> userkeywords) {
        keywords = userkeywords;
    }

    /**
     * 添加关键字
     * @param keyword
     */
    public static void addKeyword(String keyword) {
        if (keywords == null) {
            keywords = new HashSet<String>();
        }

        keywords.add(keyword);
    }

    /**
     * 添加关键字
     * @param userKewords
     */
    public void addKeywords(Set<String> userKewords) {
        if (keywords == null) {
            keywords = new HashSet<String>();
        }

        keywords.addAll(userKewords);
    }

    /**
     * 获得关键字
     * @return Set<String>
     */
    public static Set<String> getKeywords() {
        return keywords == null ? null : Collections.unmodifiableSet(keywords);
    }

    /**
     * 设置数据统计的（name，value）
     * @param userExtras
     */
    public static void setExtras(Map<String, String> userExtras) {
        extras = userExtras;
    }

    /**
     * 添加数据统计的（name，value）
     * @param key
     * @param value
     */
    public static void addExtra(String key, String value) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }

        extras.put(key, value);
    }

    /**
     * 添加数据统计的（name，value）
     * @param userExtras
     */
    public static void addExtras(Map<String, String> userExtras) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }

        extras.putAll(userExtras);
    }

    /**
     * 广告测试模式，true：开启测试模式，false：关闭测试模式
     * @param testModeOn
     */
    public static void setTestMode(boolean testModeOn) {
        if (testModeOn) {
            testMode = "1";
        } else {
            testMode = "0";
        }

    }

    public static Map<String, String> getTargetingMap() {
        Map<String, String> map = new HashMap<String, String>();

        if (keywords != null) {
            map.put("kw", joinValues(keywords));
        }

        if (gender != null) {
            map.put("gender", getGender().toString());
        }

        if (birthday != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            map.put("bhd", format.format(birthday));
        }

        if (extras != null) {
            map.putAll(extras);
        }

        if (city != null) {
            map.put("city", city);
        }

        if (zip != null) {
            map.put("zip", zip);
        }

        if (hobbies != null) {
            map.put("hob", joinValues(hobbies));
        }

        if ("1".equals(testMode)) {
            map.put("tm", testMode);
        }

        return map;
    }

    private static String joinValues(Set<String> values) {
        String value = "";

        if (values != null && !values.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = values.iterator();

            while (iterator.hasNext()) {
                String s = iterator.next();
                sb.append(s);

                if (iterator.hasNext()) {
                    sb.append(",");
                }
            }

            value = sb.toString();
        }

        return value;
    }
}
