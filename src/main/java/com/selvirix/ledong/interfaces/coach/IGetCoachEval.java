/*
 * Evaluation requests: a paged list filtered by result, submitting an evaluation with text and
 * image for a deal, reading one deal's evaluation, and paging trainees of a deal by status.
 */
package com.selvirix.ledong.interfaces.coach;

import com.selvirix.ledong.api.BaseCallback;

public interface IGetCoachEval {
    void getCoachEval(int offset, int size, int eval_result, BaseCallback result);
    void setDealEval(int deal_id, String eval_result, String eval_content, String img,BaseCallback result);
    void getDealEvalInfo(String deal_id,BaseCallback result);
    void getTraineeInfo(int offset, int size, String deal_id, int deal_status,BaseCallback result);
}
