/*
 * Loads the city list once per process and stores it in GlobalController as two parallel arrays,
 * where arrCity[i] names the city whose id is cities[i]. Results go only to those static arrays,
 * since getCityList takes no callback.
 */
package com.selvirix.ledong.api.common;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.EntityCity;
import com.selvirix.ledong.entity.EntityCityBody;
import com.selvirix.ledong.utils.GsonQuick;

public class CityApi extends BaseApi {
    public static final String GET_CITY_LIST = "http://api.coachapp.example/position/getcitylist";
    /**
     * The flag is static, so every instance shares it; it is set only after a non-empty list is
     * stored, so a failed or empty response lets the next call request again.
     */
    private static boolean isCityInited = false;

    public void getCityList() {
        if (!isCityInited)
            doGet(GET_CITY_LIST, requestCityCallback());
    }

    private BaseCallback requestCityCallback() {
        return new BaseCallback() {

            @Override
            public void onSuccess(String response) throws Exception {
                EntityCity entity = GsonQuick.fromJsontoBean(response, EntityCity.class);
                int size = entity.body.city_list.size();
                // An empty list returns before the arrays are replaced, leaving any earlier values
                // in place.
                if (size == 0) return;
                GlobalController.arrCity = new String[size];
                GlobalController.cities = new Integer[size];
                EntityCityBody cityObj;
                for (int i = 0; i < size; i++) {
                    cityObj = entity.body.city_list.get(i);
                    GlobalController.arrCity[i] = cityObj.city_name;
                    GlobalController.cities[i] = cityObj.city_id;
                }

                isCityInited = true;
            }
        };
    }

}
