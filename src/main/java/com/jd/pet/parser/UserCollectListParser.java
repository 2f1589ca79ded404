/*
 * Builds the favourites list in display order. Posts parsed by a ReleaseListParser are copied into
 * favourite entries, with day headers inserted between them. Session state carries the last post's
 * time from one page to the next, so pages must be parsed in order.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.fetch.ListFetch;
import com.jd.pet.result.UserCollectListResult;
import com.jd.pet.result.UserCollectResult;
import com.jd.pet.result.UserReleaseListResult;
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.session.Session;
import com.renribex.net.loader.util.Fetch;

import java.io.IOException;

/**
 * The user's favourites: the same post objects as the releases, read by ReleaseListParser and
 * copied into UserCollectResult (whose fields have the same names), with a date entry (id 0, the
 * day in createTimeStr) before the first post of each day. The day of the last post read is kept
 * in Session.collectDateTime across pages; the list resets it to 0 on refresh, and so does
 * a first page.
 */
public class UserCollectListParser extends ResultParser<UserCollectListResult> {

	/**
	 * One Gson is shared by all instances; it only converts each parsed post into a favourite
	 * entry by field name.
	 */
	private static final Gson GSON = new Gson();

	private final ReleaseListParser mReleaseListParser;

	private final Session mSession;

	public UserCollectListParser(Context context) {
		super(context);
		// Held only to reuse its parseResult on the same reader.
		mReleaseListParser = new ReleaseListParser(context);
		mSession = Session.instance(context);
	}

	/**
	 * A first page starts the days afresh, even when a load that the list replaced while it ran
	 * moved the session's day on after the list had reset it.
	 */
	@Override
	public UserCollectListResult parseDecryptResult(Fetch fetch, JsonReader reader) throws Exception {
		// The fetch must be a ListFetch; any other kind throws ClassCastException before anything
		// is read.
		if (((ListFetch) fetch).page == 1) {
			mSession.collectDateTime = 0;
		}
		return super.parseDecryptResult(fetch, reader);
	}

	@Override
	protected void parseResult(JsonReader reader, UserCollectListResult model)
			throws IOException {
		UserReleaseListResult releases = new UserReleaseListResult();
		mReleaseListParser.parseResult(reader, releases);
		for (UserReleaseResult release : releases.userReleases) {
			String day = Constants.DATE_FORMATE.format(release.createTime);
			// Example: with the session at 0, posts from day A, day A and day B give header A,
			// post, post, header B, post. If the next page starts with another day-B post, no
			// header comes before it, because the session still holds the last day-B time.
			if (mSession.collectDateTime == 0
					|| !day.equals(Constants.DATE_FORMATE.format(mSession.collectDateTime))) {
				UserCollectResult date = new UserCollectResult();
				date.createTimeStr = day;
				model.userCollects.add(date);
			}
			mSession.collectDateTime = release.createTime;
			// The Gson round trip copies every field the two classes share by name; fields that
			// only UserCollectResult has keep their defaults.
			model.userCollects.add(GSON.fromJson(GSON.toJsonTree(release), UserCollectResult.class));
		}
	}

	@Override
	protected UserCollectListResult makeResult() {
		return new UserCollectListResult();
	}

	@Override
	protected boolean resolveUnknownTag(JsonReader reader, String name, UserCollectListResult model)
			throws IOException {
		// totalCount sits next to data in the top-level object.
		if ("totalCount".equalsIgnoreCase(name)) {
			model.totalCount = reader.nextInt();
			return true;
		}
		return false;
	}

}
