/*
 * Fills GlobalController.SportTypes with the training-type list: arrType holds display names and
 * types holds the matching ids, with index 0 reserved for an "all" entry of id 0.
 */
package com.selvirix.ledong.api.common;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.EntitySportID;
import com.selvirix.ledong.entity.EntitySportsTypes;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.UIUtils;

public class SportsTypeApi extends BaseApi {

    public static final String GET_TRAINTYPE_LIST = "http://api.coachapp.example/ledongconfig/GetTrainTypeList";

    /**
     * Synchronized on the instance; it requests only while either array is empty, so both arrays
     * must already be non-null before the first call.
     */
    public synchronized void getTraintypeList() {

        if (GlobalController.SportTypes.arrType.length == 0 || GlobalController.SportTypes.types.length == 0) {
            doGet(GET_TRAINTYPE_LIST, getCallback());
        }
    }

    /**
     * Static, so other code can reuse the same parsing callback without an instance.
     */
    public static BaseCallback getCallback() {
        return new BaseCallback() {

            @Override
            public void onSuccess(String response) throws Exception {
                EntitySportsTypes entity = GsonQuick.fromJsontoBean(response, EntitySportsTypes.class);
                // One extra slot holds the leading "all" entry: three categories give arrays of
                // length 4, with list item i - 1 stored at index i. An empty category list still
                // yields length 1, so getTraintypeList will not request again.
                int n = entity.body.category_list.size() + 1;
                GlobalController.SportTypes.arrType = new String[n];
                GlobalController.SportTypes.types = new Integer[n];
                GlobalController.SportTypes.arrType[0] = UIUtils.getString(R.string.all);
                GlobalController.SportTypes.types[0] = 0;

                for (int i = 1; i < n; i++) {
                    EntitySportID sportObj = entity.body.category_list.get(i - 1);
                    GlobalController.SportTypes.arrType[i] = sportObj.type;
                    GlobalController.SportTypes.types[i] = sportObj.id;
                }
            }
        };
    }
}
