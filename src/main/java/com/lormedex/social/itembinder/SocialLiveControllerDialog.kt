/*
 * Shows a dialog with a vertical list of ControlAdmin entries. SocialLiveManagerItemBinder draws
 * each row and is handed cancelBlock. onCreate builds the views and the lateinit adapter, so
 * setData must only be called after the dialog has been created. An empty list swaps the list for
 * the empty-state text.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import com.gj.basemodule.ui.dialog.BaseDialog

import kotlinx.android.synthetic.main.dialog_social_live_controller.*

import m.framework.utils.Utils

import me.drakeet.multitype.MultiTypeAdapter

import tv.guojiang.core.util.ResourceUtils

class SocialLiveControllerDialog(
    context: Context,
    val cancelBlock: (Int) -> Unit
) : BaseDialog(context, R.style.base_dialog) {

    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_social_live_controller)

        // The width leaves a 26dp margin on each side of the screen; for example, a 1080px-wide
        // screen at density 3 gives 1080 - 78*2 = 924px.
        window?.attributes?.width = Utils.getScreenWidth(ResourceUtils.getContext()) - ResourceUtils.dp2px(26) * 2

        adapter = MultiTypeAdapter()
        adapter.register(ControlAdmin::class.java, SocialLiveManagerItemBinder(cancelBlock))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setData(data: List<ControlAdmin>) {
        // The empty branch leaves the adapter's old items in place and only hides the list.
        if (data.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            adapter.setItems(data)
            // A full refresh is used because setItems only swaps the backing list without
            // notifying the RecyclerView.
            adapter.notifyDataSetChanged()
        }
    }
}
