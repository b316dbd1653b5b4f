/*
 * Lists a channel's playback sources as numbered rows and reports a pick through
 * ItemClickListener. The adapter keeps the list it is given, and setItems refills that same list
 * before redrawing. Each bind labels the row by its position, installs focus styling, and wires a
 * click listener and a DPAD_CENTER key listener that both pass the position on. The key path also
 * records the position in selectedIndex.
 */
package com.cynoza.tv.ui.menu.adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.cynoza.tv.R;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;

import java.util.List;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceViewHolder> {

    private static final String TAG = "SourceAdapter";
    /**
     * Shared with the caller: setItems changes the very list that was passed to the constructor.
     */
    private List<ChanSourceModel> sources;
    private ChanInfoModel channelInfo;
    /**
     * Written by setSelectedIndex and by a DPAD_CENTER press on a row. Binding does not read it
     * for styling.
     */
    private int selectedIndex;
    private ItemClickListener itemClickListener;

    public SourceAdapter(List<ChanSourceModel> channelSource) {
        sources = channelSource;
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0 to size-1. For
     * example, position 3 of a three-entry list gives null. A null entry also comes back as null.
     */
    public ChanSourceModel getItem(int position) {
        if (sources != null && position >= 0 && position < sources.size()) {
            return sources.get(position);
        }
        return null;
    }

    public void setItems(List<ChanSourceModel> items) {
        // Null or empty input is ignored, and the current sources stay in place. The list given to
        // the constructor, updated and passed back, is already in place: clearing it would empty it.
        if (items != null && items.size() > 0) {
            if (items != sources) {
                sources.clear();
                sources.addAll(items);
            }
            // Also runs when the same list is passed back, so edits the caller already made to it
            // are redrawn.
            notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //一些 view 的具体初始化
        View itemView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.item_setting, parent, false);
        return new SourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder viewHolder, int position) {
        ChanSourceModel source = sources.get(position);
        // A null entry gets no label and no listeners, not those a recycled row had.
        if (source == null) {
            viewHolder.titleText.setText("");
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setOnKeyListener(null);
            return;
        }
        // Labels come from the row index, not from the source: position 0 reads 源1 and position 2
        // reads 源3.
        viewHolder.titleText.setText(String.format("源%d", position+1));
        //设置 Text 颜色之类的
        //设置监听事件之类的
        viewHolder.setupFocus(position);
        // Both listeners capture this bind's position. Rebinding a recycled row replaces them, so
        // the row reports the index of its latest bind.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        // DPAD_CENTER is consumed whether or not a listener is set. This keeps the view from also
        // firing its click listener for the same key. Other keys return false, so focus moves as
        // usual.
        viewHolder.itemView.setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    selectedIndex = position;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    result = true;
                    break;
            }
            return result;
        });
    }

    @Override
    public int getItemCount() {
        return sources != null ? sources.size() : 0;
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SourceViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleText = itemView.findViewById(R.id.item_name);
        }


        public void setupFocus(int position) {
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    ((TextView)itemView.findViewById(R.id.item_name)).setTextColor(Color.BLACK);
                    itemView.findViewById(R.id.item_name).setBackgroundColor(Color.WHITE);
                } else {
                    ((TextView)itemView.findViewById(R.id.item_name)).setTextColor(Color.WHITE);
                    itemView.findViewById(R.id.item_name).setBackground(null);
                }

            });

        }

    }
}
