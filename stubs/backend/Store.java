/*
 * Stand-in for the database of the app's server, which can't be had: tables of rows kept in memory,
 * every value a String, ids given in order. Seeded from stubs/backend/seed.json at start.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	static final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	static final Map<String, Integer> lastId = new HashMap<String, Integer>();

	/** Loads every table of the seed file: {"table":[{"key":"value",...},...],...}; rows keep their ids. */
	static synchronized void load(String file) throws Exception {
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
		in.close();
		for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
			for (JsonElement e : t.getValue().getAsJsonArray()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet())
					row.put(v.getKey(), v.getValue().getAsString());
				rows(t.getKey()).add(row);
				int id = Integer.parseInt(row.get("id"));
				if (id > last(t.getKey()))
					lastId.put(t.getKey(), id);
			}
		}
	}

	private static int last(String table) {
		Integer n = lastId.get(table);
		return n == null ? 0 : n;
	}

	/** The table's rows (live list, made empty when first named). */
	static synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** A row from key/value pairs: map("title", t, "body", b). */
	static Map<String, String> map(String... kv) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			row.put(kv[i], kv[i + 1]);
		return row;
	}

	/** Stores the row with the next id of the table (under "id") and returns that id. */
	static synchronized String insert(String table, Map<String, String> row) {
		int id = last(table) + 1;
		lastId.put(table, id);
		row.put("id", String.valueOf(id));
		rows(table).add(row);
		return String.valueOf(id);
	}

	/** Rows whose values equal every given key/value pair, in table order. */
	static synchronized List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2)
				if (!kv[i + 1].equals(row.get(kv[i])))
					ok = false;
			if (ok)
				found.add(row);
		}
		return found;
	}

	/** The first row matching the pairs, or null. */
	static synchronized Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> found = where(table, kv);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The row with that id, or null. */
	static synchronized Map<String, String> row(String table, String id) {
		return find(table, "id", id);
	}

	/** Sets the given key/value pairs on the row with that id (nothing if there is none). */
	static synchronized void update(String table, String id, String... kv) {
		Map<String, String> row = row(table, id);
		if (row != null)
			row.putAll(map(kv));
	}

	static synchronized void delete(String table, String id) {
		rows(table).remove(row(table, id));
	}

	/** {"Table":[...]} with exactly the given keys in every row, all strings (a missing value is ""). */
	static String table(List<Map<String, String>> rows, String... keys) {
		JsonArray list = new JsonArray();
		for (Map<String, String> row : rows) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				String v = row.get(k);
				o.addProperty(k, v == null ? "" : v);
			}
			list.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.add("Table", list);
		return gson.toJson(reply);
	}

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
}
