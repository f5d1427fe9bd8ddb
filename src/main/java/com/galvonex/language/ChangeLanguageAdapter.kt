/*
 * Shows a list of language names in a RecyclerView and marks one row with a choice icon. The
 * marked row starts at the index of the saved language within AppLanguage.values(), so rows in
 * dataList are matched to that enum by position. Each tap reports the row to the optional
 * listener, moves the mark to that row and redraws the list.
 */
package com.galvonex.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener
import com.alnedex.im.R
import com.galvonex.common.AppContext

class ChangeLanguageAdapter(private val dataList: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * 点击监听器
     */
    private var listener: RecyclerItemClickListener.OnItemClickListener? = null

    /**
     * 设置条目的点击监听器
     * @param listener 点击事件监听器
     */
    fun setOnItemClickListener(listener: RecyclerItemClickListener.OnItemClickListener) {
        this.listener = listener
    }

    /**
     * 选中的位置，初始为当前语言
     */
    private var selectedIndex = AppLanguage.values().toList()
        .indexOf(LanguageManager.getSavedLanguage())

    /**
     * 创建条目的视图持有者。
     *
     * @param parent          父组件
     * @param viewType        类型
     * @return 条目的视图持有者
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_change_language_layout,
            parent,
            false
        )
        return MyViewHolder(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as MyViewHolder, position)
    }

    /**
     * 绑定条目内容
     *
     * @param holder   条目视图持有者
     * @param position 所在位置
     */
    fun bindItem(holder: MyViewHolder, position: Int) {
        holder.nameTv.text = dataList[position]
        // Visibility is set on every bind, not only for the selected row, because a recycled
        // holder may still show the icon from an earlier row.
        holder.iconIv.visibility = if (selectedIndex == position) View.VISIBLE else View.GONE
        //包名为空时改用另一套选中图标
        val context = AppContext.getApplication()
        if (context.packageName == ""){
            holder.iconIv.setBackgroundResource(R.drawable.oppo_lbs_choose_icon)
        }
        // The listener, if set, is told first; the mark then moves to this row, and
        // notifyDataSetChanged rebinds every row so the old mark disappears.
        holder.itemView.setOnClickListener { v ->
            if (listener != null) {
                listener!!.onItemClick(v, position)
            }
            selectedIndex = position
            notifyDataSetChanged() //刷新一次，更新选中的图标
        }
    }

    //自定义普通类型view持有者
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, on first access, and cached by lazy, so rebinding does not
         * repeat findViewById.
         */
        val nameTv: TextView by lazy {
            itemView.findViewById(R.id.tv_change_language_name)
        }
        val iconIv: View by lazy {
            itemView.findViewById(R.id.iv_change_language_choose)
        }
    }

}
