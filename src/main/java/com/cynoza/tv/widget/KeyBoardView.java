/*
 * A numeric keypad: inflates view_owner_keyboard and fills its RecyclerView with twelve key labels
 * in a three-column grid, giving rows 1-3, 4-6, 7-9 and a bottom row of delete, 0 and confirm.
 * Presses are not acted on here; a caller fetches the adapter with getKeyBoardAdapter and
 * registers an OnKeyBoardListener, which receives the key's position and label when D-pad center
 * or enter goes down on it.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.tv.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardView extends RelativeLayout {

    private Context context;
    private RecyclerView keyboardList;
    private List<String> keys;
    private KeyBoardAdapter adapter;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = inflate(context, R.layout.view_owner_keyboard, this);
        keyboardList = root.findViewById(R.id.keyboard_rv);
        // fillKeys must run first because the adapter keeps the list it is handed.
        fillKeys();
        adapter = new KeyBoardAdapter(keys, context);
        keyboardList.setAdapter(adapter);
        // Three spans turn the twelve labels into four rows of three in fillKeys order.
        GridLayoutManager gridlayout = new GridLayoutManager(context, 3);
        keyboardList.setLayoutManager(gridlayout);
    }

    private void fillKeys() {
        keys = new ArrayList<>();
        keys.add("1");
        keys.add("2");
        keys.add("3");
        keys.add("4");
        keys.add("5");
        keys.add("6");
        keys.add("7");
        keys.add("8");
        keys.add("9");
        // Position 9 is the delete key and position 11 the confirm key; listeners can tell them
        // apart by position or label.
        keys.add("删除");
        keys.add("0");
        keys.add("确认");
    }

    //keyboard adapter
    public static class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardViewHolder> {

        private List<String> keys;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Read at press time, so a listener set after binding still receives presses.
         */
        public OnKeyBoardListener keyListener;

        public KeyBoardAdapter(List<String> keys, Context context) {
            this.keys = keys;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyBoardViewHolder holder, int position) {
            holder.numberText.setText(keys.get(position));
            // Attached to the number TextView, so that view must hold focus for presses to
            // register; each rebind replaces the earlier listener.
            holder.numberText.setOnKeyListener((v, keyCode, event) -> {
                // Up events return false at once, so a press reports on its down event;
                // auto-repeat while the key is held sends further down events, each reported
                // again.
                if (event.getAction() == KeyEvent.ACTION_UP) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyListener != null) {
                        keyListener.onKeyClick(position, keys.get(position));
                    }
                    // Center and enter are consumed even when no listener is set.
                    return true;
                }
                return false;
            });
        }

        @NonNull
        @Override
        public KeyBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_keyboard_num, parent, false);
            return new KeyBoardViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        public void setOnKeyBoardListener(OnKeyBoardListener listener) {
            keyListener = listener;
        }

        public interface OnKeyBoardListener {
            void onKeyClick(int position, String key);
        }
    }

    static class KeyBoardViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootView;
        TextView numberText;

        public KeyBoardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.keyboard_ll_rootView);
            numberText = itemView.findViewById(R.id.keyboard_tv_num);
        }
    }

    public KeyBoardAdapter getKeyBoardAdapter() {
        return adapter;
    }
}
