/*
 * Gathers a question's text and photos, with the token read from the session when the fetch is
 * built. AddPhotoFetch extends this class for pet photos.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

import java.io.File;
import java.util.ArrayList;

/**
 * Posts a question. The photos go as repeated "img" file parts, which makes the POST body
 * multipart/form-data.
 */
public class AddQuestionFetch extends AuthorizeFetch {

	public String content;

	/**
	 * Initialized empty and never replaced here, so callers add to it.
	 */
	@FetchParameter(aliasName = "img")
	public ArrayList<File> photos = new ArrayList<File>();

	public AddQuestionFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "plaza/saveQuiz");
	}
}
