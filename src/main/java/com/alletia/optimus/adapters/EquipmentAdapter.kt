package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.databinding.RowEquipmentBinding
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.setString

class EquipmentAdapter(
    private val listener: EquipmentListener
) : RecyclerView.Adapter<EquipmentAdapter.ViewHolder>() {
    interface EquipmentListener {
        fun onClick(item: Equipment)
        fun hasData(hasItems: Boolean)
    }

    private val mItems = mutableListOf<Equipment>()
    val items: List<Equipment>
        get() = mItems

    fun setItems(items: List<Equipment>) {
        // The diff must run before mItems is cleared, since the callback holds mItems as the old
        // list.
        val result = DiffUtil.calculateDiff(EquipmentDiffCallback(mItems, items))
        mItems.clear()
        mItems.addAll(items)
        // hasData is called on every setItems, even when emptiness did not change, and it runs
        // before the row updates are dispatched.
        listener.hasData(mItems.isNotEmpty())
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = RowEquipmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): Equipment {
        return items[position]
    }

    inner class EquipmentDiffCallback(private val oldList: List<Equipment>, private val newList: List<Equipment>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            // Two entries with the same ip count as one item, so a renamed device at the same ip
            // is rebound in place rather than replaced.
            return oldList[oldIndex].ip == newList[newIndex].ip
        }

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return oldList[oldIndex] == newList[newIndex]
        }
    }

    inner class ViewHolder(private val b: RowEquipmentBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: Equipment) = with(b) {
            equipName.setString(item.name)
            equipAddress.setString(item.ip)
            // The area number is formatted into the area_num string resource, with item.area as
            // its argument.
            areaNum.setText(root.context.getString(R.string.area_num, item.area))
            root.setOnClickListener {
                listener.onClick(item)
            }

            return@with this
        }
    }
}
