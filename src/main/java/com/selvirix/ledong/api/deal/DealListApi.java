/*
 * Wraps five list endpoints in methods of the same shape. Each method copies its int arguments
 * into a string map under fixed keys, builds the URL from the matching constant with the inherited
 * getUrlFromParam, and passes the URL and the callback to doGet. getMainDealList is the only
 * method that sends no parameters, so it uses its constant unchanged.
 */
package com.selvirix.ledong.api.deal;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class DealListApi extends BaseApi {
    public static final String GET_DEAL_LIST = "http://api.fitcoach.example/coachdeal/GetDealList";
    public static final String GET_MAIN_DEAL_LIST = "http://api.fitcoach.example/coachdeal/GetMainDealList";

    public static final String GetTodoList = "http://api.fitcoach.example/ffit_info/ffitlist/GetTodoList";
    public static final String GetCoachSkuList = "http://api.fitcoach.example/ffit_info/ffitlist/GetCoachSkuList";
    public static final String GetUserList = "http://api.fitcoach.example/ffit_info/ffitlist/getUserList";

    public void getCoachSkuList(int page, int num, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            // page + "" turns the int into its decimal text, so page 2 and num 20 become "2" and
            // "20".
            param.put("page", page + "");
            param.put("num", num + "");
        }
        String url = getUrlFromParam(GetCoachSkuList, param);
        doGet(url, mBaseCallback);
    }


    public void getTodoList(int page, int num, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("page", page + "");
            param.put("num", num + "");
        }
        String url = getUrlFromParam(GetTodoList, param);
        doGet(url, mBaseCallback);
    }

    public void getUserList(int page, int num, int user_type, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("page", page + "");
            param.put("num", num + "");
            param.put("user_type", user_type + "");
        }
        String url = getUrlFromParam(GetUserList, param);
        doGet(url, mBaseCallback);
    }

    public void getMainDealList(BaseCallback mBaseCallback){
        // There is no map and no getUrlFromParam call here, so the bare constant is the whole URL.
        doGet(GET_MAIN_DEAL_LIST,mBaseCallback);
    }

    public void getDealList(int page, int num, int deal_state, int deal_type, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("page", page + "");
            param.put("num", num + "");
            // deal_state and deal_type are forwarded unchecked as decimal strings, so any int is
            // sent as given, including a negative such as -1, which becomes "-1".
            param.put("deal_state", deal_state + "");
            param.put("deal_type", deal_type + "");
        }
        String url = getUrlFromParam(GET_DEAL_LIST, param);
        doGet(url, mBaseCallback);
    }
}
