package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.RowAlertBinding
import com.alletia.optimus.datamanager.model.Alert
import com.alletia.skotlinextensions.setString

class AlarmAdapter(
    private val listener: AlertListener
) : RecyclerView.Adapter<AlarmAdapter.ViewHolder>() {
    interface AlertListener {
        fun markRead(id: String)
        fun unreadStatus(hasUnreadAlarms: Boolean)
    }

    private val mItems = mutableListOf<Alert>()
    val items: List<Alert>
        get() = mItems

    /**
     * Assigning copies the given ids into a list held here rather than keeping the caller's list;
     * assigning null or an empty list leaves an empty, non-null list.
     */
    var readAlerts: MutableList<String>? = null
        set(value) {
            if (field == null) {
                field = mutableListOf()
            }
            field?.clear()
            if (value != null && value.isNotEmpty()) {
                field?.addAll(value)
            }
            // Read state changes the button of every row, so all rows are rebound.
            notifyDataSetChanged()
            // After the lines above, readAlerts is non-null here, so the fallback empty list is
            // never used in this setter.
            val unreadAlert = mItems.firstOrNull { alert ->
                !(readAlerts ?: mutableListOf()).contains(alert.id)
            }
            if (unreadAlert != null) {
                OptimusPreferences.muted = false
            }
            // An empty alert list reports true, the same as having an unread alert; for example,
            // alerts a and b with read ids [a] find b, clear muted and report true.
            listener.unreadStatus(mItems.isEmpty() || unreadAlert != null)
        }

    fun setItems(items: List<Alert>) {
        // The diff is taken before mItems is cleared, because the callback reads mItems as the old
        // list.
        val result = DiffUtil.calculateDiff(AlertDiffCallback(mItems, items))
        mItems.clear()
        mItems.addAll(items)
        result.dispatchUpdatesTo(this)

        // Without read state every alert counts as unread
        val unreadAlert = mItems.firstOrNull { alert ->
            !(readAlerts ?: mutableListOf()).contains(alert.id)
        }
        // Unlike the setter, mute is cleared here only once read ids have been assigned.
        if (unreadAlert != null && readAlerts != null) {
            OptimusPreferences.muted = false
        }
        listener.unreadStatus(mItems.isEmpty() || unreadAlert != null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = RowAlertBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): Alert {
        return items[position]
    }

    inner class AlertDiffCallback(private val oldList: List<Alert>, private val newList: List<Alert>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            // Alerts are matched by id; equal ids with changed fields rebind in place.
            return oldList[oldIndex].id == newList[newIndex].id
        }

        override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
            return oldList[oldIndex] == newList[newIndex]
        }
    }

    inner class ViewHolder(private val b: RowAlertBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: Alert) = with(b) {
            name.setString(item.name)
            type.setString(item.type)
            message.setString(item.alarmText)
            // The else branch removes the click listener, so a recycled holder that showed an
            // unread alert no longer calls markRead.
            if (readAlerts == null || readAlerts?.contains(item.id) == false) {
                markRead.setText(R.string.alarms_read_mark)
                markRead.setOnClickListener {
                    listener.markRead(item.id)
                }
            } else {
                markRead.setText(R.string.alarms_read)
                markRead.setOnClickListener(null)
            }
            date.setString(item.date)

            return@with this
        }
    }
}
