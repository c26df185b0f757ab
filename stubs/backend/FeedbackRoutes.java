/*
 * Part of the stand-in for the app's server (see Backend): feedback sent from the menu.
 */
package backend;

class FeedbackRoutes {

	static void register() {
		Backend.route("feedback/newfeedback.php", (q, body) -> Store.insert("feedback", Store.map("userID",
				q.get("userID"), "time", q.get("time"), "type", q.get("type"), "desc", q.get("desc"))));
	}
}
