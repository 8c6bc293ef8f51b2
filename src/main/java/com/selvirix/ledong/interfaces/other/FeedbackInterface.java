/*
 * Submits feedback text with contact details, reporting the outcome through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.other;

import com.selvirix.ledong.api.BaseCallback;

public interface FeedbackInterface {
    void addFeedBack(String content, String contact, BaseCallback callback);
}
