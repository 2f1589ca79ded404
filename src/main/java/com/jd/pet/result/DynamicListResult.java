/*
 * Empty class with no fields or methods; it extends nothing but Object.
 */
package com.jd.pet.result;

public class DynamicListResult {
}
