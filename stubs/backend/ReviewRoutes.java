/*
 * Part of the stand-in for the app's server (see Backend): reviews of classes, universities, instructors and
 * students, one table "reviews" told apart by kind. A student's review waits for that student's accept.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReviewRoutes {

	static void register() {
		reviews("class", "getClassReviews.php", "setClassReviews.php");
		reviews("uni", "getUniversityReviews.php", "setUniversityReviews.php");
		reviews("inst", "getInstReviews.php", "setInstReview.php");
		reviews("user", "getUserReviews.php", "setUserReviews.php");

		Backend.route("flags/deleteUserReview.php", (q, body) -> {
			if (Store.row("reviews", q.get("id")) == null)
				return "no";
			if (q.get("delete").equals("1"))
				Store.delete("reviews", q.get("id"));
			else
				Store.update("reviews", q.get("id"), "publish", q.get("pub"), "pending", "1");
			return "yes";
		});
	}

	/** The list and the add endpoint of one kind; students' reviews start unpublished, pending ("2"). */
	private static void reviews(String kind, String list, String add) {
		Backend.route(list, (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : Store.where("reviews", "kind", kind, "to_id", q.get("id"))) {
				Map<String, String> u = Backend.user(r.get("from_id"));
				rows.add(Store.map("userId", r.get("from_id"), "classof", u.get("classof"), "email", u.get("email"),
						"gender", u.get("gender"), "last_lodin", u.get("last_lodin"),
						"last_lodin_time", u.get("last_lodin_time"), "phone", u.get("phone"), "rank", u.get("rank"),
						"reviews", Backend.rating("user", u.get("id"), "0"), "status", u.get("status"),
						"privacy_flag", u.get("privacy"), "login_major", u.get("login_major"), "msg", r.get("msg"),
						"rValue", r.get("rValue"), "showNameFlag", r.get("flag"), "publish", r.get("publish"),
						"rev_like", r.get("rev_like"), "rev_dislike", r.get("rev_dislike"), "time", r.get("time"),
						"FName", u.get("fname"), "LName", u.get("lname"), "img", u.get("img"), "rev_id", r.get("id"),
						"pending", r.get("pending")));
			}
			return Store.table(rows, "userId", "classof", "email", "gender", "last_lodin", "last_lodin_time", "phone",
					"rank", "reviews", "status", "privacy_flag", "login_major", "msg", "rValue", "showNameFlag", "publish",
					"rev_like", "rev_dislike", "time", "FName", "LName", "img", "rev_id", "pending");
		});
		Backend.route(add, (q, body) -> Store.insert("reviews", Store.map("kind", kind, "from_id", q.get("from_id"),
				"to_id", q.get("to_id"), "time", q.get("time"), "msg", q.get("msg"), "flag", q.get("flag"),
				"rValue", q.get("rValue"), "publish", kind.equals("user") ? "0" : "1",
				"pending", kind.equals("user") ? "2" : "0", "rev_like", "0", "rev_dislike", "0")));
	}
}
