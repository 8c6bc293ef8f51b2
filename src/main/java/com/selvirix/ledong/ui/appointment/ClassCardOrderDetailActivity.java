/*
 * Shows a class-card course's detail with a paged list of its enrolled trainees. The header comes
 * from intent extras: cover image, name, state, time text and one row per scheduled class.
 * initData fills the header, then sets sub_id, page and num in params. requestTraineeList turns
 * those into a GET query string. Its callback fills the adapter, updates the trainee count, and
 * advances m_iIndex. Pull-to-refresh resets m_iIndex to 1, while load-more reuses whatever the
 * last success left, so the listener methods and the callback share params, m_iIndex and
 * m_iPageCount. A chat button appears only when a group id exists, and tapping a trainee opens
 * that trainee's customer detail.
 */
package com.selvirix.ledong.ui.appointment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.TraineeListAdapter;
import com.selvirix.ledong.chatui.ExtChatActivity;
import com.selvirix.ledong.entity.home.EntityCoachSkuList;
import com.selvirix.ledong.entity.training.EntityTraineeList;
import com.selvirix.ledong.entity.training.EntityTraineeListBody;
import com.selvirix.ledong.entity.training.EntityUserList;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.customer.CourseCustomerDetailActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.views.HomeXListView;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课时卡订单详情
 */
