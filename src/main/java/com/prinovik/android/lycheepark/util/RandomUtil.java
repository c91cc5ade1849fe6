/*
 * Returns a random version 4 UUID as its 36-character hyphenated string.
 */
package com.prinovik.android.lycheepark.util;

import java.util.UUID;

/**
 * 
 * @描述 随机获取工具
 */
public class RandomUtil {

    /**
     * 随机获取UUID
     * @return UUID
     */
    public static final String getUUID () {
        UUID uid = UUID.randomUUID();
        return uid.toString();
    }

}
