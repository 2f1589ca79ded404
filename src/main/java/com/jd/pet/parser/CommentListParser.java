/*
 * Builds a page of comments from data, an array of comment objects, each of which may carry its
 * own array of replies. Both levels match names exactly, case included, against their TAG
 * constants and skip the rest. Times arrive as date strings and are stored as epoch milliseconds.
 * The total number of comments is read from the top level through resolveUnknownTag.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.CommentListResult;
import com.jd.pet.result.CommentResult;
import com.jd.pet.result.ListResult;
import com.jd.pet.result.ReplyResult;

import java.io.IOException;
import java.text.ParseException;

/**
 * Parses a page of comments, each with its replies; totalCount (the number of comments) sits next
 * to data.
 */
public class CommentListParser extends ResultParser<CommentListResult> {

	public CommentListParser(Context context) {
		super(context);
	}

	@Override
	protected CommentListResult makeResult() {
		return new CommentListResult();
	}

	@Override
	protected void parseResult(JsonReader reader, CommentListResult model) throws IOException {
		// Comments are appended, in the order they arrive, to the list the new result already
		// holds.
		reader.beginArray();
		while (reader.hasNext()) {
			model.commentList.add(parseComment(reader));
		}
		reader.endArray();
	}

	private CommentResult parseComment(JsonReader reader) throws IOException {
		CommentResult comment = new CommentResult();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (CommentResult.TAG.ID.equals(name)) {
				comment.id = reader.nextLong();
			} else if (CommentResult.TAG.USER_ID.equals(name)) {
				comment.userId = reader.nextLong();
			} else if (CommentResult.TAG.NAME.equals(name)) {
				comment.name = reader.nextString();
			} else if (CommentResult.TAG.AVATAR.equals(name)) {
				comment.avatar = reader.nextString();
			} else if (CommentResult.TAG.CONTENT.equals(name)) {
				comment.content = reader.nextString();
			} else if (CommentResult.TAG.CREATE_TIME.equals(name)) {
				comment.createTime = parseTime(reader);
			} else if (CommentResult.TAG.REPLY_LIST.equals(name)) {
				// replyList is itself an array of objects, and each element goes through
				// parseReply. An empty array leaves the comment with no replies.
				reader.beginArray();
				while (reader.hasNext()) {
					comment.replyList.add(parseReply(reader));
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return comment;
	}

	private ReplyResult parseReply(JsonReader reader) throws IOException {
		ReplyResult reply = new ReplyResult();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			// Replies carry no user id; only id, avatar, name, content and createTime are read.
			if (ReplyResult.TAG.ID.equals(name)) {
				reply.id = reader.nextLong();
			} else if (ReplyResult.TAG.AVATAR.equals(name)) {
				reply.avatar = reader.nextString();
			} else if (ReplyResult.TAG.NAME.equals(name)) {
				reply.name = reader.nextString();
			} else if (ReplyResult.TAG.CONTENT.equals(name)) {
				reply.content = reader.nextString();
			} else if (ReplyResult.TAG.CREATE_TIME.equals(name)) {
				reply.createTime = parseTime(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return reply;
	}

	/**
	 * A date the format can't read gives 0.
	 */
	private long parseTime(JsonReader reader) throws IOException {
		String date = reader.nextString();
		try {
			// Reads the string with Constants.STANDARD_DATE_FORMATE and returns Date.getTime(), in
			// milliseconds since the epoch. Comments and replies both go through this method, so
			// they store times in the same unit.
			return Constants.STANDARD_DATE_FORMATE.parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	@Override
	protected boolean resolveUnknownTag(JsonReader reader, String name, CommentListResult model)
			throws IOException {
		// The match is exact, case included, against ListResult.TAG.TOTAL_COUNT, and the value
		// must be an integer.
		if (ListResult.TAG.TOTAL_COUNT.equals(name)) {
			model.totalCount = reader.nextInt();
			return true;
		}
		return false;
	}
}