public class ClassCardOrderDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private String train_id;
    /**
     * Unchecked cast of a serializable extra. When it is absent the value is null and no schedule
     * rows are drawn.
     */
    private List<EntityCoachSkuList.CoachSkulistEntity.TrainDateEntity> class_info;
    private String group_id;
    private String home_page_pic;
    private String train_name;
    private String train_state_str;
    private TextView mTVTime;
    private String time_and_hours;
    private TextView mTVStudentCount;
    private LinearLayout llCourseInfo;
    private HomeXListView listView;
    private TextView mTVChat;
    private TextView mTVCourseState;
    private TextView mTVCourseName;
    private ImageView mDetailHomePic;
    private TraineeListAdapter traineeListAdapter;
    /**
     * Next page to request, counting from 1. It is incremented only after a successful page.
     */
    private int m_iIndex = 1;
    /**
     * Computed only when page 1 loads, from the total count in the response.
     */
    private int m_iPageCount;// 列表总页数
    private int m_iPageSize = 10;// 每页请求条目
    /**
     * Reused across requests: sub_id is set once, while page and num are overwritten before each
     * call.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private BitmapUtils mBitmapUtils;
    private ImageView mIVBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_classcardorder_detail);
        handleIntent();
        initViews();
        initData();
    }

    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            train_id = bundle.getString("train_id");
            group_id = bundle.getString("group_id");
            train_name = bundle.getString("train_name");
            train_state_str = bundle.getString("train_state_str");
            home_page_pic = bundle.getString("home_page_pic");
            time_and_hours = bundle.getString("time_and_hours");
            class_info = (List<EntityCoachSkuList.CoachSkulistEntity.TrainDateEntity>) bundle.getSerializable("class_info");
        }
    }

    private void initViews() {
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this, R.drawable.default_banner);
        mIVBack = (ImageView) getView(R.id.coach_iv_left);
        mDetailHomePic = (ImageView) getView(R.id.iv_course_detail);
        mTVCourseName = (TextView) getView(R.id.tv_course_name);
        mTVCourseState = (TextView) getView(R.id.tv_state);
        mTVChat = (TextView) getView(R.id.tv_chat);
        mTVStudentCount = (TextView) getView(R.id.tv_student_count);
        mTVTime = (TextView) getView(R.id.tv_time);
        llCourseInfo = (LinearLayout) getView(R.id.ll_course_info);
        listView = (HomeXListView) getView(R.id.lv_trainee_list);
        traineeListAdapter = new TraineeListAdapter(this);
        listView.setAdapter(traineeListAdapter);
        // Load-more stays off until the first page arrives and turns it on.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 第0项为列表头
                if (position != 0) {
                    // The adapter index is position minus one; tapping list position 1 opens
                    // adapter item 0.
                    EntityUserList data = (EntityUserList) traineeListAdapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    CourseCustomerDetailActivity.startIntent(ClassCardOrderDetailActivity.this, bundle);
                }
            }
        });
        mIVBack.setOnClickListener(ClassCardOrderDetailActivity.this);
        mTVChat.setOnClickListener(ClassCardOrderDetailActivity.this);
    }

    private void initData() {
        initClassInfo();
        params.put("sub_id", train_id);
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        initData(params);
    }

    private void initClassInfo() {
        mBitmapUtils.display(mDetailHomePic, home_page_pic);
        mTVCourseName.setText(train_name);
        mTVCourseState.setText(train_state_str);
        // The chat entry is hidden when group_id is null or empty, since there is no group to
        // open.
        mTVChat.setVisibility((TextUtils.isEmpty(group_id)) ? View.GONE : View.VISIBLE);
        mTVTime.setText(time_and_hours);
        // Old rows are cleared first so that calling this again does not duplicate the schedule.
        llCourseInfo.removeAllViews();
        if (class_info != null) {
            for (int i = 0; i < class_info.size(); i++) {
                // Inflated without a parent, one row per TrainDateEntity, showing its time and
                // location.
                LinearLayout llTrainPlan = (LinearLayout) LayoutInflater.from(ClassCardOrderDetailActivity.this).inflate(R.layout.layout_mytrain_plan, null);
                EntityCoachSkuList.CoachSkulistEntity.TrainDateEntity classInfo = class_info.get(i);
                TextView time = (TextView) llTrainPlan.findViewById(R.id.tv_class_time);
                TextView place = (TextView) llTrainPlan.findViewById(R.id.tv_class_place);
                time.setText(classInfo.time);
                place.setText(classInfo.location);
                llCourseInfo.addView(llTrainPlan);
            }
            // The adapter only gets the course name when schedule data was passed in.
            traineeListAdapter.setCourse_name(train_name);
        }
    }

    private void initData(Map<String, String> params) {
        requestTraineeList(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chat:
                Intent intent = new Intent(ClassCardOrderDetailActivity.this, ExtChatActivity.class);
                // Passes group_id under the "userId" key together with chatType 2.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", group_id);
                startActivity(intent);
                break;
            case R.id.coach_iv_left:
                this.finish();
                break;

        }
    }

    private void requestTraineeList(Map<String, String> params) {
        showProgDialog(4);
        HttpTools http = HttpTools.getInstance();
        // Builds "?key=value&..." with each key and value URL-encoded. For example, page=1 and
        // num=10 give "?page=1&num=10&" plus sub_id, in HashMap iteration order.
        final StringBuilder sb = new StringBuilder("?");
        for (String key : params.keySet()) {
            String value = params.get(key);
            sb.append(encodeParam(key) + "=" + encodeParam(value) + "&");
        }
        final String url = "http://api.fitness.example/ffit_info/ffitlist/GetSkuUserList" + sb.toString();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure closes the dialog and stops both indicators. m_iIndex is unchanged, so
                // the next load asks for the same page again.
                dismissProgDialog();
                stopLoad();
            }

            @SuppressLint("NewApi")
            @Override
            public synchronized void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String json = responseInfo.result;
                if (json != null) {
                    EntityTraineeList coach = GsonQuick.fromJsontoBean(json, EntityTraineeList.class);
                    if (coach != null && coach.head.retCode == 0) {
                        EntityTraineeListBody body = coach.body;
                        if (body != null) {
                            if (m_iIndex <= 1) {
                                // Rounds up. A sum of "23" with page size 10 gives 23 % 10 = 3,
                                // not 0, so the count is 23 / 10 + 1 = 3 pages. A non-numeric sum
                                // throws NumberFormatException.
                                m_iPageCount = (Integer.parseInt(body.sum) % m_iPageSize == 0) ?
                                        (Integer.parseInt(body.sum) / m_iPageSize) : (Integer.parseInt(body.sum) / m_iPageSize + 1);
                                traineeListAdapter.clear();
                            }
                            if (m_iIndex == 1) {
                                traineeListAdapter.clear();
                            }
                            // New rows are appended, so later pages extend the list built from
                            // page 1.
                            traineeListAdapter.addAll(body.list);
                            listView.setPullLoadEnable(true);
                            // After page 1 loads m_iIndex is 2, which is the page the next
                            // load-more request asks for.
                            ++m_iIndex;
                            mTVStudentCount.setText(String.format("学员名单（%s人）", body.sum));
                        }
                    } else if (coach != null && coach.head.retCode == 110000) {
                        // 登录失效
                        Constant.ISLOGIN=false;
                        // Clears the global login flag and stored user info, then calls isCoach on
                        // the app context. The list is left untouched.
                        AppContext.getInstance().userInfo=null;
                        AppContext.getInstance().isCoach();
                    }else {
                        // Any other code, or a response that failed to parse, hides the list and
                        // stops paging.
                        listView.setVisibility(View.GONE);
                        listView.setPullLoadEnable(false);
                    }
                }
                stopLoad();
                // With 3 pages, m_iIndex reaches 4 after the third page, which is greater than 3,
                // so load-more turns off. The same check runs when the body is null.
                if (m_iIndex > m_iPageCount) {
                    listView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the callback recompute the page count and clear the adapter
        // before adding rows.
        m_iIndex = 1;
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        initData(params);
    }

    @Override
    public void onLoadMore() {
        // Requests the page that m_iIndex was advanced to by the last successful response.
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        initData(params);
    }

    private void stopLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null value into the text "null" before encoding.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this branch returns the raw
            // text only in theory.
            return String.valueOf(s);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a request-code-1 result comes back OK, the adapter is switched to state 2.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            traineeListAdapter.setState(2);
        }
    }
}
