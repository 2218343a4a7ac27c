/*
 * onCreateViewHolder inflates the row and wires one click that reports the holder's adapter
 * position to block. onBindViewHolder fills the name and avatar for each item. isPlaying is
 * nullable, so only an explicit true counts as an occupied seat; null or false shows the position
 * number. The same default image serves as placeholder and error image.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean
import com.lormedex.social.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_live_camera_info_bottom.*
import me.drakeet.multitype.ItemViewBinder

/**
 * A seat in the room's bottom strip: avatar and name, or the seat number when it is free; a tap
 * hands its position to block.
 */
class SocialLiveAnchorCameraInfoBottomItemBinder(val context: Context, val block: (Int) -> Unit) :
        ItemViewBinder<SocialLiveAnchorCameraInfoBean, SocialLiveAnchorCameraInfoBottomItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_camera_info_bottom, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SocialLiveAnchorCameraInfoBean) {
        // A seat at position 3 with isPlaying null shows "3"; with isPlaying true it shows the
        // nickname.
        holder.tvName.text = if (item.isPlaying == true) item.nickname else item.position.toString()
        ImageLoader.getInstance().loadImage(context, holder.ivAvatar, item.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
    }

    class ViewHolder(override val containerView: View, block: (Int) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // adapterPosition is read at tap time, not bind time, so it follows moves; while the
            // item is being removed it is RecyclerView.NO_POSITION, -1.
            containerView.setOnClickListener { block(adapterPosition) }
        }
    }
}
