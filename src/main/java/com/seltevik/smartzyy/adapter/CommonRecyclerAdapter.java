/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row into the shared
 * ViewHolder and hands each list element to the subclass's convert for binding. The list passed in
 * is kept by reference, not copied, and the add and update methods change it and then redraw the
 * whole list. The protected click listener is only stored here; invoking it is left to convert.
 */
package com.seltevik.smartzyy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected OnItemClickListener mOnItemClickListener;//点击事件监听器
    protected Context mContext; //上下文
    protected List<T> mDatas;   //数据源
    protected LayoutInflater mInflater; //视图加载器
    private int mLayoutId;  //layout布局的Id

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param datas   数据源
     * @param LayoutId    layout布局的Id
     */
    public CommonRecyclerAdapter(Context context, List<T> datas, int LayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        setDatas(datas);
        this.mLayoutId = LayoutId;
    }

    /**
     * 设置或者更新数据源
     *
     * @param datas 新的数据源，为null时使用空列表
     */
    public void setDatas(List<T> datas) {
        // A null list becomes a new empty one, so getItemCount and the add methods never meet
        // null.
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
    }

    /**
     * 向数据集添加一条数据
     *
     * @param data 新的数据项
     */
    public void addItem(T data) {
        // Adds to the list object the caller supplied, so the caller sees the change too; a
        // fixed-size list such as one from Arrays.asList throws here.
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * 向数据集添加多条数据
     *
     * @param datas 新的数据项列表
     */
    public void addItems(List<T> datas) {
        // Passing null throws NullPointerException from addAll, unlike setDatas, which accepts
        // null.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 改变当前数据集，并刷新UI
     *
     * @param datas 新的数据集合
     */
    public void updateData(List<T> datas) {
        setDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout params of the XML root.
        View itemView = mInflater.inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes straight into mDatas, so the list must not change without a matching
        // notify call.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T bean);


}
