/*
 * Stands in for the absent com.renribex library's class of this name, written from its callers
 * (the fetches' public fields).
 */
package com.renribex.net.loader.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the request parameter that a fetch's public field is sent as. A field without it is
 * sent under its own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FetchParameter {
	String aliasName();
}
