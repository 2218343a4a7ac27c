/*
 * Keeps treasure boxes in first-in, first-out order and corrects the head box's remaining time by
 * the time that has passed since it was stamped. add stamps each box with the time from one shared
 * LiveBoxTimeCounter and starts the counter if it is not running. refreshTop subtracts the elapsed
 * time from leftTime. poll and remove stop the counter when the queue becomes empty.
 */
package com.lormedex.feizao.live.ui.livebox;

import com.lormedex.feizao.lib.util.LogUtil;
import com.lormedex.feizao.live.model.LiveBoxBean;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 主要用于查看相关宝箱之间的处理，添加、领取、删除
 */

class LiveBoxQueue {

    private LinkedList<LiveBoxBean> boxes;
    private LiveBoxTimeCounter timeCounter;

    LiveBoxQueue() {
        timeCounter = new LiveBoxTimeCounter();
        boxes = new LinkedList<>();
    }
    
    void add(LiveBoxBean box) {
        if (!timeCounter.isRunning()) {
            timeCounter.start();
        }

        // The stamp lets refreshTop also subtract the time a box waited behind the boxes ahead of
        // it.
        box.addTime = timeCounter.getTime();
        LogUtil.w(LiveBoxLayout.LOG_TAG, "宝箱 " + box.boxId + " 入队时的剩余时间：" + box.leftTime);
        boxes.offer(box);
    }
    
    void addAll(List<LiveBoxBean> extra) {
        int i = 0;
        int N = extra.size();
        while (i < N) {
            add(extra.get(i));
            i += 1;
        }
    }

    /**
     * Subtracts the time since the head's last stamp from leftTime, restamps the head and clamps
     * leftTime at 0. For example, addTime 10, now 25 and leftTime 60 give leftTime 45 and addTime
     * 25. Returns null when the queue is empty.
     */
    LiveBoxBean refreshTop() {
        try {
            LiveBoxBean top = boxes.element();
            long now = timeCounter.getTime();
            long duration = now - top.addTime;
            top.addTime = now;
            top.leftTime -= duration;
            if (top.leftTime < 0) {
                top.leftTime = 0;
            }
            LogUtil.i(LiveBoxLayout.LOG_TAG, "当前宝箱 : " + top.boxId + " 的倒计时剩余时间修复为：" + top.leftTime);
            return top;
        }catch (NoSuchElementException e){
            return null;
        }
    }

    LiveBoxBean peek() {
        try {
            return boxes.element();
        }catch (NoSuchElementException e){
            return null;
        }
    }

    LiveBoxBean poll() {
        LiveBoxBean bean = boxes.poll();
        if(size() == 0){
            timeCounter.stop();
        }
       return bean;
    }

    boolean remove(LiveBoxBean bean) {
        boolean removed = boxes.remove(bean);
        if(size() == 0){
            timeCounter.stop();
        }
        return removed;
    }
    
    int size() {
        return boxes.size();
    }

    /**
     * Each listed box goes through remove, which matches with LinkedList equality; boxes that are
     * not queued are only logged.
     */
    void removeAll(List<LiveBoxBean> boxes) {
        int N = boxes.size();
        for (int i = 0; i < N; i++) {
            LiveBoxBean bean = boxes.get(i);
            if (!remove(bean)) {
                LogUtil.w(LiveBoxLayout.LOG_TAG, "该宝箱:" + bean.boxId + "不在队列中....");
            }else
                LogUtil.i(LiveBoxLayout.LOG_TAG, "移除宝箱：" + bean.boxId);
        }
    }

    void clear(){
        boxes.clear();
    }

    List<LiveBoxBean> getBoxes() {
        return boxes;
    }
}
