/*
 * Part of the stand-in for the app's server (see Backend): what students share in a class (notes, reminders,
 * hangouts with their members and comments, help-zone questions and answers, books) and their private notes and
 * reminders, which live in the same tables as the class ones (told apart by "type"), so one id edits either.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClassContentRoutes {

	static void register() {
		Backend.route("classes/notes/getClassNotes.php", (q, body) -> Store.table(
				authored(Store.where("notes", "class_id", q.get("classID"), "type", "class")),
				"id", "title", "body", "img", "time", "type", "fname", "lname", "userID"));
		Backend.route("classes/notes/setClassNote.php", (q, body) -> {
			note(q, "class");
			Backend.story(q.get("userID"), "added a note in", q.get("classID"), q.get("classname"), "note");
			return "ok";
		});
		Backend.route("menu/notes/setUserNote.php", (q, body) -> note(q, "private"));
		Backend.route("menu/notes/getUserNotes.php", (q, body) -> Store.table(
				authored(Store.where("notes", "userID", q.get("userID"), "type", "private")),
				"id", "title", "body", "img", "time", "type"));
		Backend.route("classes/notes/updateClassNote.php", (q, body) -> {
			Store.update("notes", q.get("id"), "title", q.get("title"), "body", q.get("body"), "time", q.get("time"));
			return "ok";
		});
		Backend.route("classes/notes/deleteClassNote.php", (q, body) -> {
			Store.delete("notes", q.get("id"));
			return "ok";
		});
		Backend.route("classes/notes/reportClassNote.php", (q, body) -> {
			Store.update("notes", q.get("id"), "reported", "1");
			return "ok";
		});

		Backend.route("classes/reminders/getClassReminder.php", (q, body) -> Store.table(
				authored(Store.where("reminders", "class_id", q.get("classID"), "type", "class")),
				"id", "title", "body", "date", "time", "fname", "lname", "userID", "created_at"));
		Backend.route("classes/reminders/setClassReminder.php", (q, body) -> {
			reminder(q, "class");
			Backend.story(q.get("userID"), "added a reminder in", q.get("classID"), q.get("classname"), "reminder");
			return "ok";
		});
		Backend.route("menu/reminders/setUserReminder.php", (q, body) -> reminder(q, "private"));
		Backend.route("menu/reminders/getUserReminder.php", (q, body) -> Store.table(
				Store.where("reminders", "userID", q.get("userID"), "type", "private"),
				"id", "title", "body", "date", "time", "created_at"));
		Backend.route("classes/reminders/updateClassReminder.php", (q, body) -> {
			Store.update("reminders", q.get("id"), "title", q.get("title"), "body", q.get("body"), "time", q.get("time"),
					"date", q.get("date"));
			return "ok";
		});

		Backend.route("classes/hangout/gethangouts.php", (q, body) -> {
			List<Map<String, String>> rows = authored(Store.where("hangouts", "class_id", q.get("id")));
			for (Map<String, String> h : rows)
				h.put("members", String.valueOf(Store.where("hangout_members", "hangout_id", h.get("id")).size()));
			return Store.table(rows, "id", "title", "desc", "img", "time", "date", "location", "members", "fname",
					"lname", "private");
		});
		Backend.route("classes/hangout/addhangout.php", (q, body) -> {
			String id = Store.insert("hangouts", Store.map("class_id", q.get("classID"), "userID", q.get("userID"),
					"title", q.get("title"), "desc", q.get("desc"), "location", q.get("location"), "time", q.get("time"),
					"date", q.get("date"), "private", q.get("pri")));
			Store.insert("hangout_members", Store.map("hangout_id", id, "user_id", q.get("userID")));
			Backend.story(q.get("userID"), "created a hangout in", q.get("classID"), q.get("classname"), "hangout");
			return id;
		});
		Backend.route("classes/hangout/checkmember.php", (q, body) ->
				Store.find("hangout_members", "hangout_id", q.get("chid"), "user_id", q.get("userid")) == null ? "no" : "yes");
		Backend.route("classes/hangout/invite.php", (q, body) ->
				Store.insert("hangout_members", Store.map("hangout_id", q.get("chID"), "user_id", q.get("userID"))));
		Backend.route("classes/hangout/getcomments.php", (q, body) -> Store.table(
				authored(Store.where("hangout_comments", "hangout_id", q.get("id"))),
				"id", "fname", "lname", "img", "comment", "time"));
		Backend.route("classes/hangout/addcomment.php", (q, body) -> Store.insert("hangout_comments", Store.map(
				"hangout_id", q.get("chid"), "userID", q.get("userID"), "comment", q.get("comment"), "time", q.get("time"))));
		Backend.route("getAllClassStudent.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : Store.where("members", "class_id", q.get("id"))) {
				Map<String, String> u = Backend.user(m.get("user_id"));
				rows.add(Store.map("userId", u.get("id"), "FName", u.get("fname"), "LName", u.get("lname"),
						"classof", u.get("classof"), "img", u.get("img")));
			}
			return Store.table(rows, "userId", "FName", "LName", "classof", "img");
		});

		Backend.route("helpzone/getClassHZList.php", (q, body) -> Store.table(
				authored(Store.where("questions", "class_id", q.get("classID"))), "id", "fname", "lname", "question", "time"));
		Backend.route("menu/helpzones/getUserHZList.php", (q, body) -> Store.table(
				authored(Store.where("questions", "userID", q.get("userID"))), "id", "fname", "lname", "question", "time"));
		Backend.route("helpzone/addQuestion.php", (q, body) -> {
			String id = Store.insert("questions", Store.map("class_id", q.get("classID"), "userID", q.get("userID"),
					"question", q.get("question"), "time", q.get("time")));
			Backend.story(q.get("userID"), "asked a question in", q.get("classID"), q.get("classname"), "helpzone");
			return id;
		});
		Backend.route("helpzone/getHZAnswers.php", (q, body) -> Store.table(
				authored(Store.where("answers", "q_id", q.get("qID"))), "id", "fname", "lname", "answer", "time"));
		Backend.route("helpzone/addAnswer.php", (q, body) -> Store.insert("answers", Store.map("q_id", q.get("qID"),
				"userID", q.get("userID"), "answer", q.get("answer"), "time", q.get("time"))));

		Backend.route("books/selectClassBooks.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : Store.where("books", "class_id", q.get("classID"))) {
				Map<String, String> r = new LinkedHashMap<String, String>(b);
				Map<String, String> u = Backend.user(b.get("userID"));
				r.put("ufname", u.get("fname"));
				r.put("ulname", u.get("lname"));
				r.put("uprivacy_flag", u.get("privacy"));
				r.put("ureviews", Backend.rating("user", u.get("id"), "0"));
				rows.add(r);
			}
			return Store.table(rows, "title", "desc", "edition", "price", "scflag", "img", "active", "ufname", "ulname",
					"uprivacy_flag", "id", "ureviews", "time");
		});
		Backend.route("books/insertBook.php", (q, body) -> {
			String id = Store.insert("books", Store.map("class_id", q.get("classID"), "uni_id", q.get("uniID"),
					"userID", q.get("userID"), "img", q.get("img"), "title", q.get("title"), "desc", q.get("desc"),
					"edition", q.get("edition"), "price", q.get("price"), "scflag", q.get("scflag"),
					"active", q.get("active"), "time", Backend.now()));
			Backend.story(q.get("userID"), "added a book in", q.get("classID"), q.get("classname"), "book");
			return id;
		});
	}

	/** Stores a class or private note as the app sends it. */
	private static String note(Map<String, String> q, String type) {
		return Store.insert("notes", Store.map("title", q.get("title"), "body", q.get("body"), "class_id", q.get("classID"),
				"userID", q.get("userID"), "time", q.get("time"), "type", type));
	}

	/** Stores a class or private reminder as the app sends it. */
	private static String reminder(Map<String, String> q, String type) {
		return Store.insert("reminders", Store.map("title", q.get("title"), "body", q.get("body"), "class_id",
				q.get("classID"), "userID", q.get("userID"), "time", q.get("time"), "date", q.get("date"),
				"created_at", Backend.now(), "type", type));
	}

	/** Copies of the rows with their author's (key "userID") fname, lname and img. */
	private static List<Map<String, String>> authored(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows)
			out.add(Backend.byUser(r, "userID"));
		return out;
	}
}
