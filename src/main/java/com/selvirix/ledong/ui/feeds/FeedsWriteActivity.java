/*
 * Screen for posting a feed entry with text, up to four pictures and an optional course label. The
 * four picture slots form a chain: only the first is shown at start, each slot points to the next,
 * and each picture view's tag is read as its picture value, null when empty. The course list is
 * loaded with getPunchList and allows at most one selected entry. On the deploy button, the
 * picture tags are joined with "||"; the post goes to updateTrend when the selected entry has a
 * punch_id other than "0", otherwise to sendTrend. The shared callback closes the progress dialog
 * and finishes the screen on success.
 */
package com.selvirix.ledong.ui.feeds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.punch.EntityPunch;
import com.selvirix.ledong.interfaces.IBaseActivity;
import com.selvirix.ledong.lib.ui.BasicItem;
import com.selvirix.ledong.lib.ui.UploadPicImageView;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.util.CU;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态的界面
 *
 */
public class FeedsWriteActivity extends BaseActivity implements IBaseActivity, View.OnClickListener {

    private static final int MAX_PIC_SIZE = 4;// 最多能添加四张图片
    private BaseCallback mPunchCallback;

    /**
     * The three arrays are indexed by slot 0 to 3, and index i in each belongs to the same
     * container.
     */
    private UploadPicImageView[] mPicList = new UploadPicImageView[MAX_PIC_SIZE];

    private ImageView[] mDelPicList = new ImageView[MAX_PIC_SIZE];

    private RelativeLayout[] mPicContainerList = new RelativeLayout[MAX_PIC_SIZE];

    /**
     * Index of the slot tapped last. onActivityResult sends every result to this slot, so it must
     * be set before the started activity returns.
     */
    private int tag = 0;

