/*
 * Part of the stand-in for the app's server (see Backend): the menu's badges (redeeming a prize), merchants and
 * feedback.
 */
package backend;

class MenuRoutes {

	static void register() {
		Backend.route("menu/badges/redeem.php", (q, body) -> {
			Store.update("prizes", q.get("id"), "used", "1");
			return "ok";
		});

		Backend.route("menu/badges/getmerchantinfo.php", (q, body) -> Store.table(Store.where("merchants", "id", q.get("id")),
				"id", "name", "desc", "email", "facebook", "img", "insta", "location", "phone", "twitter", "website", "username"));

		Backend.route("feedback/newfeedback.php", (q, body) -> {
			Store.insert("feedback", Store.map("user_id", q.get("userID"), "time", q.get("time"), "type", q.get("type"),
					"desc", q.get("desc")));
			return "ok";
		});
	}
}
