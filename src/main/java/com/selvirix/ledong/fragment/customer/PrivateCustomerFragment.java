/*
 * Lists customers page by page and opens a detail screen for the tapped one. loadData requests a
 * page with type code 1 or 2 from isPrivate, and handleSuccess appends that page's customers to
 * mData. The item click passes the customer and the same flag to the detail screen, so subclasses
 * switch the whole flow by overriding isPrivate.
 */
package com.selvirix.ledong.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selvirix.ledong.adapter.customer.CustomerAdapter;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.customer.EntityCustomer;
import com.selvirix.ledong.fragment.BasePullLoadFragment;
import com.selvirix.ledong.ui.customer.CourseCustomerDetailActivity;
import com.selvirix.ledong.ui.customer.CustomerDetailActivity;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class PrivateCustomerFragment extends BasePullLoadFragment {

	/**
	 * Overridden to false by the course customer list, and this changes the request type, the
	 * extra sent to the detail screen and which detail screen opens.
	 */
	protected boolean isPrivate() {
		return true;
	}

    @Override
	protected int getLayoutResource() {
		return R.layout.frg_customer_list;
	}

    @Override
	protected void initViews() {
		// The type token lets the callback parse the response body as EntityCustomer.
		Type _type = new TypeToken<BaseEntityBody<EntityCustomer>>() {}.getType();
		initCallback(_type);
	}

	@Override
	protected BaseAdapter initAdapter() {
		CustomerAdapter adapter = new CustomerAdapter(mContext, mData, R.layout.item_private_customer);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a customer, so it is ignored and later positions are shifted
				// down by one to index mData.
				if (position != 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) mData.get(position - 1));
					bundle.putBoolean("is_private", isPrivate());
					if (isPrivate()) {
						CustomerDetailActivity.startIntent(mContext, bundle);
					} else {
						CourseCustomerDetailActivity.startIntent(mContext, bundle);
					}
				}
			}
		});
		return adapter;
	}

	@Override
    protected void loadData() {
        // Uses the same 1 or 2 type code as the detail request.
        mController.getUserList(getPage(), getNum(), isPrivate() ? 1 : 2, getCallback());
    }

    @Override
	protected void handleSuccess(Object obj) {
		EntityCustomer body = (EntityCustomer) obj;
		List<EntityCustomer.EntityCustomerItem> mCustomerList = body.list;
		// Appends to mData, the list the adapter was built over, without clearing it first.
		mData.addAll(mCustomerList);
	}

	@Override
	protected View getEmptyView() {
		return rootView.findViewById(R.id.ll_nocoach);
	}
}
