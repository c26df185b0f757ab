/*
 * Part of the stand-in for the app's server (see Backend): a class's home: spam reports, instructors,
 * classmates and the class folder (uploaded files, served at /mobapps/sb/uploads/<name>).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ClassRoutes {

	static void register() {
		Backend.route("spam/spam.php", (q, body) -> Store.insert("spam", Store.map("userid", q.get("userid"),
				"problem", q.get("problem"), "solution", q.get("solution"), "classid", q.get("classid"),
				"type", q.get("type"), "time", q.get("time"))));

		// The app's spinner never offers row 0 (it shows "Select an Instructor" there), so a placeholder leads.
		Backend.route("getUniversityInstructor.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(Store.map("ID", "0", "Name", "Select an Instructor"));
			for (Map<String, String> i : Store.where("instructors", "uni_id", q.get("id")))
				rows.add(Store.map("ID", i.get("id"), "Name", i.get("name")));
			return Store.table(rows, "ID", "Name");
		});

		// An existing instructor by id, or a new one named inst at university uni_id.
		Backend.route("setClassInstructor.php", (q, body) -> {
			String id = q.get("inst").isEmpty() ? q.get("id")
					: Store.insert("instructors", Store.map("uni_id", q.get("uni_id"), "name", q.get("inst")));
			Store.update("classes", q.get("classID"), "instr_id", id);
			return id;
		});

		Backend.route("getClassMates.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : Store.where("members", "class_id", q.get("id"))) {
				Map<String, String> u = Backend.user(m.get("user_id"));
				Map<String, String> uni = Store.row("universities", u.get("uni_id"));
				rows.add(Store.map("userId", u.get("id"), "FName", u.get("fname"), "LName", u.get("lname"),
						"classof", u.get("classof"), "email", u.get("email"), "gender", u.get("gender"), "img", u.get("img"),
						"last_lodin", u.get("last_lodin"), "last_lodin_time", u.get("last_lodin_time"),
						"phone", u.get("phone"), "rank", u.get("rank"), "reviews", Backend.rating("user", u.get("id"), "0"),
						"status", u.get("status"), "uni", uni == null ? "" : uni.get("name"),
						"privacy_flag", u.get("privacy"), "login_major", u.get("login_major")));
			}
			return Store.table(rows, "userId", "FName", "LName", "classof", "email", "gender", "img", "last_lodin",
					"last_lodin_time", "phone", "rank", "reviews", "status", "uni", "privacy_flag", "login_major");
		});

		Backend.route("files/getClassFiles.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : Store.where("files", "class_id", q.get("id"))) {
				Map<String, String> u = Backend.user(f.get("user_id"));
				rows.add(Store.map("ID", f.get("id"), "user_fname", u.get("fname"), "user_lname", u.get("lname"),
						"user_img", u.get("img"), "user_id", u.get("id"), "time", f.get("time"), "link", f.get("link"),
						"desc", f.get("desc"), "title", f.get("title"), "ext", f.get("ext")));
			}
			return Store.table(rows, "ID", "user_fname", "user_lname", "user_img", "user_id", "time", "link", "desc",
					"title", "ext");
		});

		// The body is the file itself; it is kept in Backend.files and listed with a link that serves it.
		Backend.route("files/uploadClassFile.php", (q, body) -> {
			Map<String, String> c = Store.row("classes", q.get("classID"));
			String id = Store.insert("files", Store.map("class_id", q.get("classID"), "user_id", q.get("userID"),
					"title", q.get("title"), "ext", q.get("ext"), "time", q.get("time"), "desc", ""));
			String name = id + "." + q.get("ext");
			Backend.files.put(name, body);
			Store.update("files", id, "link", Backend.URL + "uploads/" + name);
			Backend.story(q.get("userID"), "added a file in", id, c.get("class_name"), "file");
			return id;
		});
	}
}
