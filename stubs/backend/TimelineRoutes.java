/*
 * Part of the stand-in for the app's server (see Backend): the timeline (stories of what users did, with their
 * votes and comments), conversations and their messages, and the university's students to start one with.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TimelineRoutes {

	/** Stories per page of the timelines. */
	static final int PAGE = 10;

	static void register() {
		// The feed of a user: the stories of the students of the user's university.
		Backend.route("timeline/gettimeline.php", (q, body) -> {
			Map<String, String> me = Backend.user(q.get("id"));
			List<Map<String, String>> stories = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : Store.rows("stories"))
				if (me != null && me.get("uni_id").equals(Backend.user(s.get("userID")).get("uni_id")))
					stories.add(s);
			return page(stories, q.get("lastId"));
		});

		Backend.route("timeline/getmytimeline.php", (q, body) -> page(Store.where("stories", "userID", q.get("id")),
				q.get("lastId")));

		Backend.route("timeline/voteup.php", (q, body) -> vote(q.get("id"), q.get("userID"), "voteup"));

		Backend.route("timeline/votedown.php", (q, body) -> vote(q.get("id"), q.get("userID"), "votedown"));

		Backend.route("timeline/getComments.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : Store.where("comments", "story_id", q.get("id"))) {
				Map<String, String> u = Backend.user(c.get("user_id"));
				rows.add(Store.map("comment_id", c.get("id"), "FName", u.get("fname"), "LName", u.get("lname"), "img",
						u.get("img"), "comment", c.get("comment"), "comment_time", c.get("time")));
			}
			return Store.table(rows, "comment_id", "FName", "LName", "img", "comment", "comment_time");
		});

		Backend.route("timeline/addComment.php", (q, body) -> {
			Store.insert("comments", Store.map("story_id", q.get("id"), "user_id", q.get("userID"), "comment",
					q.get("comment"), "time", q.get("time")));
			Store.update("stories", q.get("id"), "comment",
					String.valueOf(Store.where("comments", "story_id", q.get("id")).size()));
			return "ok";
		});

		Backend.route("getAllUniStudents.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : Store.where("users", "uni_id", q.get("id")))
				rows.add(Store.map("userId", u.get("id"), "FName", u.get("fname"), "LName", u.get("lname"), "classof",
						u.get("classof"), "img", u.get("img")));
			return Store.table(rows, "userId", "FName", "LName", "classof", "img");
		});

		Backend.route("msgs/newconv.php", (q, body) -> {
			String from = q.get("fromID"), to = q.get("toID");
			Map<String, String> c = Store.find("convs", "user1", from, "user2", to);
			if (c == null)
				c = Store.find("convs", "user1", to, "user2", from);
			return c != null ? c.get("id") : Store.insert("convs", Store.map("user1", from, "user2", to));
		});

		// One row per conversation of the user, describing the other one; count = the conversation's messages.
		Backend.route("msgs/getuserMsgList.php", (q, body) -> {
			String me = q.get("userID");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : Store.rows("convs")) {
				String other = me.equals(c.get("user1")) ? c.get("user2") : me.equals(c.get("user2")) ? c.get("user1") : null;
				if (other == null)
					continue;
				Map<String, String> u = Backend.user(other);
				rows.add(Store.map("uid", other, "fname", u.get("fname"), "lname", u.get("lname"), "convID", c.get("id"),
						"img", u.get("img"), "count", String.valueOf(Store.where("msgs", "conv_id", c.get("id")).size())));
			}
			return Store.table(rows, "uid", "fname", "lname", "convID", "img", "count");
		});

		// userID is the conversation's id.
		Backend.route("msgs/getuserMsg.php", (q, body) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : Store.where("msgs", "conv_id", q.get("userID"))) {
				Map<String, String> u = Backend.user(m.get("from_id"));
				rows.add(Store.map("uuserid", m.get("from_id"), "ufname", u.get("fname"), "ulname", u.get("lname"), "uimg",
						u.get("img"), "msg_img", "", "msg_id", m.get("id"), "message", m.get("msg"), "readflag", "0",
						"msg_time", m.get("time")));
			}
			return Store.table(rows, "uuserid", "ufname", "ulname", "uimg", "msg_img", "msg_id", "message", "readflag",
					"msg_time");
		});

		Backend.route("msgs/setuserMsg.php", (q, body) -> {
			Store.insert("msgs", Store.map("conv_id", q.get("conv"), "from_id", q.get("fromID"), "to_id", q.get("toID"),
					"msg", q.get("msg"), "time", q.get("time")));
			return "ok";
		});
	}

	/** The page of the stories, newest first, that follows the story lastId (the first page if none has it). */
	private static String page(List<Map<String, String>> stories, String lastId) {
		int from = 0;
		for (int i = 0; i < stories.size(); i++)
			if (stories.get(stories.size() - 1 - i).get("id").equals(lastId))
				from = i + 1;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = from; i < stories.size() && i < from + PAGE; i++)
			rows.add(Backend.byUser(stories.get(stories.size() - 1 - i), "userID"));
		return Store.table(rows, "id", "desc", "userID", "destid", "destname", "desttype", "time", "fname", "lname",
				"img", "voteup", "votedown", "comment");
	}

	/** At most one vote of each kind per user and story; the story's counter is the number of its votes. */
	private static String vote(String story, String user, String kind) {
		if (Store.find("votes", "story_id", story, "user_id", user, "kind", kind) == null)
			Store.insert("votes", Store.map("story_id", story, "user_id", user, "kind", kind));
		Store.update("stories", story, kind, String.valueOf(Store.where("votes", "story_id", story, "kind", kind).size()));
		return "ok";
	}
}
