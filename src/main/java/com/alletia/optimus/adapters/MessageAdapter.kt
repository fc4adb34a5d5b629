/*
 * Displays messages as a selectable list, filtered by a current folder path and an optional query,
 * with folder rows for moving between folders drawn above the first message. Setting items or
 * query, going back, or tapping a folder row all rerun filter, which rebuilds shownItems from
 * mItems and refreshes the whole list. currentFolder is shared by filtering and binding: it is
 * empty at the root and otherwise holds slash-led segments such as "/a/b". selectedMessages is
 * toggled by row taps and read on every bind to choose the check icon.
 */
package com.alletia.optimus.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.R
import com.alletia.optimus.databinding.RowFolderBinding
import com.alletia.optimus.databinding.RowMessageBinding
import com.alletia.optimus.datamanager.Message
import com.alletia.skotlinextensions.matchesOr
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.string

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    /**
     * The getter returns the backing list itself, and the setter copies value into it and
     * refilters, so the shown rows update at once.
     */
    var items: List<Message>
        get() = mItems
        set(value) {
            mItems.clear()
            mItems.addAll(value)
            filter()
        }

    private val mItems: MutableList<Message> = mutableListOf()
    var selectedMessages: MutableList<Message> = mutableListOf()

    private var currentFolder = ""

    var query = ""
        set(value) {
            field = value
            filter()
        }

    private val shownItems: MutableList<Message> = mutableListOf()

    /**
     * Rebuilds the visible subset from scratch on every call. A nonempty query adds the matchesOr
     * test to the folder test, and an empty query keeps every message in the folder.
     */
    private fun filter() {
        shownItems.clear()

        if (query.isNotEmpty()) {
            mItems.forEach {
                if (it.labelfile.matchesOr(query) && it.inFolder(currentFolder)) shownItems.add(it)
            }
        } else {
            mItems.forEach {
                if (it.inFolder(currentFolder)) shownItems.add(it)
            }
        }

        // The whole list is refreshed because any number of shown rows may have been added,
        // removed or reordered.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(RowMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int = shownItems.size

    private fun getItem(position: Int): Message = shownItems[position]

    /**
     * Drops the last path segment. For example, "/a/b" splits to [a, b], only "a" is kept, and the
     * result is "/a". From "/a" the result is "", the root. At the root it returns false so the
     * caller can handle back itself.
     */
    fun back(): Boolean {
        if (currentFolder.isNotEmpty()) {
            var path = ""
            val subfolders = currentFolder.removePrefix("/").split("/")
            subfolders.forEachIndexed { index, folder ->
                if (index + 1 < subfolders.size) path += "/$folder"
            }
            currentFolder = path
            filter()
            return true
        }
        return false
    }

    inner class ViewHolder(private val b: RowMessageBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(item: Message) = b.apply {
            // Holders are recycled, so folder rows left from an earlier bind are removed before
            // any new ones are added.
            folders.removeAllViews()
            // Folder rows are attached only to the holder at position 0, so they appear once, at
            // the top of the list.
            if (bindingAdapterPosition == 0) {
                val inflater = LayoutInflater.from(root.context)
                if (currentFolder.isNotEmpty()) {
                    val rowFolderBinding = RowFolderBinding.inflate(inflater, folders, true)
                    rowFolderBinding.name.string = ".."
                    rowFolderBinding.root.setOnClickListener { back() }
                }
                val paths = mutableListOf<String>()
                for (message in mItems) {
                    if (message.path.isNotEmpty()) {
                        // When set, the message's path is shown without checking it against the current folder
                        var rootMatch = false
                        if (currentFolder.isEmpty()) {
                            var slashCount = 0
                            for (index in 0 until currentFolder.length) {
                                if (currentFolder[index] == '/') slashCount++
                            }
                            if (slashCount == 1) rootMatch = true
                        }
                        // Keeps only paths exactly one level below currentFolder. With
                        // currentFolder "/a", "/a/b" passes, while "/a/b/c" and "/c" are skipped.
                        if (!rootMatch && (!message.path.startsWith("$currentFolder/") || message.path
                                .removePrefix(currentFolder)
                                .removePrefix("/")
                                .contains("/"))) continue

                        // The leftover, such as "/b", is both the row label and the suffix
                        // appended to the folder when the row is tapped.
                        val path = message.path.removePrefix(currentFolder)
                        // Checking paths first means several messages in the same subfolder
                        // produce only one row.
                        if (path.isNotEmpty() && !paths.contains(path)) {
                            paths.add(path)
                            val rowFolderBinding = RowFolderBinding.inflate(inflater, folders, true)
                            rowFolderBinding.name.string = path
                            rowFolderBinding.root.setOnClickListener {
                                // Appending "/b" to "/a" gives "/a/b", which moves one level down.
                                currentFolder = "$currentFolder$path"
                                filter()
                            }
                        }
                    }
                }
            }
            name.text = item.labelfile
            // Selection is decided by list membership, so equality of Message determines which
            // items count as selected.
            check.setImageResource(if (selectedMessages.contains(item)) R.drawable.circle_selected else R.drawable.circle_unselected)
            message.setOnClickListener {
                // Toggles membership and redraws only this row's icon, without notifying the
                // adapter.
                if (selectedMessages.contains(item)) selectedMessages.remove(item) else selectedMessages.add(item)
                check.setImageResource(if (selectedMessages.contains(item)) R.drawable.circle_selected else R.drawable.circle_unselected)
            }
        }
    }
}
