/*
 * Renders one audio seat of a voice chat room as a RecyclerView item through the multitype
 * ItemViewBinder. onCreateViewHolder inflates the seat layout and gives each ViewHolder the click
 * callback and the binder's own crown config list, and onBindViewHolder passes each bean on to
 * bind. bind shows one of three panels: an occupied seat, a locked seat or an empty seat. For an
 * occupied seat it also fills in the name, score, avatar, border colour, speaking ripple and rank
 * crown. Every holder reads the same list object, so updateCrownConfig changes that list in place
 * and never swaps it for a new one.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.manager.LiveVoiceManager
import com.lormedex.feizao.live.model.SocialLiveAnchorCameraInfoBean
import com.lormedex.feizao.live.model.http.CrownConfig
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_live_user_play_audio.*
import me.drakeet.multitype.ItemViewBinder
import tv.guojiang.core.util.UIUtils
import java.util.ArrayList

/**
 * 语聊房音频位信息
 */
class SocialLiveAnchorAudioInfoItemBinder(val context: Context,
                                          val block: (SocialLiveAnchorCameraInfoBean, Int, Boolean) -> Unit) :
        ItemViewBinder<SocialLiveAnchorCameraInfoBean,
                SocialLiveAnchorAudioInfoItemBinder.ViewHolder>() {
    /**
     * Every ViewHolder holds a reference to this exact list, so it must be cleared and refilled
     * rather than reassigned, or holders would keep reading the old one.
     */
    private val crownConfigList: MutableList<CrownConfig> = ArrayList()

    override fun onCreateViewHolder(inflater: LayoutInflater,
                                    parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_user_play_audio,
                parent, false), context, block, crownConfigList)
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  data: SocialLiveAnchorCameraInfoBean) {
        holder.bind(data)
    }

    /**
     * Nothing tells the adapter that the list changed, so crown tiers only change for items bound
     * after this call.
     */
    fun updateCrownConfig(configs: List<CrownConfig>) {
        crownConfigList.clear()
        crownConfigList.addAll(configs)
    }

    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder constructor(
            override val containerView: View,
            val context: Context,
            val block: (SocialLiveAnchorCameraInfoBean, Int, Boolean) -> Unit,
            private val crownConfigList: List<CrownConfig>
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set on every bind, and click listeners read it when the click happens, so a click always
         * acts on the bean most recently bound to this holder.
         */
        private lateinit var currentData: SocialLiveAnchorCameraInfoBean

        /**
         * Listeners are attached once per holder. The Boolean is true only for a tap on the
         * occupied info area and false for the helper, empty and locked areas. adapterPosition can
         * be -1 if the item has already been removed.
         */
        init {
            rlInfoContainer.setOnClickListener {
                block(currentData, adapterPosition, true)
            }
            helper.setOnClickListener {
                block(currentData, adapterPosition, false)
            }
            rlClean.setOnClickListener {
                block(currentData, adapterPosition, false)
            }
            rlLock.setOnClickListener {
                block(currentData, adapterPosition, false)
            }
        }

        fun bind(data: SocialLiveAnchorCameraInfoBean) {
            currentData = data
            // Both checks are null-aware, so a null isPlaying or a null disable sends the seat to
            // the locked or empty branch.
            if ((data.isPlaying == true) && (data.disable == false)) {

                rlInfoContainer.visibility = View.VISIBLE
                rlClean.visibility = View.GONE
                rlLock.visibility = View.GONE

                tvMiniPosition.text = data.position.toString()
                tvAnchorName.text = data.nickname
                tvStar.text = data.totalScore.toString()
                ImageLoader.getInstance().loadImage(context,
                        ivAvatar,
                        data.modHeadPic,
                        R.drawable.bg_user_default,
                        R.drawable.bg_user_default)

                // The mute icon is shown whenever the seat's voice is closed.
                ivQuiet.visibility = if (data.isOpenVoice) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // A null modSex counts as 0 and falls to the white default. Only 1 and 2 get their
                // own colours.
                when (data.modSex ?: 0) {
                    1 -> {
                        ivAvatar.setBorderColor(UIUtils.getColor(R.color.a_bg_color_1db5ff))
                        rippleView.setColor(R.color.a_bg_color_1db5ff)
                    }
                    2 -> {
                        ivAvatar.setBorderColor(UIUtils.getColor(R.color.a_bg_color_fa4fe5))
                        rippleView.setColor(R.color.a_bg_color_fa4fe5)
                    }
                    else -> {
                        ivAvatar.setBorderColor(UIUtils.getColor(R.color.white))
                        rippleView.setColor(R.color.white)
                    }
                }
                //水波纹
                if (currentData.mid == UserInfoConfig.getInstance().id) {
                    // For the local user the ripple also needs LiveVoiceManager's voiceEnabled.
                    // Any exception from that check is swallowed, and the ripple stays in its
                    // current state.
                    val showRipple: Boolean = data.isTalking && data.isOpenVoice
                    try {
                        if (LiveVoiceManager.getInstance().voiceEnabled && showRipple) {
                            // The isRunning check keeps a running ripple from restarting each time
                            // the item is rebound.
                            if (rippleView.isRunning().not()) rippleView.start()
                        } else {
                            rippleView.stop()
                        }
                    } catch (ex: Exception) {
                    }
                } else {
                    //他人只要说话和开启麦克风都需要显示
                    if (data.isTalking && data.isOpenVoice) {
                        if (rippleView.isRunning().not()) rippleView.start()
                    } else {
                        rippleView.stop()
                    }
                }

                // Type 1 picks a crown by score tier, type 2 shows the fixed bomb crown, and any
                // other value hides the crown and leaves just the position number.
                when (currentData.totalRankType) {
                    1 -> {
                        showRankCrown(true, data.totalScore)
                    }
                    2 -> {
                        showRankCrown(false, data.totalScore)
                    }
                    else -> {
                        showPositionOnly()
                    }
                }

                // An occupied seat marks the boss on ivBossCover and hides ivBoss. Locked and
                // empty seats use ivBoss instead.
                ivBossCover.visibility = if (currentData.isBoss ?: false) View.VISIBLE else View.GONE
                ivBoss.visibility = View.GONE

            } else {
                // A seat that is not playing, or is disabled, shows the lock panel if locked and
                // otherwise the empty panel with its position in large text.
                if (data.isLock) {
                    rlInfoContainer.visibility = View.GONE
                    rlClean.visibility = View.GONE
                    rlLock.visibility = View.VISIBLE
                    ivBoss.visibility = if (currentData.isBoss ?: false) View.VISIBLE else View.GONE
                } else {
                    rlInfoContainer.visibility = View.GONE
                    rlClean.visibility = View.VISIBLE
                    tvLargePos.text = data.position.toString()
                    rlLock.visibility = View.GONE
                    ivBoss.visibility = if (currentData.isBoss ?: false) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Tiers come from the end values of the first three configs, checked in order. For
         * example, with ends 100, 500 and 2000, a score of 300 is not below 100 but is below 500,
         * so it gets silver, while a score of 2000 gets diamond. With fewer than three configs the
         * indexing throws and the catch leaves whichever image was already set.
         */
        private fun showRankCrown(isLargeCrown: Boolean, score: Int) {
            if (!isLargeCrown) {
                ivRankCrown.visibility = View.VISIBLE
                ivRankCrown.setImageResource(R.drawable.icon_live_crown_5_bomb)
            } else {
                tvMiniPosition.setCompoundDrawables(null, null, null, null)
                try {
                    ivRankCrown.visibility = View.VISIBLE
                    when {
                        score < crownConfigList[0].end -> {
                            ivRankCrown.setImageResource(R.drawable.icon_live_crown_4_copper)
                        }
                        score < crownConfigList[1].end -> {
                            ivRankCrown.setImageResource(R.drawable.icon_live_crown_3_silver)
                        }
                        score < crownConfigList[2].end -> {
                            ivRankCrown.setImageResource(R.drawable.icon_live_crown_2_gold)
                        }
                        else -> {
                            ivRankCrown.setImageResource(R.drawable.icon_live_crown_1_diamond)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The crown background goes with the large crown, and the plain number background goes
            // with the bomb crown.
            tvMiniPosition.setBackgroundResource(if (isLargeCrown) {
                R.drawable.bg_live_voice_crown
            } else {
                R.drawable.bg_live_voice_number
            })
        }

        private fun showPositionOnly() {
            ivRankCrown.visibility = View.GONE
            // Assigning layoutParams back to the view makes it request a new layout, which
            // changing the fields alone would not do. The width is fixed at 20 dp, converted to
            // pixels.
            tvMiniPosition.layoutParams = tvMiniPosition.layoutParams.apply {
                width = UIUtils.dip2px(20)
            }
            tvMiniPosition.setCompoundDrawables(null, null, null, null)
            tvMiniPosition.setBackgroundResource(R.drawable.bg_live_voice_number)
        }

    }
}
