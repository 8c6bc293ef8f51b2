/*
 * Single request that fetches the batch list through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.mypurse;

import com.selvirix.ledong.api.BaseCallback;

public interface PurseCtrller {
    void getBatchList(BaseCallback callback);
}
