/*
 * Gathers a new pet's profile and one photo for reflective parameter extraction, with the token
 * taken from AuthorizeFetch when the fetch is built. EditPetFetch reuses every field and fills
 * them from an existing pet.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

import java.io.File;

// Add a pet - http://gw.pet.jd.com/petInfo/save
// The photo goes as the file part "img", so the request is multipart/form-data.
public class AddPetFetch extends AuthorizeFetch
{

	public String	name;

	/**
	 * A Gender.value; the default, 0, means female.
	 */
	@FetchParameter(aliasName = "sex")
	public int		gender;

	@FetchParameter(aliasName = "petTypeCode")
	public long		type;

	@FetchParameter(aliasName = "petTypeCodeRoot")
	public long		classType;

	@FetchParameter(aliasName = "petStatus")
	public long		state;

	@FetchParameter(aliasName = "cityCodeRoot")
	public long		province;

	@FetchParameter(aliasName = "cityCode")
	public long		city;

	// DATE_FORMATE
	public String	birthday;

	@FetchParameter(aliasName = "special")
	public String	skill;

	/**
	 * Sent as styWeight. EditPetFetch copies it from the pet's intimacy.
	 */
	@FetchParameter(aliasName = "styWeight")
	public int		closeLevel;

	public String	address;

	@FetchParameter(aliasName = "img")
	public File		file;

	public AddPetFetch(Context context)
	{
		super(context);
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/save");
	}

}
