package com.prinovik.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The stand-in's data: tables of JSON rows in memory, and one id counter.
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
}
