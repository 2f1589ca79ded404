/*
 * Fills AddPetFetch's fields from a PetResult and adds id and sort, both of which stay 0 until
 * set.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.jd.pet.constants.Constants;
import com.jd.pet.result.PetResult;

// Edit a pet - http://gw.pet.jd.com/petInfo/update
// Starts from the pet's own values, so a request that changes one of them (sort = 1 makes the pet
// the main one) leaves the others as they are. The address is left to the server, which names it
// after the city codes.
public class EditPetFetch extends AddPetFetch
{

	public long	id;

	public int	sort;

	public EditPetFetch(Context context, PetResult pet)
	{
		super(context);
		id = pet.id;
		name = pet.name;
		// Needs a non-null gender; the enum's code is what is sent.
		gender = pet.gender.value;
		type = pet.petTypeCode;
		classType = pet.petClassTypeCode;
		state = pet.state;
		province = pet.provinceCode;
		city = pet.cityCode;
		// Formats the Date as yyyy-MM-dd text, the form AddPetFetch sends. A null birthday would
		// throw here.
		birthday = Constants.DATE_FORMATE.format(pet.birthday);
		skill = pet.skill;
		closeLevel = pet.intimacy;
	}

	@Override
	public String getUrl()
	{
		return String.format("http://gw.pet.jd.com/%s", "petInfo/update");
	}

}
