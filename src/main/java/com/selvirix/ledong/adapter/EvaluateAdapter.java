/*
 * Backs a list of evaluations. Each row shows the reviewer name, a five-slot star bar rebuilt on
 * every bind, the time converted from a second-based timestamp, and the review text. Entries are
 * appended with addAll, which refreshes the list.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityEvaluateList;
import com.selvirix.ledong.utils.DateUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private Context mContext;
    private List<EntityEvaluateList> mListData;

    public EvaluateAdapter(Context context) {
        mContext = context;
        mListData = new ArrayList<EntityEvaluateList>();
    }

    public void addAll(List<EntityEvaluateList> data) {
        mListData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mListData.clear();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_evaluate, null);
        }
        TextView tvName = ViewHolder.get(convertView, R.id.item_tv_name);
        LinearLayout linearStat = ViewHolder.get(convertView, R.id.linear_item_coach_star);
        TextView tvTime = ViewHolder.get(convertView, R.id.item_tv_time);
        TextView tvMsg = ViewHolder.get(convertView, R.id.item_tv_msg);

        EntityEvaluateList evaluate = mListData.get(position);
        //先清空
        linearStat.removeAllViews();
        // starIndex ends as the index of the last filled star, or stays -1 when no filled star is
        // drawn.
        int starIndex = -1;

        // star_level is parsed as a long, so only whole-number strings are accepted. The +0.5
        // rounding below therefore keeps a whole value such as 3 at 3.
        float star = Long.parseLong(evaluate.star_level);
        //动态设置星星，四舍五入
        for (int i = 0; i < (int) (star + 0.5); i++) {
            starIndex = i;
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_on);
            linearStat.addView(iv);
        }

        //不够5星的用默认图片补全
        int unstarIndex =
                starIndex == -1 ? 5 : 5 - (starIndex + 1);
        // Empty stars pad the bar to five. With 3 filled, starIndex is 2, giving 5-(2+1)=2
        // empties; with none filled, 5 empties. A level above 5 gives a negative count, so no
        // empties are added.
        for (int i = 0; i < unstarIndex; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_no);
            linearStat.addView(iv);
        }

        tvName.setText(evaluate.user_name);
        // insert_time is in seconds and is multiplied by 1000 before DateUtils.transFromLong
        // formats it.
        tvTime.setText(DateUtils.transFromLong(Long.parseLong(evaluate.insert_time) * 1000));
        tvMsg.setText(evaluate.detail_eval);

        return convertView;
    }

}
