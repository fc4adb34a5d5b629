/*
 * A RecyclerView adapter shows a mixed list of Zone and Group objects in one row layout and lets
 * the user toggle which ones are selected. Zone or Group rows that fail the kind toggle, the name
 * query or the stored preference filters stay in the list, but are bound with all four views gone.
 * Assigning items tells the listener whether the new list is empty before the contents are
 * swapped. Setting query, or calling all, groups, zones or unselect, rebinds every row. Click
 * handlers on the rows update selectedZones and selectedGroups directly.
 */
package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.RowZoneBinding
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.matchesOr
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.visible

class ZoneAdapter(private val listener: ZoneListener) :
    RecyclerView.Adapter<ZoneAdapter.ViewHolder>() {

    interface ZoneListener {
        fun onNoData()
        fun onHasData()
    }

    /**
     * Each change rebinds every row, so bind checks each name against the new value with
     * matchesOr. An empty query lets every name through.
     */
    var query = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read once when the adapter is built, and filterAll turns on both kinds. After that, only
     * all, groups and zones change these values.
     */
    private var showZones = OptimusPreferences.filterZones || OptimusPreferences.filterAll
    private var showGroups = OptimusPreferences.filterGroups || OptimusPreferences.filterAll

    /**
     * Lazy delegates read each preference on first use and keep that value for the life of this
     * adapter, so later preference changes are not seen here.
     */
    private val zonesFiltered by lazy { OptimusPreferences.zonesFiltered }
    private val groupsFiltered by lazy { OptimusPreferences.groupsFiltered }
    private val userFilteredZones by lazy { OptimusPreferences.filteredZones }
    private val userFilteredGroups by lazy { OptimusPreferences.filteredGroups }

    // The backing list is kept and its contents replaced on every assignment
    var items: MutableList<Any> = mutableListOf()
        set(value) {
            // Emptiness is judged on the new list itself, not on how many rows stay visible after
            // filtering.
            if (value.isEmpty()) {
                listener.onNoData()
            } else {
                listener.onHasData()
            }
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    fun all() {
        showZones = true
        showGroups = true
        notifyDataSetChanged()
    }

    fun groups() {
        showZones = false
        showGroups = true
        notifyDataSetChanged()
    }

    fun zones() {
        showZones = true
        showGroups = false
        notifyDataSetChanged()
    }

    val selectedZones = mutableListOf<Zone>()
    val selectedGroups = mutableListOf<Group>()

    fun unselect() {
        selectedZones.clear()
        selectedGroups.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            RowZoneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    private fun getItem(position: Int): Any = items[position]

    inner class ViewHolder(private val b: RowZoneBinding) :
        RecyclerView.ViewHolder(b.root) {

        /**
         * When zone filtering is off, every zone passes. When it is on, a zone passes only if its
         * Id is in the user's filtered zone list.
         */
        private fun shouldShow(zone: Zone): Boolean {
            return if (!zonesFiltered) {
                true
            } else {
                userFilteredZones.contains(zone.Id)
            }
        }

        /**
         * When groupsFiltered is on, a group passes only if all of its ZoneList entries are in the
         * filtered zones and its own Id is in the filtered groups. For example, ZoneList [1, 2]
         * against filtered zones [1] hides the group.
         */
        private fun shouldShow(group: Group): Boolean {
            return if (groupsFiltered) {
                userFilteredZones.containsAll(
                    group.ZoneList
                )
            } else {
                true
            } && if (groupsFiltered) {
                userFilteredGroups.contains(group.Id)
            } else {
                true
            }
        }

        /**
         * Every Zone or Group branch sets all four views, because recycled holders would otherwise
         * keep the visibility left by a previous row. Items of any other type leave the views
         * untouched.
         */
        fun bind(item: Any) {
            // Zones
            if (item is Zone &&
                showZones &&
                !(query.isNotEmpty() && !item.Name.matchesOr(query)!!)
            ) {
                if (shouldShow(item)) {
                    visible(b.status)
                    gone(b.group)
                    visible(b.name)
                    visible(b.check)

                    // Status 0 shows the ready icon, and any other value shows the busy icon.
                    b.status.setImageResource(if (item.Status == 0) R.drawable.status_ready else R.drawable.status_busy)
                    b.name.setString(item.Name)
                    // Zones are matched by Id, so a selection still shows as selected after items
                    // is replaced with new Zone objects that have the same Id.
                    b.check.setImageResource(if (selectedZones.none { it.Id == item.Id }) R.drawable.circle_unselected else R.drawable.circle_selected)
                    // The listener is replaced on every bind, so it always acts on the item now in
                    // this row. It refreshes only its own check icon, with no adapter notify.
                    b.root.setOnClickListener {
                        if (selectedZones.any { it.Id == item.Id }) {
                            selectedZones.removeAll { it.Id == item.Id }
                        } else {
                            selectedZones.add(item)
                        }
                        b.check.setImageResource(if (selectedZones.any { it.Id == item.Id }) R.drawable.circle_selected else R.drawable.circle_unselected)
                    }
                } else {
                    gone(b.status)
                    gone(b.group)
                    gone(b.name)
                    gone(b.check)
                }
            } else if (item is Group &&
                showGroups &&
                !(query.isNotEmpty() && !item.Name.matchesOr(query)!!)
            ) {
                if (shouldShow(item)) {
                    gone(b.status)
                    visible(b.group)
                    visible(b.name)
                    visible(b.check)

                    b.name.setString(item.Name)
                    // Groups are matched with contains, which depends on Group's equality rather
                    // than on its Id.
                    b.check.setImageResource(if (!selectedGroups.contains(item)) R.drawable.circle_unselected else R.drawable.circle_selected)
                    b.root.setOnClickListener {
                        if (selectedGroups.contains(item)) {
                            selectedGroups.remove(item)
                        } else {
                            selectedGroups.add(item)
                        }
                        b.check.setImageResource(if (selectedGroups.contains(item)) R.drawable.circle_selected else R.drawable.circle_unselected)
                    }
                } else {
                    gone(b.status)
                    gone(b.group)
                    gone(b.name)
                    gone(b.check)
                }
            } else if (item is Zone || item is Group) {
                gone(b.status)
                gone(b.group)
                gone(b.name)
                gone(b.check)
            }
        }

    }

}
