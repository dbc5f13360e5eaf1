/*
 * Extension properties that look up views of the layout by id each time they are read, with no
 * caching.
 */
package kotlinx.android.synthetic.main.view_house_type.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.components.R

/**
 * The views of layout view_house_type, as the Kotlin Android extensions would name them (that
 * compiler plug-in is not in the build).
 */
val View.rv_preview_item_container: RecyclerView
    get() = findViewById(R.id.rv_preview_item_container)

/**
 * The view type comes from the declared property type. A view without that id throws instead of
 * giving null, because the property is non-null.
 */
val View.tv_show_all_type: TextView
    get() = findViewById(R.id.tv_show_all_type)
