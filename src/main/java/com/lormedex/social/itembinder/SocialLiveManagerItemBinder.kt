/*
 * Binds each ControlAdmin in a multitype list to a row, filling nickname and avatar on every bind.
 * The cancel click is wired once per holder and hands block the row's adapter position rather than
 * the item, so the caller must look the item up in its own list at that index.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_live_manager.*
import me.drakeet.multitype.ItemViewBinder

/**
 * A control admin's row: avatar, nickname and a cancel control that hands its position to block.
 */
class SocialLiveManagerItemBinder(val block: (Int) -> Unit) :
        ItemViewBinder<ControlAdmin, SocialLiveManagerItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_manager, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ControlAdmin) {
        holder.tvNickname.text = item.nickname
        ImageLoader.getInstance().loadImage(holder.containerView.context, holder.ivAvatar, item.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
    }

    class ViewHolder(override val containerView: View, block: (Int) -> Unit) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The listener reads adapterPosition at click time, so the index stays right after
            // rows move or are recycled; it can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            tvCancel.setOnClickListener { block(adapterPosition) }
        }
    }
}
