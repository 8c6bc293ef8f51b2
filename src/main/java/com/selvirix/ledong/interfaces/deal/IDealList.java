package com.selvirix.ledong.interfaces.deal;

import com.selvirix.ledong.api.BaseCallback;

/**
 * offset and size page the lists; getDealList takes an offset but no size.
 */
public interface IDealList {

    void getTodoList(int offset, int size,BaseCallback callback);
    void getMainDealList(BaseCallback callback);

    void getDealList(int type,int status, int filter_status, int offset, BaseCallback callback);

    void getUserList(int offset, int size,int config,BaseCallback callback);

    void getCoachSkuList(int offset,int size,BaseCallback callback);
}
