/*
 * Reuses AddQuestionFetch's content, its img photo parts and its token. It adds the pet id as
 * petId and changes only the address.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

/**
 * Posts photos about a pet: the question's content and photos, and the pet's id.
 */
public class AddPhotoFetch extends AddQuestionFetch {

	@FetchParameter(aliasName = "petId")
	public long id;

	public AddPhotoFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "plaza/saveRelease");
	}
}
