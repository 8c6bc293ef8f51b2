/*
 * Models a page of customers, each with id, contact, age, picture, gender and type strings, and
 * builds display text by looking up the gender code in a string array resource. Both gender
 * helpers parse gender as an int, so a null or non-numeric value throws NumberFormatException.
 */
package com.selvirix.ledong.entity.customer;

import com.selvirix.ledong.entity.BasicEntityPage;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

public class EntityCustomer extends BasicEntityPage implements Serializable {
    public static final int PRIVATE_CUSTOMER = 1;
    public static final int COURSE_CUSTOMER = 2;
    public List<EntityCustomerItem> list;

    public static class EntityCustomerItem implements Serializable {
        public String user_id;
        public String sport_log_url;
        public String user_name;
        public String user_tel;
        public String age;
        public String head_pic_url;
        public String gender;
        public String type;

        /**
         * Only codes 1 and 2 index the gender array; any other number, such as 0 or 3, yields an
         * empty string. For gender "2" the result is element 2 of the array.
         */
        public String getGender() {
            String res = "";
            switch (Integer.parseInt(gender)) {
                case 1:
                case 2:
                    res = UIUtils.getStringArray(R.array.gender)[Integer.parseInt(gender)];
                    break;
            }
            return res;
        }

        /**
         * Unlike getGender, this indexes the array with the parsed code directly, so the code must
         * be a valid index. With gender "1" and age "30" the result is a leading space, element 1,
         * a space, then "30" and the years-old suffix.
         */
        public String buildAgeGenderStr() {
            return String.format(" %s %s%s", UIUtils.getStringArray(R.array.gender)[Integer.parseInt(gender)], age, UIUtils.getString(com.meldalix.trainee.R.string.yearsold));
        }
    }
}
