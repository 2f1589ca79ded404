/*
 * Relation between the current user and a pet, holding the relation's ID, its status and the
 * related pet.
 */
package com.jd.pet.result;

public class RelationResult extends Result {

    /** ID */
    public long id;

    /** 与我的关系状态 */
    public int status;

    public PetResult pet;

    /**
     * Key names: the relation's own fields use prefixed keys (relationId, relationStatus), while
     * the pet's ID, name and picture have separate keys.
     */
    public interface TAG {
        public static final String ID = "relationId";
        public static final String STATUS = "relationStatus";
        public static final String PET_ID = "petId";
        public static final String PET_NAME = "petName";
        public static final String PET_THUMBNAIL = "petPic";
    }

}
