/*
 * Binds VIP products to rows and picks a discount layout for products that carry an original
 * price. The price from PriceFormatter.formatFenToYuan is followed by the yuan unit, and
 * everything except that unit is enlarged.
 */
package com.cynoza.tv.ui.login;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.base.app.PriceFormatter;
import com.tv.base.app.StringUtils;
import com.tv.cache.model.VipProductModel;

public class VipProductAdapter extends BaseRecyclerViewAdapter<VipProductModel> {

    public VipProductAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the position, which onCreateViewHolder hands to getLayoutId.
        return position;
    }

    @Override
    public int getLayoutId(int position) {
        // A non-empty originalPrice picks the discount layout, which holds the original-price view
        // that bindItem fills.
        VipProductModel model = getItem(position);
        if (StringUtils.isNotEmpty(model.originalPrice)) {
            return R.layout.item_vip_discount;
        }
        return R.layout.item_vip;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder holder, VipProductModel data, int position) {
        SpannableString spanText = new SpannableString(PriceFormatter.formatFenToYuan(data.price) + "元");
        // The span runs from 0 to length - 1, so only the trailing unit keeps its normal size. If
        // the formatter returned 19.9, the text 19.9元 would have 36 dp on "19.9" only.
        spanText.setSpan(new AbsoluteSizeSpan(36, true), 0, spanText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.getHelper()
                .setText(R.id.tv_vip_price, spanText)
                .setText(R.id.tv_vip_name, data.name)
                .setText(R.id.tv_vip_desc, data.description);
        try {
            // Only discount rows have vip_original_price_tv. The original price is shown as
            // stored, with no formatter, and struck through. Any exception here is swallowed, and
            // the row keeps what was bound above.
            if (StringUtils.isNotEmpty(data.originalPrice)) {
                TextView view = holder.getHelper().getView(R.id.vip_original_price_tv);
                view.setText("原价" + data.originalPrice + "元");
                view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (Exception e) {
        }
    }
}
