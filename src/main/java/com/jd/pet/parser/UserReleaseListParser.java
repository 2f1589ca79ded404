/*
 * Post-processes the release list read by ReleaseListParser. It inserts day headers and turns each
 * post's time into a time-of-day string, using Session.releaseDateTime as the running day across
 * pages.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.fetch.ListFetch;
import com.jd.pet.result.UserReleaseListResult;
import com.jd.pet.result.UserReleaseResult;
import com.jd.pet.session.Session;
import com.renribex.net.loader.util.Fetch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own releases: the posts as ReleaseListParser reads them, each with its time of day in
 * createTimeStr, and a date entry (id 0, the day in createTimeStr) before the first post of each
 * day. The day of the last post read is kept in Session.releaseDateTime across pages; the list
 * resets it to 0 on refresh.
 */
public class UserReleaseListParser extends ReleaseListParser {

	private final Session mSession;

	public UserReleaseListParser(Context context) {
		super(context);
		mSession = Session.instance(context);
	}

	/**
	 * A first page starts the days afresh, even when a load that the list replaced while it ran
	 * moved the session's day on after the list had reset it.
	 */
	@Override
	public UserReleaseListResult parseDecryptResult(Fetch fetch, JsonReader reader) throws Exception {
		// The fetch must be a ListFetch. Page 1 clears the running day, so the first post of that
		// page always gets a header.
		if (((ListFetch) fetch).page == 1) {
			mSession.releaseDateTime = 0;
		}
		return super.parseDecryptResult(fetch, reader);
	}

	@Override
	protected void parseResult(JsonReader reader, UserReleaseListResult model)
			throws IOException {
		super.parseResult(reader, model);
		// A copy is taken before clearing, because the list is rebuilt in place with headers
		// between the posts.
		List<UserReleaseResult> releases = new ArrayList<UserReleaseResult>(model.userReleases);
		model.userReleases.clear();
		for (UserReleaseResult release : releases) {
			String day = Constants.DATE_FORMATE.format(release.createTime);
			if (mSession.releaseDateTime == 0
					|| !day.equals(Constants.DATE_FORMATE.format(mSession.releaseDateTime))) {
				UserReleaseResult date = new UserReleaseResult();
				date.createTimeStr = day;
				model.userReleases.add(date);
			}
			mSession.releaseDateTime = release.createTime;
			// createTimeStr is overwritten: on a post it holds the time of day by TIME_FORMATE,
			// and on a header the day by DATE_FORMATE. createTime itself is left untouched.
			release.createTimeStr = Constants.TIME_FORMATE.format(release.createTime);
			model.userReleases.add(release);
		}
	}

}
