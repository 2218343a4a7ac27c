/*
 * Binds one ranked row of a PK contribution list, showing avatar, nickname, rank and score. The
 * isAllies flag chosen at construction selects the row layout, the badge for ranks past three and
 * the avatar border color. Each holder keeps the user it last bound, so a row click passes that
 * user to the optional block. The rank comes from the row's adapter position when it is bound, and
 * that rank picks the badge.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.feizao.ui.widget.CornerImageView
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoader

import me.drakeet.multitype.ItemViewBinder

import tv.guojiang.core.util.ResourceUtils

class SocialPKContributeViewBinder(
    private val isAllies: Boolean = false,
    private val block: ((SocialPKUser) -> Unit)?
) : ItemViewBinder<SocialPKUser, SocialPKContributeViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Both sides use the same view IDs, so one ViewHolder serves either layout.
        val resId = if (isAllies) R.layout.item_social_pk_contribute_allies else R.layout.item_social_pk_contribute_enemy
        val view = inflater.inflate(resId, parent, false)
        return ViewHolder(isAllies, view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SocialPKUser) {
        holder.bind(item)
    }

    class ViewHolder(private val isAllies: Boolean, itemView: View, block: ((SocialPKUser) -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * This is reassigned on every bind, so a recycled row reports its current user when
         * clicked.
         */
        private lateinit var user: SocialPKUser
        private val ivAvatar = itemView.findViewById<CornerImageView>(com.meinv.kuaizhibo.R.id.ivAvatar)
        private val tvNickname = itemView.findViewById<TextView>(com.meinv.kuaizhibo.R.id.tvNickname)
        private val tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
        private val tvScore = itemView.findViewById<TextView>(com.meinv.kuaizhibo.R.id.tvScore)

        init {
            itemView.setOnClickListener {
                // When block is null, clicks are ignored.
                block?.invoke(user)
            }
        }

        fun bind(item: SocialPKUser) {
            user = item

            // adapterPosition is zero-based, so the first row shows rank 1. If the holder has no
            // position (-1), pos becomes 0 and falls into the else branch.
            val pos = adapterPosition + 1
            tvNickname.text = item.nickname
            tvPosition.text = pos.toString()
            tvScore.text = item.score.toString()
            ImageLoader.getInstance().loadImage(
                itemView.context,
                ivAvatar,
                item.headPic,
                R.drawable.bg_user_default,
                R.drawable.bg_user_default
            )

            // The top three ranks get their own badges; the rest use the side's badge
            when (pos) {
                // Rank 1 uses a fixed border color on both sides, while every other rank uses the
                // side's color.
                1 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_1)
                    ivAvatar.setBorderColor(ResourceUtils.getColor(R.color.a_bg_color_ffc83e))
                }
                2 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_2)
                    updateBorderColor()
                }
                3 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_3)
                    updateBorderColor()
                }
                else -> {
                    // Ranks 4 and above, or an unknown position, get the side-specific badge.
                    tvPosition.setBackgroundResource(
                        if (isAllies) R.drawable.bg_social_pk_pos_contribute_allies_4
                        else R.drawable.bg_social_pk_pos_contribute_enemy_4
                    )
                    updateBorderColor()
                }
            }
        }

        /**
         * Allies and enemies get different border colors, so a row's avatar frame shows which side
         * the user contributed to.
         */
        private fun updateBorderColor() {
            ivAvatar.setBorderColor(ResourceUtils.getColor(if (isAllies) R.color.a_bg_color_ec0e66 else R.color.a_bg_color_3d7cf6))
        }
    }
}
