package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.classes.MenuItem
import com.alletia.optimus.databinding.RowMenuBinding
import com.alletia.skotlinextensions.visibleIf

class MenuAdapter : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
    private val mItems = mutableListOf<MenuItem>()
    val items: List<MenuItem>
        get() = mItems

    /**
     * Assigning status does not notify the adapter; rows only pick it up on their next bind, so
     * the caller has to trigger a refresh.
     */
    var status = "OFF"

    fun setItems(items: List<MenuItem>) {
        mItems.clear()
        mItems.addAll(items)
        notifyDataSetChanged()
    }

    fun removeAlarms() {
        // Only the first item labelled menu_alarms is zeroed; if there is none, nothing changes
        // but rows are still rebound.
        mItems.firstOrNull { it.label == R.string.menu_alarms }?.badge = 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = RowMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): MenuItem {
        return items[position]
    }

    inner class ViewHolder(private val b: RowMenuBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: MenuItem) = with(b) {
            buttonIcon.setImageResource(item.icon)
            if (item.icon == R.drawable.icona_emergencia) {
                buttonClick.setBackgroundResource(if (status == "EMG" || status == "EVA" || status == "WAR") R.drawable.alert_button else R.drawable.black_button)
            } else {
                buttonClick.setBackgroundResource(R.drawable.black_button)
            }
            buttonLabel.setText(item.label)
            badge.setText(item.badge.toString())
            // A badge of zero or less is hidden, which is how removeAlarms makes the alarms count
            // disappear.
            badge.visibleIf(item.badge > 0)

            buttonClick.setOnClickListener {
                item.action()
            }

            return@with this
        }
    }
}
