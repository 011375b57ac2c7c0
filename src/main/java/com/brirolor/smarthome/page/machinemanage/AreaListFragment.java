/*
 * Base for LAN list pages under machine management. It reads an Equipment from the arguments, sets
 * up a titled toolbar, pull-to-refresh and a text list, then calls the subclass's load. The
 * subclass answers asynchronously with showItems or showFail; both close the loading dialog before
 * checking isAlive. Pull-to-refresh calls load again with the same equipment, and row taps reach
 * onItemClick with the row index.
 */
package com.brirolor.smarthome.page.machinemanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机管理下各列表页（局域网）的基类：标题、下拉刷新的文字列表；子类在 load 中查询，
 * 查到后调用 showItems，失败调用 showFail
 */
public abstract class AreaListFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Protected so subclasses can reuse it after the first load, for example to reload after an
     * edit.
     */
    protected Equipment mEquipment;
    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl;
    private TextView tv_empty;
    private final List<String> mItems = new ArrayList<>();
    private ItemAdapter mAdapter;

    protected static Bundle createArgs(Equipment equipment) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", equipment);
        return args;
    }

    protected abstract String getTitle();

    /**
     * 通过局域网查询列表
     */
    protected abstract void load(Equipment equipment);

    /**
     * 点击了第 position 项，默认不处理
     */
    protected void onItemClick(int position) {
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_area_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Read before load is called, so load always receives the equipment from createArgs;
        // missing arguments throw here.
        mEquipment = (Equipment) getArguments().getSerializable("equipment");
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(getTitle());
        // Only the back button is used.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        srl = findView(R.id.srl);
        srl.setOnRefreshListener(this);
        tv_empty = findView(R.id.tv_empty);
        RecyclerView rcv = findView(R.id.rcv_list);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        rcv.setAdapter(mAdapter);
        // The dialog opens only for the first load; onRefresh relies on the swipe indicator
        // instead.
        LoadingUtil.showLoadingDialog(getContext());
        load(mEquipment);
    }

    @Override
    public void onRefresh() {
        load(mEquipment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * items must not be null, because addAll would throw. The dialog is closed before the alive
     * check, so it is dismissed even when the page has already closed.
     */
    protected void showItems(List<String> items) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) {
            return;
        }
        srl.setRefreshing(false);
        // Replaces the whole list. An empty items list shows tv_empty.
        mItems.clear();
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
        tv_empty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * On failure the list keeps its previous rows, and only a message built from errCode is shown.
     */
    protected void showFail(int errCode) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) {
            return;
        }
        srl.setRefreshing(false);
        showShort("查询失败：" + SmartHomeAreaUtil.getErrMsg(errCode));
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_list, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.tv_name.setText(mItems.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index at bind time. A subclass that keeps parallel lists
                    // must keep them in the same order as items.
                    onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_name;

            Holder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
