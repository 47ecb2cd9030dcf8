/*
 * Keeps one image-selector cell's root view and its circular-background device image, which is
 * looked up by id once.
 */
package coop.nisc.android.core.smarthubwifi.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.smarthubwifi.ui.widget.CircleBackgroundImageView

class ImageSelectorViewHolder(val view : View) : RecyclerView.ViewHolder(view)
{
    val deviceImage: CircleBackgroundImageView = view.findViewById(R.id.device_image)
}
