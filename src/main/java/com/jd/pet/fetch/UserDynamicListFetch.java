/*
 * Builds a paged list request for one user, sending userId under "userId" along with ListFetch's
 * paging.
 */
package com.jd.pet.fetch;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class UserDynamicListFetch extends ListFetch {
	@FetchParameter(aliasName = "userId")
	public long userId;

	public UserDynamicListFetch(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return null;
	}

}
