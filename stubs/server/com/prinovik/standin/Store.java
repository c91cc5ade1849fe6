package com.prinovik.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: its data, tables of JSON rows in
 * memory and one id counter, and what the handlers do alike with rows.
 */
class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private int lastId = 1000;

	List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	/** The first row whose field equals the value, or null. */
	JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals the value. */
	List<JSONObject> findAll(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Rows were added in time order: the last one first. */
	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> copy = new ArrayList<JSONObject>(rows);
		Collections.reverse(copy);
		return copy;
	}

	/** The page pageIndex (from 1) of pageSize rows, 50 unless the request says. */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject request) {
		int index = request.optInt("pageIndex", 1);
		int size = request.optInt("pageSize", 50);
		int from = Math.max(0, (index - 1) * size);
		return from >= rows.size() || size <= 0 ? new ArrayList<JSONObject>()
				: rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The mean of the field over the rows (at least one), to one decimal. */
	static String mean(List<JSONObject> rows, String key) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject row : rows) {
			sum = sum.add(new BigDecimal(row.optString(key, "0")));
		}
		return sum.divide(new BigDecimal(rows.size()), 1, RoundingMode.HALF_UP).toPlainString();
	}

	/** This moment, as the backend writes the time of an operation. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
