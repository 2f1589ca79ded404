/*
 * One pet's profile: id, location codes, type and class type, gender, state, intimacy, skill, sort
 * order and friend flag, each keyed through TAG. It also implements Checkable with a private flag
 * that is changed through setChecked, isChecked and toggle. That flag has no TAG key and is not
 * printed by toString.
 */
package com.jd.pet.result;

import android.widget.Checkable;

import com.jd.pet.constants.Gender;

public class PetResult extends Result implements Checkable {
    public interface TAG {
        String ID                   = "id";
        String NAME                 = "name";

        String THUMBNAIL            = "pic";
        String BIRTHDAY             = "birthday";
        String GENDER               = "sex";
        /**
         * The intimacy field is read from key styWeight and the skill field from key special.
         */
        String INTIMACY             = "styWeight";
        String SKILL                = "special";

        String PET_TYPE_CODE        = "petTypeCode";
        String PET_TYPE             = "petTypeCodeName";

        String STATE                = "petStatus";
        String SORT                 = "sort";

        String PROVINCE_CODE        = "cityCodeRoot";
        /**
         * The provinceCode field uses key cityCodeRoot, while the cityCode field uses key
         * cityCode.
         */
        String CITY_CODE            = "cityCode";
        String ADDRESS              = "address";

        String PET_CLASS_TYPE_CODE  = "petTypeCodeRoot";
        String PET_CLASS_TYPE       = "petTypeCodeRootName";

        String IS_FRIEND            = "friend";
    }

    public long     id;
    public long     provinceCode;
    public long     cityCode;
    public String   address;
    public String   name;
    public String   thumbnail;
    public long     birthday;
    public long     petTypeCode;
    public String   petType;
    public long     petClassTypeCode;
    public String   petClassType;
    /**
     * A Gender enum, null until assigned, unlike the int gender in PetSearchResult.
     */
    public Gender   gender;
    public long     state;
    public int      intimacy;
    public String   skill;
    public int      sort;

    public boolean  isFriend;

    /**
     * Starts false.
     */
    private boolean mIsChecked;

    public PetResult() {
    }

    @Override
    public String toString() {
        return "PetResult [birthday=" + birthday + ", gender=" + gender +
                ", sort=" + sort + ", petType=" + petType +
                ", petTypeCode=" + petTypeCode + ", cityCode=" + cityCode +
                ", thumbnail=" + thumbnail + ", petClassTypeCode=" + petClassTypeCode +
                ", petClassType=" + petClassType + ", id=" + id +
                ", provinceCode=" + provinceCode + ", address=" + address + ", name=" + name +
                ", intimacy=" + intimacy + ", skill=" + skill + ", state=" + state +
                ", isFriend=" + isFriend + "]";
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void toggle() {
        // Goes through setChecked, so a subclass that overrides setChecked also changes how toggle
        // behaves.
        setChecked(!isChecked());
    }

}
