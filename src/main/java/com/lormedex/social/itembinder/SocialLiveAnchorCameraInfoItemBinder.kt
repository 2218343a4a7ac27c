/*
 * Each holder keeps the last bound item in a lateinit field. The two click listeners, set once in
 * init, read that field and the live adapter position when tapped, so a recycled holder reports
 * the seat it shows now. Only a seat whose isPlaying is exactly true shows its nickname and the
 * gift icon. Otherwise the row shows the position number and the icon is gone. A row tap sends
 * false as the third argument; a gift tap sends true.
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
import kotlinx.android.synthetic.main.item_social_live_camera_info.*
import me.drakeet.multitype.ItemViewBinder

/**
 * A seat of the room: avatar and name with a gift icon, or the seat number when it is free. A tap
 * hands the seat and its position to block; on the gift icon with true.
 */
class SocialLiveAnchorCameraInfoItemBinder(val context: Context,
                                           val block: (SocialLiveAnchorCameraInfoBean, Int, Boolean) -> Unit) :
        ItemViewBinder<SocialLiveAnchorCameraInfoBean, SocialLiveAnchorCameraInfoItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_camera_info, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SocialLiveAnchorCameraInfoBean) {
        // Set before anything else, so a tap reports the seat now shown rather than the one this
        // holder showed before recycling.
        holder.item = item
        val playing = item.isPlaying == true
        holder.tvName.text = if (playing) item.nickname else item.position.toString()
        // A GONE view takes no clicks, so the true flag can only come from a seat that is playing.
        holder.ivGift.visibility = if (playing) View.VISIBLE else View.GONE
        ImageLoader.getInstance().loadImage(context, holder.ivAvatar, item.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
    }

    class ViewHolder(override val containerView: View,
                     block: (SocialLiveAnchorCameraInfoBean, Int, Boolean) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Holds the seat last bound to this holder; written on every bind and read only when a
         * listener fires.
         */
        lateinit var item: SocialLiveAnchorCameraInfoBean

        init {
            // A tap anywhere on the row except the gift icon lands here with false.
            containerView.setOnClickListener { block(item, adapterPosition, false) }
            ivGift.setOnClickListener { block(item, adapterPosition, true) }
        }
    }
}
