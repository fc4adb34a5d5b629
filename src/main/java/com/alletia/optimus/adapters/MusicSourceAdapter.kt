/*
 * Shows MusicSource entries as rows labelled by Name and reports taps to the supplied listener.
 * Replacing items computes a DiffUtil diff against the current contents, swaps the backing list,
 * and then dispatches the diff, so only changed rows are updated instead of the whole list.
 */
package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.databinding.RowBgmBinding
import com.alletia.optimus.datamanager.model.MusicSource
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.string

class MusicSourceAdapter(
    private val listener: MusicSourceListener
) : RecyclerView.Adapter<MusicSourceAdapter.ViewHolder>() {

    interface MusicSourceListener {
        fun onClick(item: MusicSource)
    }

    private val mItems: MutableList<MusicSource> = mutableListOf()

    var items: List<MusicSource>
        get() = mItems
        set(value) {
            // The diff must be computed before clear, because the callback receives mItems itself
            // as the old list and would see it empty afterwards.
            val result = DiffUtil.calculateDiff(MusicSourceDiffCallback(mItems, value))
            mItems.clear()
            mItems.addAll(value)
            result.dispatchUpdatesTo(this)
        }

    /* Override */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(RowBgmBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    /* Private methods */

    private fun getItem(position: Int): MusicSource = items[position]

    /* ViewHolder */

    inner class ViewHolder(private val b: RowBgmBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(item: MusicSource) = b.apply {
            name.string = item.Name

            // The listener receives the bound item, so each tap reports that row's own source.
            root.setOnClickListener { listener.onClick(item) }
        }
    }

    inner class MusicSourceDiffCallback(
        private val oldList: List<MusicSource>,
        private val newList: List<MusicSource>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Id identifies the same entry across the two lists. areContentsTheSame then uses equals
         * to decide whether a kept entry needs rebinding.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].Id == newList[newItemPosition].Id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
