/*
 * Stores the login user in a private preferences file by serializing it with Java object streams
 * and keeping the bytes as unwrapped Base64 under one key; reading reverses the steps. Errors on
 * either side are printed and swallowed, and a missing or unreadable entry reads back as a new
 * User.
 */
package com.prinovik.android.lycheepark;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.prinovik.android.lycheepark.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存的登录用户
 */
public class SharedPreference {

	private static final String NAME = "lycheepark";
	private static final String KEY_USER = "user";

	/** 保存用户, 退出登录时传入 new User() */
	public static void setUserInfo(Context context, User user) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(user);
			// Closing flushes the object stream before its bytes are taken.
			oos.close();
			prefs(context).edit()
					.putString(KEY_USER, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取用户, 没有时返回 new User() */
	public static User getUserInfo(Context context) {
		// A null default marks that no user was saved.
		String s = prefs(context).getString(KEY_USER, null);
		if (s != null) {
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
				return (User) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new User();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
