/*
 * Binds one programme schedule row with its time and name; the tip label appears only when the tip
 * text is exactly "直播中".
 */
package com.cynoza.tv.ui.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.base.BaseRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.tv.cache.model.ProgramModel;

public class LiveProgramAdapter extends BaseRecyclerViewAdapter<ProgramModel> {

    public LiveProgramAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_program;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder holder, ProgramModel data, int position) {
        if (data == null) return;
        holder.getHelper().setText(R.id.m_item_program_time_tv, data.getTime())
                .setText(R.id.m_item_program_name_tv, data.getName());
        TextView tipView = holder.getHelper().getView(R.id.m_item_program_tip_tv);
        // Calling equals on the literal keeps a null tip from throwing, and any other text, null
        // included, hides the label.
        if ("直播中".equals(data.getTip())) {
            tipView.setText(data.getTip());
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }
}
