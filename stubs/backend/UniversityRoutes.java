/*
 * Part of the stand-in for the app's server (see Backend): a university's students, and its forums with their
 * topics and answers (tables "forums", "topics", "answers"; counts from the stored rows).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UniversityRoutes {

	static void register() {
		Backend.route("menu/university/getUniStudents.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : Store.where("users", "uni_id", q.get("uniID"))) {
				Map<String, String> r = new LinkedHashMap<String, String>(u);
				r.put("userId", u.get("id"));
				r.put("reviews", Backend.rating("user", u.get("id"), "0"));
				r.put("pri", u.get("privacy"));
				rows.add(r);
			}
			return Store.table(rows, "userId", "fname", "lname", "img", "uni_id", "classof", "last_lodin",
					"last_lodin_time", "status", "email", "gender", "rank", "reviews", "pri");
		});

		Backend.route("uforum/getforums.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : Store.where("forums", "uni_id", q.get("uniID"))) {
				Map<String, String> r = Backend.byUser(f, "user_id");
				r.put("forum_id", f.get("id"));
				r.put("count", String.valueOf(Store.where("topics", "forum_id", f.get("id")).size()));
				rows.add(r);
			}
			return Store.table(rows, "forum_id", "uni_id", "fname", "lname", "title", "desc", "time", "count", "img");
		});

		Backend.route("uforum/addforum.php", (q, body) -> Store.insert("forums", Store.map("uni_id", q.get("uniID"),
				"user_id", q.get("userID"), "title", q.get("title"), "desc", q.get("desc"), "time", q.get("time"))));

		Backend.route("uforum/topics/gettopics.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : Store.where("topics", "forum_id", q.get("id"))) {
				Map<String, String> r = Backend.byUser(t, "user_id");
				r.put("count", String.valueOf(Store.where("answers", "topic_id", t.get("id")).size()));
				rows.add(r);
			}
			return Store.table(rows, "id", "fname", "lname", "title", "desc", "time", "count", "img");
		});

		Backend.route("uforum/topics/addtopic.php", (q, body) -> Store.insert("topics", Store.map("forum_id",
				q.get("forumID"), "user_id", q.get("userID"), "title", q.get("title"), "desc", q.get("desc"),
				"time", q.get("time"))));

		Backend.route("uforum/answers/getanswers.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : Store.where("answers", "topic_id", q.get("id")))
				rows.add(Backend.byUser(a, "user_id"));
			return Store.table(rows, "id", "fname", "lname", "title", "time", "img");
		});

		// forumID is the topic's id; the answer's text is listed under "title"
		Backend.route("uforum/answers/addanswer.php", (q, body) -> Store.insert("answers", Store.map("topic_id",
				q.get("forumID"), "user_id", q.get("userID"), "title", q.get("answer"), "time", q.get("time"))));
	}
}
