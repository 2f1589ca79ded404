/*
 * Shows products in a list, each row with a thumbnail, name, prices, discount and a promotion
 * countdown. getView inflates a row, caches its views in a ProductViewHolder kept as the view tag,
 * and clears a reused row with resetViewHolder. It then fills the row from the product at that
 * position. For online products, it compares the start and end times parsed by convertToDate with
 * now, choosing a countdown to the end, a countdown to the start, or an ended label.
 */
package com.jd.pet.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jd.pet.R;
import com.jd.pet.database.model.Product;
import com.jd.pet.utils.TimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private List<Product> products;
	private LayoutInflater mInflater = null;
	/**
	 * Glide request manager bound to the constructor's context, so image loads follow that
	 * context's lifecycle.
	 */
	private RequestManager glide;

	public ProductAdapter(Context con, List<Product> products) {
		super();
		this.mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.products = products;
		glide = Glide.with(con);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		// A new row builds its holder once and stores it in the tag. A recycled row takes the
		// holder back from the tag and is cleared first, so values from its earlier product do not
		// show.
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragment_market_product_item, null);
			holder.productImg = (ImageView) convertView
					.findViewById(R.id.productImg);
			holder.productName = (TextView) convertView
					.findViewById(R.id.productName);
			holder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.marketPrice);
			holder.productTimeTip = (TextView) convertView
					.findViewById(R.id.product_time_tip);
			// 设置商铺原价中间的线
			holder.marketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			holder.jdPrice = (TextView) convertView.findViewById(R.id.jdPrice);
			holder.productTime = (TimeTextView) convertView
					.findViewById(R.id.product_time);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
			resetViewHolder(holder);
		}
		if (products != null && products.size() > 0) {
			Product product = products.get(position);
			String productName = product.getProductName();
			// Names longer than 20 characters are cut to their first 20.
			holder.productName.setText(productName.length()>20?productName.substring(0, 20):productName);// 商品名称
			holder.jdPrice.setText("￥" + product.getJdPrice()); //京东价
			holder.marketPrice.setText("￥" + product.getMarketPrice());// 原价
			// The discount value is divided by ten and followed by 折.
			holder.discount.setText(product.getDiscount() / 10 + "折");// 折扣
			// Only products whose state is 1 get the time fields and the thumbnail; other rows
			// keep the cleared values.
			if (product.getState().intValue() == 1) {
				// 上线后计算商品的结束时间
				String endTime = product.getPromotionsEndTime();
				String startTime=product.getPromotionsStartTime();
				Date now,end,start;
				now = new Date();
				end = convertToDate(endTime);
				start=convertToDate(startTime);
				if (start == null || end == null) {
					// A missing or unreadable time shows no countdown.
					holder.productTimeTip.setText("");
				} else if (start.before(now) && end.after(now)) {
					// Inside the promotion window, the time left is split into hours, minutes and
					// seconds; 3,725,000 ms left gives 1 h 2 min 5 s.
					long time;
					holder.productTimeTip.setText(R.string.remain_time);// 商品剩余时间
					time = end.getTime() - now.getTime();
					long hour = time / (1000 * 60 * 60);
					long minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
					long second = ((time % (1000 * 60 * 60)) % (1000 * 60))
							/ 1000;
					// 大于100小时按天计算
					if (hour < 100) {
						// Under 100 hours the TimeTextView is started and handed the three values.
						// From 100 hours on it shows whole days instead, so 130 hours gives 5天以上.
						if (!holder.productTime.isRun()) {
							holder.productTime.setRun(true);
						}
						holder.productTime.setTimes(new long[] { hour, minutes,
								second });
					} else {
						long day = hour / 24;
						holder.productTime.setText(day + "天以上");
					}

				} else if(start.after(now)) {
					// Before the start, the same split is applied to the time until the start.
					holder.productTimeTip.setText(R.string.no_start);// 距开始时间
					long time,hour,minutes,second;
					time = start.getTime() - now.getTime();
				    hour = time / (1000 * 60 * 60);
					minutes = (time % (1000 * 60 * 60)) / (1000 * 60);
					second = ((time % (1000 * 60 * 60)) % (1000 * 60))
							/ 1000;
					// 大于100小时按天计算
					if (hour < 100) {
						if (!holder.productTime.isRun()) {
							holder.productTime.setRun(true);
						}
						holder.productTime.setTimes(new long[] { hour, minutes,
								second });
					} else {
						long day = hour / 24;
						holder.productTime.setText(day + "天以上");
					}
				}else{
					// Reached once the end has passed, or when the start equals now to the
					// millisecond; the countdown is stopped and cleared.
					holder.productTime.setRun(false);
					holder.productTimeTip.setText(R.string.time_end);
					holder.productTime.setText("");
				}
				// 加载图片
				loadImageAsync(product.getThumbnails(), holder.productImg,
						R.drawable.image_download_ing);
			}
		}

		return convertView;
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date convertToDate(String time){
		// Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A null input or a
		// parse failure returns null, which getView treats as no countdown.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = time == null ? null : sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	private String convertToString(Date date) {
		// Uses the same pattern as convertToDate.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	protected void loadImageAsync(String url, ImageView imageView,
			int placeholderResId) {
		// A null or blank URL returns without touching the view, so a reused row keeps the empty
		// image set by resetViewHolder.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		DrawableTypeRequest<String> request = glide.load(url);
		// A placeholder id of 0 means no placeholder and no change to animation.
		if (placeholderResId != 0) {
			request.placeholder(placeholderResId).dontAnimate();
		}
		request.into(imageView);
	}

	protected void resetViewHolder(ProductViewHolder holder) {
		// Empties the cached fields of a recycled row and stops its running countdown before it is
		// refilled.
		holder.productImg.setImageBitmap(null);
		holder.discount.setText("");
		holder.marketPrice.setText("");
		holder.jdPrice.setText("");
		holder.productName.setText("");
		holder.productTime.setText("");
		holder.productTime.setRun(false);
	}

	/**
	 * Row views looked up once per inflated row and reused through the view tag.
	 */
	private class ProductViewHolder {
		public ImageView productImg;
		public TextView productName;
		public TextView discount;
		public TextView marketPrice;
		public TextView productTimeTip;// 商品时间描述
		public TextView jdPrice;
		public TimeTextView productTime;
	}

}