    /**
     * The chosen course entry, or null. It is compared by reference, so entries replaced by a
     * reload of mData no longer match it.
     */
    private EntityPunch.ListEntity selectedEntity = null;
    private List<EntityPunch.ListEntity> mData = new ArrayList<>();
    private ListView mCourseList;
    private BaseAdapter mAdapter;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.write_feeds);
        addLeftBtn(12);
        addRightBtn(25, getString(R.string.deploy));
        addCenter(31, getString(R.string.write_feeds));

        CameraFacade mCameraFacade = CameraFacade.getInstance().init(this);
        mCameraFacade.setIsOutput(true);
        LinearLayout mContainer = (LinearLayout) getView(R.id.upload_pic_container);
        for (int i = 0; i < MAX_PIC_SIZE; i++) {
            // The container's child order is fixed: child 0 is the picture view and child 1 the
            // delete icon. The slot index becomes the tag of the container and of the delete icon,
            // so onClick can find the slot.
            mPicContainerList[i] = (RelativeLayout) mContainer.getChildAt(i);
            mPicList[i] = (UploadPicImageView) mPicContainerList[i].getChildAt(0);
            mDelPicList[i] = (ImageView) mPicContainerList[i].getChildAt(1);
            mPicContainerList[i].setTag(i);
            mDelPicList[i].setTag(i);
            mPicList[i].initView(mCameraFacade, this);
            mPicContainerList[i].setOnClickListener(this);
            mPicContainerList[i].setVisibility(View.INVISIBLE);
            mDelPicList[i].setOnClickListener(this);
        }
        // Links slot i to slot i+1 for i from 0 to 2; the last slot has no next view.
        for (int i = 0; i < MAX_PIC_SIZE - 1; i++) {
            mPicList[i].setNextView(mPicList[i + 1]);
        }
        //只展示第一个，其余的通过事件依次展示出来
        mPicList[0].showParent();
        initViews();
        initData();
    }

    public static void startIntent(final Context context, final Bundle bundle) {
        CU.startIntent(context, bundle, FeedsWriteActivity.class);
    }

    @Override
    public void onClick(final View v) {
        // Only containers and delete icons carry this listener. An ImageView is handled as a
        // delete icon, which clears its slot and then rearranges the later slots.
        if (v instanceof ImageView) {
            tag = (Integer) v.getTag();
            mPicList[tag].resetView();
            resetPicContainers(tag);
        } else if (v instanceof RelativeLayout) {
            tag = (Integer) v.getTag();
            mPicList[tag].onClick(v);
        }
    }

    private void resetPicContainers(final int tag) {
        // Slot 3 is the last of four, so clearing it leaves no later slots to adjust. For example,
        // clearing slot 1 visits slots 2 and 3: an empty slot is hidden, and a filled one makes
        // the slot before it call getNext.
        if (tag != 3) {
            for (int i = tag + 1; i < MAX_PIC_SIZE; i++) {
                if (mPicList[i].getTag() == null) {
                    mPicList[i].hideParent();
                } else {
                    mPicList[i - 1].getNext();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // There is no request-code check, so every result goes to the slot held in tag.
        mPicList[tag].onActivityResult(requestCode, resultCode, data);
    }

    public void initViews() {
        mCourseList = (ListView) getView(R.id.course_list);
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Object getItem(final int position) {
                return mData.get(position);
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(FeedsWriteActivity.this).inflate(R.layout.item_punch, parent, false);
                }
                EntityPunch.ListEntity mEntity = mData.get(position);
                BasicItem mView = (BasicItem) convertView;
                mView.setTitle(mEntity.train_name);
                // The check icon is selected only for the entry that is the same object as
                // selectedEntity.
                mView.findViewById(R.id.right_img).setSelected(selectedEntity == mEntity);
                return convertView;
            }
        };

        mCourseList.setAdapter(mAdapter);
        mCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntityPunch.ListEntity mEntity = mData.get(position);
                // Tapping the selected entry clears the choice and tapping another replaces it, so
                // at most one entry is selected.
                selectedEntity = (selectedEntity == mEntity) ? null : mEntity;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initData() {
        mPunchCallback = new BaseCallback(this) {
            @Override
            public void onSuccess(String response) throws Exception {

                FeedsWriteActivity.this.dismissProgDialog();
                showToast(selectedEntity == null ? R.string.update_punch_success : R.string.send_punch_success);
                FeedsWriteActivity.this.finish();
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                // On failure, or on a response without the success code, only the progress dialog
                // is closed, so the screen stays open for another try.
                super.onFailure(exception, message);
                FeedsWriteActivity.this.dismissProgDialog();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                FeedsWriteActivity.this.dismissProgDialog();
            }
        };

        // TypeToken keeps the generic type BaseEntityBody<EntityPunch> so the callback can parse
        // the wrapped body.
        Type _type = new TypeToken<BaseEntityBody<EntityPunch>>() {
        }.getType();

        mController.getPunchList(new GenericCallbackForObj<EntityPunch>(this, _type) {
            @Override
            public void onSuccessForObj(EntityPunch body) throws Exception {

                // The list is cleared and refilled instead of replaced, so the adapter keeps
                // reading the same mData.
                mData.clear();
                mData.addAll(body.list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 发布按钮的点击事件
     */
    @Override
    public void onRightBtnClick(final int type) {
        String content = ((EditText) getView(R.id.content)).getText().toString();
        final String picList;
        String _s = "";
        // Example: with pictures only in slots 0 and 1, slot 0 adds its tag and "||" because slot
        // 1 has a tag, and slot 1 adds its tag without a separator because slot 2 is empty, giving
        // "p0||p1".
        for (UploadPicImageView img : mPicList) {
            if (img.getTag() != null) {
                _s += img.getTag();
            }
            if (img.getNextView() != null && img.getNextView().getTag() != null) {
                _s += "||";
            }
        }
        picList = _s;

        // A post needs text or at least one picture. If both are empty, a warning is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(picList)) {
            showToast(UIUtils.getString(R.string.content_pic_empty_warn));
            return;
        }

        showProgDialog(5);
        String labelname = "";
        if (selectedEntity != null) {
            labelname = selectedEntity.train_name;
        }
        // An entry whose punch_id trims to "0" is posted as if nothing were selected, through
        // sendTrend with an empty third argument.
        if (selectedEntity != null && !selectedEntity.punch_id.trim().equals("0")) {
            mController.updateTrend(content, picList, selectedEntity.punch_id, labelname, mPunchCallback);
        } else {
            mController.sendTrend(content, picList, "", mPunchCallback);
        }
    }
}
