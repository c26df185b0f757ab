/*
 * Part of the stand-in for the app's server (see Backend): account, profile, university info, term,
 * privacy settings and prizes.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountRoutes {

	static void register() {
		Backend.route("register.php", (q, body) -> {
			for (Map<String, String> u : Store.rows("users"))
				if (u.get("email").equalsIgnoreCase(q.get("email")))
					return "no";
			return Store.insert("users", Store.map("email", q.get("email"), "password", q.get("password"),
					"phone", q.get("phone"), "reg", q.get("reg"), "invited_by", q.get("username"), "fname", "",
					"lname", "", "gender", "", "uni_id", "", "img", Backend.DEFAULT_IMG, "status", "",
					"privacy", "0", "notification", "0", "classof", "", "rank", "0", "login_major", "",
					"last_lodin", "", "last_lodin_time", ""));
		});

		Backend.route("login.php", (q, body) -> {
			for (Map<String, String> u : Store.rows("users"))
				if (u.get("email").equalsIgnoreCase(q.get("email")) && u.get("password").equals(q.get("password"))) {
					Calendar c = Calendar.getInstance();
					u.put("last_lodin", c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
							+ c.get(Calendar.DAY_OF_MONTH));
					u.put("last_lodin_time",
							String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
					return record(u);
				}
			return "no";
		});

		Backend.route("setProfile.php", (q, body) -> {
			Map<String, String> u = Backend.user(q.get("userID"));
			if (u == null)
				return "no";
			u.put("fname", q.get("fname"));
			u.put("lname", q.get("lname"));
			u.put("gender", q.get("gender"));
			u.put("uni_id", q.get("uniID"));
			return record(u);
		});

		Backend.route("menu/university/getUniInfo.php", (q, body) -> {
			List<Map<String, String>> unis = q.get("uniID").isEmpty() ? Store.rows("universities")
					: Store.where("universities", "id", q.get("uniID"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : unis) {
				Map<String, String> r = new LinkedHashMap<String, String>(u);
				r.put("rank", Backend.rating("uni", u.get("id"), u.get("rank")));
				rows.add(r);
			}
			return Store.table(rows, "id", "name", "url", "rank", "country");
		});

		Backend.route("terms/getUserTerm.php", (q, body) -> {
			Map<String, String> u = Backend.user(q.get("userID"));
			Map<String, String> t = u == null ? null : Backend.currentTerm(u.get("uni_id"));
			if (t == null)
				return "1";
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(t);
			return Store.table(rows, "id", "title", "term_sdate", "term_edate", "year_id", "year_sdate", "year_edate");
		});

		Backend.route("privacy/updatePrivacy.php", (q, body) -> {
			Store.update("users", q.get("userID"), "privacy", q.get("pri"));
			return "ok";
		});

		Backend.route("privacy/updateNotification.php", (q, body) -> {
			Store.update("users", q.get("userID"), "notification", q.get("pri"));
			return "ok";
		});

		Backend.route("prizes/sendprize/countPrize.php", (q, body) -> {
			String user = q.get("userID"), type = q.get("typeID");
			Store.insert("actions", Store.map("user_id", user, "typeID", type, "gender", q.get("gender"),
					"country", q.get("countryID"), "time", Backend.now()));
			int count = Store.where("actions", "user_id", user, "typeID", type).size();
			for (Map<String, String> b : Store.where("badges", "typeID", type))
				if (count >= Integer.parseInt(b.get("count")) && Store.find("prizes", "user_id", user, "b_id", b.get("id")) == null)
					Store.insert("prizes", Store.map("user_id", user, "b_id", b.get("id"), "used", "0", "time", Backend.now()));
			return "ok";
		});

		Backend.route("menu/badges/getuserPrizes.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : Store.where("prizes", "user_id", q.get("userID"))) {
				Map<String, String> b = Store.row("badges", p.get("b_id"));
				Map<String, String> m = Store.row("merchants", b.get("m_id"));
				rows.add(Store.map("m_id", m.get("id"), "psd_id", p.get("id"), "mp_id", b.get("id"), "b_id", b.get("id"),
						"img", b.get("img"), "merchant_name", m.get("name"), "merchant_pass", m.get("pass"),
						"prize_desc", b.get("prize_desc"), "badge_desc", b.get("desc"), "badge_title", b.get("title"),
						"used", p.get("used"), "term", b.get("term")));
			}
			return Store.table(rows, "m_id", "psd_id", "mp_id", "b_id", "img", "merchant_name", "merchant_pass",
					"prize_desc", "badge_desc", "badge_title", "used", "term");
		});
	}

	/** The record login.php and setProfile.php answer; country = the university's, inv = the user's own code. */
	private static String record(Map<String, String> u) {
		Map<String, String> uni = Store.row("universities", u.get("uni_id"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(Store.map("userId", u.get("id"), "uni_id", u.get("uni_id"), "country", uni == null ? "" : uni.get("country"),
				"gender", u.get("gender"), "inv", u.get("id")));
		return Store.table(rows, "userId", "uni_id", "country", "gender", "inv");
	}
}
