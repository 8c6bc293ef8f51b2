/*
 * Fetches the deal count and the deal list with no parameters, passing each fixed URL straight to
 * doGet. GET_DEAL_LIST is the same string that DealListApi pairs with paging and filter
 * parameters.
 */
package com.selvirix.ledong.api.deal;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

public class GetDealApi extends BaseApi {
    public final static String GET_DEAL_COUNT = "http://api.fitcoach.example/coachdeal/GetDealCount";
    public final static String GET_DEAL_LIST = "http://api.fitcoach.example/coachdeal/GetDealList";


    public void getDealCount(BaseCallback mBaseCallback){
        doGet(GET_DEAL_COUNT,mBaseCallback);
    }

    public void getDealList(BaseCallback mBaseCallback){
        doGet(GET_DEAL_LIST,mBaseCallback);
    }
}
