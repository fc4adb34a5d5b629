package com.alletia.sbaseobjects.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The apps' progress indicator: an indeterminate ProgressBar that layouts can name.
 */
class SProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
