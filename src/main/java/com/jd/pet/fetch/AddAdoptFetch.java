/*
 * Gathers an adoption post's fields for reflective parameter extraction. Where a field is
 * annotated, its aliasName gives the parameter name the server expects. The token comes from
 * AuthorizeFetch when the fetch is built.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

import java.io.File;
import java.util.ArrayList;

/**
 * Posts a pet for adoption. The photos go as repeated "img" file parts, which makes the POST
 * body multipart/form-data.
 */
public class AddAdoptFetch extends AuthorizeFetch {

	/**
	 * The root code of the pet type tree, sent with its display name. type and typeName below are
	 * the leaf.
	 */
	@FetchParameter(aliasName = "petTypeCodeRoot")
	public long classType;

	@FetchParameter(aliasName = "petTypeRootName")
	public String classTypeName;

	@FetchParameter(aliasName = "petTypeCode")
	public long type;

	@FetchParameter(aliasName = "petTypeName")
	public String typeName;

	@FetchParameter(aliasName = "cityCodeRoot")
	public long province;

	@FetchParameter(aliasName = "cityCode")
	public long city;

	@FetchParameter(aliasName = "address")
	public String location;

	public String age;

	/**
	 * Holds a Gender.value: 1 for male, 0 for female. Leaving it unset therefore sends female.
	 */
	@FetchParameter(aliasName = "sex")
	public int gender;

	public int sterilization;

	@FetchParameter(aliasName = "remarks")
	public String description;

	public String contact;

	/**
	 * Starts empty and is never replaced here, so callers only add files. Each file becomes
	 * another img part.
	 */
	@FetchParameter(aliasName = "img")
	public ArrayList<File> photos = new ArrayList<File>();

	public AddAdoptFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return String.format("https://api.service.example/%s", "plaza/saveAdopt");
	}
}
