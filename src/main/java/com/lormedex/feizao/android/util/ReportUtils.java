/*
 * Builds an action sheet with one item per report_reasons string and posts the chosen item to the
 * server, showing a toast on success.
 */
package com.lormedex.feizao.android.util;

import android.app.Activity;

import com.gj.basemodule.rx.BaseObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.api.LiveApi;
import com.lormedex.feizao.ui.ActionSheetDialog;
import com.lormedex.feizao.user.model.request.ReportRequest;

import tv.guojiang.core.util.UiUtils;

public class ReportUtils {

    /**
     * Lets the user pick a reason, then reports the target (type and id) to the server.
     */
    public static void startReport(Activity activity, String type, String id, int from) {
        ActionSheetDialog sheet = new ActionSheetDialog(activity).builder();
        for (String reason : activity.getResources().getStringArray(R.array.report_reasons)) {
            sheet.addSheetItem(reason, ActionSheetDialog.SheetItemColor.BLACK, which -> {
                ReportRequest request = new ReportRequest();
                request.type = type;
                request.id = id;
                // reason is set from the value the sheet passes to the item's listener, not from
                // the reason string of the loop.
                request.reason = which;
                // LiveApi.post answers on the main thread, so the toast can be shown directly;
                // failures are only logged by BaseObserver.
                LiveApi.post("/user/report", request, Object.class).subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        UiUtils.showToastRes(R.string.report_done);
                    }
                });
            });
        }
        sheet.show();
    }
}
