/*
 * Groups relations into father, mother, mates and children, each one a RelationResult.
 */
package com.jd.pet.result;

import java.util.ArrayList;

public class FamilyTreeResult extends Result {
	public interface TAG {
		String FATHER = "father";
		String MOTHER = "mother";
		/**
		 * Mates use key spouses and children use key zaizais.
		 */
		String MATE = "spouses";
		String CHILDREN = "zaizais";
	}
	
	/**
	 * The father and mother fields start null, while the two lists start empty.
	 */
	public RelationResult father;
	public RelationResult mother;
	public ArrayList<RelationResult> mates = new ArrayList<RelationResult>();
	public ArrayList<RelationResult> children = new ArrayList<RelationResult>();
}
