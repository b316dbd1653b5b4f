/*
 * Shows 3000 rows labelled "0" to "2999" in a TvRecyclerView. onCreateView inflates the layout,
 * then onActivityCreated finds the list and attaches a MenuAdapter over the generated strings.
 */
package com.cynoza.tv.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynoza.tv.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class FragmentTest extends Fragment {
    private TvRecyclerView recyclerView;
    private static final String TAG = "FragmentTest";


    /**
     * Each label is the loop index turned into a string, so index 42 becomes "42". The initial
     * capacity equals the count, so the list never has to grow.
     */
    private List<String> createItems() {
        List<String> list = new ArrayList<>(3000);
        for (int i = 0; i < 3000; i++) {
            list.add(i + "");
        }
        return list;
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.menu_rv_owner);
        List<String> list = createItems();
        MenuAdapter adapter = new MenuAdapter(R.layout.item_menu_channel, list);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view inflated in onCreateView, which runs before this callback, so
        // initView can look up the recycler view in it.
        initView(getView());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_owner_menu, container, false);
    }


    /**
     * Binds each string directly to the row's name text with no other change.
     */
    static class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public MenuAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, String item) {
            holder.setText(R.id.m_channel_name_tv, item);
        }
    }
}
