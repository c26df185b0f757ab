/*
 * Part of the stand-in for the app's server (see Backend): the class rows that several screens list, and
 * joining, leaving and creating classes.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ClassListRoutes {

	static void register() {
		Backend.route("getClassStudent.php", (q, body) -> Store.table(joined(q.get("id"), q.get("termid"), true), ROW));

		Backend.route("history/gethistory.php", (q, body) -> Store.table(joined(q.get("id"), q.get("termid"), false), ROW));

		Backend.route("getClassUniversity.php", (q, body) -> {
			Map<String, String> u = Backend.user(q.get("id"));
			String uni = u == null ? "" : u.get("uni_id");
			Map<String, String> info = Store.row("universities", uni);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : Store.where("classes", "class_uni_id", uni, "class_semester", term(uni, q.get("termID"))))
				if (c.get("class_name").toLowerCase().contains(q.get("search").toLowerCase())) {
					Map<String, String> r = classRow(c);
					r.put("uni_id", uni);
					r.put("uni_name", info.get("name"));
					r.put("uni_rank", Backend.rating("uni", uni, info.get("rank")));
					rows.add(r);
				}
			return Store.table(rows, ROW_UNI);
		});

		Backend.route("setStudentClass.php", (q, body) -> {
			Map<String, String> c = Store.row("classes", q.get("classID"));
			if (c == null || Store.find("members", "user_id", q.get("userID"), "class_id", q.get("classID")) != null)
				return "no";
			Store.insert("members", Store.map("user_id", q.get("userID"), "class_id", c.get("id"),
					"term_id", c.get("class_semester"), "year_id", c.get("class_year")));
			Backend.story(q.get("userID"), "joined", c.get("id"), c.get("class_name"), "class");
			return "yes";
		});

		Backend.route("removeStudentClass.php", (q, body) -> {
			for (Map<String, String> m : Store.where("members", "user_id", q.get("userID"), "class_id", q.get("classID")))
				Store.delete("members", m.get("id"));
			return "ok";
		});

		Backend.route("setNewClass.php", (q, body) -> {
			String uni = q.get("uniid");
			Map<String, String> t = Backend.currentTerm(uni);
			String semester = q.get("semester"), year = q.get("year");
			if ((semester.isEmpty() || semester.equals("0")) && t != null) {
				semester = t.get("id");
				year = t.get("year_id");
			}
			return Store.insert("classes", Store.map("class_name", q.get("name"), "class_days", q.get("days"),
					"class_time", q.get("time"), "class_location", q.get("location"), "class_attend", q.get("attend"),
					"class_rank", q.get("rank"), "class_semester", semester, "class_year", year, "class_uni_id", uni,
					"instr_id", q.get("inst_id"), "user_id", q.get("userid")));
		});
	}

	static final String[] ROW = { "class_days", "class_id", "instr_id", "class_name", "class_attend", "class_location",
			"class_rank", "class_semester", "class_time", "class_uni_id", "class_year", "inst_name", "inst_rank" };
	static final String[] ROW_UNI = { "class_days", "class_id", "instr_id", "class_name", "class_attend",
			"class_location", "class_rank", "class_semester", "class_time", "class_uni_id", "class_year", "inst_name",
			"inst_rank", "uni_name", "uni_rank", "uni_id" };

	/** The term an app's termid stands for: "0" (or none) is the university's current term. */
	static String term(String uni, String termid) {
		if (!termid.isEmpty() && !termid.equals("0"))
			return termid;
		Map<String, String> t = Backend.currentTerm(uni);
		return t == null ? "" : t.get("id");
	}

	/** The classes the user joined and has not left: of that term, or (current false) of every other term. */
	private static List<Map<String, String>> joined(String user, String termid, boolean current) {
		Map<String, String> u = Backend.user(user);
		String t = term(u == null ? "" : u.get("uni_id"), termid);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : Store.where("members", "user_id", user)) {
			Map<String, String> c = Store.row("classes", m.get("class_id"));
			if (c != null && c.get("class_semester").equals(t) == current)
				rows.add(classRow(c));
		}
		return rows;
	}

	/** A class as the app's class rows show it: ranks from the stored reviews, "no" instructor when none is set. */
	static Map<String, String> classRow(Map<String, String> c) {
		Map<String, String> i = Store.row("instructors", c.get("instr_id"));
		return Store.map("class_days", c.get("class_days"), "class_id", c.get("id"), "instr_id", c.get("instr_id"),
				"class_name", c.get("class_name"), "class_location", c.get("class_location"),
				"class_attend", String.valueOf(Store.where("members", "class_id", c.get("id")).size()),
				"class_rank", Backend.rating("class", c.get("id"), c.get("class_rank")),
				"class_semester", c.get("class_semester"), "class_time", c.get("class_time"),
				"class_uni_id", c.get("class_uni_id"), "class_year", c.get("class_year"),
				"inst_name", i == null ? "no" : i.get("name"), "inst_rank", i == null ? "0" : Backend.rating("inst", i.get("id"), "0"));
	}
}
