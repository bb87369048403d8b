/*
 * Shows the outcome of a paid order from an OrderBean passed in the intent as "data". initView
 * sets the payment-method line from the "type" extra and attaches an adapter that wraps mData;
 * initData then fills the receiver, total, order code and time fields and copies the order's items
 * into that same list before notifying the adapter, which renders one row per item.
 */
package com.hx.health.activity.mall;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.adapter.QuickAdapter;
import com.hx.health.bean.OrderBean;
import com.hx.health.utils.ImgLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 支付结果
 */
public class PaymentResultsActivity extends BaseActivity {

	private TextView paytypeTxt, nameTxt, phoneTxt, addressTxt, orderNumTxt, totalpriceTxt, orderTimeTxt;
	private RecyclerView mRecycleView;

	private int type;
	/**
	 * Shared by reference with MyQuickAdapter, so rows change only when this list is filled and
	 * notifyDataSetChanged is called.
	 */
	private List<OrderBean.ItemsBean> mData = new ArrayList<>();
	private MyQuickAdapter myQuickAdapter;
	private OrderBean orderData;

	@Override
	public int getContentView() {
		return R.layout.activity_payresult;
	}

	@Override
	protected void initView() {
		setTitleStr("确认支付");

		type = getIntent().getIntExtra("type", 0);
		paytypeTxt = findViewById(R.id.paytypeTxt);
		// Only type 1 is shown as WeChat Pay; 0, a missing extra or any other value shows Alipay.
		if (type == 1) {
			paytypeTxt.setText("支付方式：微信支付");
		} else {
			paytypeTxt.setText("支付方式：支付宝支付");
		}

		nameTxt = findViewById(R.id.nameTxt);
		phoneTxt = findViewById(R.id.phoneTxt);
		addressTxt = findViewById(R.id.addressTxt);
		orderNumTxt = findViewById(R.id.orderNumTxt);
		totalpriceTxt = findViewById(R.id.totalpriceTxt);
		orderTimeTxt = findViewById(R.id.orderTimeTxt);
		mRecycleView = findViewById(R.id.recyclerView);
		// A span count of 1 lays the items out as a single vertical column.
		mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 1));
		myQuickAdapter = new MyQuickAdapter(mData);
		mRecycleView.setAdapter(myQuickAdapter);
	}

	@Override
	protected void initData() {
		// The text views and adapter used below are the ones found in initView; these fields are
		// filled once here and not refreshed later.
		orderData = (OrderBean) getIntent().getSerializableExtra("data");
		nameTxt.setText(orderData.getReceiver());
		phoneTxt.setText(orderData.getMobile());
		addressTxt.setText(orderData.getAddress());
		totalpriceTxt.setText("实际支付:￥" + orderData.getSums());
		orderNumTxt.setText("订单编号：" + orderData.getCode());
		orderTimeTxt.setText("下单时间：" + orderData.getCreatetime());

		mData.addAll(orderData.getItems());
		myQuickAdapter.notifyDataSetChanged();
	}

	public class MyQuickAdapter extends QuickAdapter<OrderBean.ItemsBean> {

		public MyQuickAdapter(List<OrderBean.ItemsBean> data) {
			super(data);
		}

		@Override
		public int getLayoutId(int viewType) {
			return R.layout.item_payresult;
		}

		@Override
		public void convert(VH holder, OrderBean.ItemsBean data, final int position) {
			ImageView picImg = (ImageView) holder.getView(R.id.picImg);
			TextView contentTxt = (TextView) holder.getView(R.id.contentTxt);
			TextView priceTxt = (TextView) holder.getView(R.id.priceTxt);

			// Price and quantity share one line, e.g. price 9.9 and amount 2 give "￥9.9   数量:x2".
			priceTxt.setText("￥" + data.getGoodsprice() + "   数量:x" + data.getGoodsamount());
			// The product text comes from the second element of getGoodsid(), so that list needs
			// at least two entries or get(1) throws IndexOutOfBoundsException.
			contentTxt.setText((CharSequence) data.getGoodsid().get(1));

			// Only the first image is shown, with a corner radius of 12. An empty array clears the
			// image view.
			if (data.getGoodsimages().length > 0) {
				ImgLoad.LoadImgCornerRadius(data.getGoodsimages()[0], picImg, 12);
			} else {
				picImg.setImageDrawable(null);
			}
		}

	}

}
