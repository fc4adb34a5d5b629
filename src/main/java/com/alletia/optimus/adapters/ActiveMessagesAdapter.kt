/*
 * Shows a list of PagingListMessage rows in a RecyclerView and keeps its own copy of the list,
 * which callers replace only through setItems. setItems diffs the old list against the new one, so
 * only changed rows are redrawn. Each row maps the message's numeric Type and Status to string
 * resources. A stop button is shown only for Type 1 messages, and its click is handed to the
 * listener. A tap on the row opens ActiveMessageDetailActivity with the message and the equipment
 * given at construction.
 */
package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.activities.ActiveMessageDetailActivity
import com.alletia.optimus.databinding.RowActiveBinding
import com.alletia.optimus.datamanager.PagingListMessage
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.visibleIf

/**
 * equipment may be null; it is only passed on unchanged to the detail screen when a row is tapped.
 */
class ActiveMessagesAdapter(
    val equipment: Equipment?,
    val listener: ActiveMessagesListener
) : RecyclerView.Adapter<ActiveMessagesAdapter.ViewHolder>() {
    interface ActiveMessagesListener {
        fun stop(message: PagingListMessage)
    }

    private val mItems = mutableListOf<PagingListMessage>()
    val items: List<PagingListMessage>
        get() = mItems

    fun setItems(items: List<PagingListMessage>) {
        // The callback holds mItems itself as the old list, so the diff must be computed here,
        // before the clear and addAll below make old and new identical.
        val result = DiffUtil.calculateDiff(PagingListMessageDiffCallback(mItems, items))
        mItems.clear()
        mItems.addAll(items)
        // Dispatching after mItems holds the new list means getItemCount already matches the
        // notified changes.
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = RowActiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): PagingListMessage {
        return items[position]
    }

    inner class PagingListMessageDiffCallback(private val oldList: List<PagingListMessage>, private val newList: List<PagingListMessage>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Rows are matched by Id, so a message keeping its Id keeps its row, while any other
         * change in its fields makes areContentsTheSame false and rebinds it.
         */
        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return oldList[oldIndex].Id == newList[newIndex].Id
        }

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return oldList[oldIndex] == newList[newIndex]
        }
    }

    inner class ViewHolder(private val b: RowActiveBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: PagingListMessage) = with(b) {
            messageId.setString(item.Id.toString())
            // Type values other than 0, 1 and 2 fall back to type_255.
            messageType.setText(when (item.Type) {
                0 -> R.string.type_0
                1 -> R.string.type_1
                2 -> R.string.type_2
                else -> R.string.type_255
            })
            // Status values outside 1..9, including 0 and negatives, fall back to status_0.
            messageStatus.setText(when (item.Status) {
                1 -> R.string.status_1
                2 -> R.string.status_2
                3 -> R.string.status_3
                4 -> R.string.status_4
                5 -> R.string.status_5
                6 -> R.string.status_6
                7 -> R.string.status_7
                8 -> R.string.status_8
                9 -> R.string.status_9
                else -> R.string.status_0
            })
            messageTag.setString(item.InputTag)
            // The click listener below is set even when the button is hidden for other types.
            stop.visibleIf(item.Type == 1)
            stop.setOnClickListener {
                listener.stop(item)
            }

            constraint.setOnClickListener {
                ActiveMessageDetailActivity.open(it.context, item, equipment)
            }

            return@with this
        }
    }
}
