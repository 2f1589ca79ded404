/*
 * One pet search hit with the pet's id, name and picture, its owner, its location and type names,
 * its gender, its status and two flags, keyed through TAG.
 */
package com.jd.pet.result;

public class PetSearchResult extends Result {

    private static final long serialVersionUID = -1087379117956214454L;

    public interface TAG {
        String PET_ID = "petId";
        String NAME = "name";
        String ADDRESS = "address";
        String USER_INFO_ID = "userInfoId";
        String PET_PIC = "petPic";
        String CITY_NAME = "cityName";
        String TYPE_ROOT_NAME = "typeRootName";
        String PROVINCE_NAME = "provinceName";
        String TYPE_NAME = "typeName";
        /**
         * The gender field is an int read from key sex; its values aren't defined here.
         */
        String GENDER = "sex";
        /**
         * Both flags are primitive booleans that default to false when unset.
         */
        String IS_MY = "isMy";
        String IS_RELATION = "isRelation";
        String PET_STATUS = "petStatus";
        String USER_NICK = "userNick";
    }
    
    public long petId;
    public String name;
    public String address;
    public long userInfoId;
    public String petPic;
    public String cityName;
    public String typeRootName;
    public String provinceName;
    public String typeName;
    public int gender;
    public boolean isMy;
    public boolean isRelation;
    public int petStatus;
    public String userNick;
    
}
