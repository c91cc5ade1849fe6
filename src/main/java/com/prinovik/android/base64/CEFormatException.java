/*
 * Signals a format error as an IOException carrying the given message text.
 */
package com.prinovik.android.base64;

import java.io.IOException;

/**
 * 用来返回异常信息的解析处理类
 */
public class CEFormatException extends IOException 
{
    public CEFormatException(String s)
    {
        super(s);
    }
}
