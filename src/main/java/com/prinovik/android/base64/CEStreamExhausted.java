package com.prinovik.android.base64;

import java.io.IOException;

/**
 * 用来处理解析时出现的异常信息错误的处理类
 */
@SuppressWarnings("serial")
public class CEStreamExhausted extends IOException 
{
}
