/*
 * Formats dates and durations as text, and sends coin changes to the JavaScript side of the game.
 * Refunds queued in UsersInfo.ReCoins and UsersInfo.ReDetail are sent by onGiveBackConis, while
 * onGiveSucBackConis reports a single change at once. Both send the change by evaluating a
 * window['androidCallBack'] call on the GL thread and escape their string values with escapeJs.
 * Utils.giveisready decides in WdHandler.handlerReturn which of the two paths a refund takes.
 */
package org.cocos2dx.javascript.util;

import java.util.Date;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {

    /**
     * WdHandler.handlerReturn reads this: false queues refunds in UsersInfo for onGiveBackConis,
     * true sends each refund at once.
     */
    public static  boolean giveisready = false;
    /**
     * 日期转字符串
     * @param date
     * @return
     */
    public static String dateFormat(Date date) {
        return dateFormat(date, false);
    }

    /**
     * 日期转字符串
     * @param date
     * @param zeroPadding
     * @return
     */
    public static String dateFormat(Date date, boolean zeroPadding) {
        String result = "";
        // getYear counts from 1900 and getMonth from 0, hence the offsets; with padding, month 3
        // and day 5 become "03" and "05".
        result += (date.getYear() + 1900) + "-";
        int month = date.getMonth() + 1;
        if (zeroPadding && month < 10) {
            result += "0";
        }
        result += month + "-";
        int day = date.getDate();
        if (zeroPadding && day < 10) {
            result += "0";
        }
        result += day;
        return result;
    }

    /**
     * 返回时间：时:分:秒
     * @param time 毫秒
     * @return
     */
    public static String timeFormat (long time) {
        // Defaults to a millisecond input and an hours:minutes:seconds output.
        return timeFormat(time, true, true);
    }

    /**
     * 返回时间：时:分:秒
     * @param time
     * @param isMillis: true 毫秒; false 秒
     * @return
     */
    public static String timeFormat (long time, boolean isMillis) {
        return timeFormat(time, isMillis, true);
    }

    /**
     * 返回时间：时:分:秒(默认)
     * @param time
     * @param isMillis: true 毫秒; false 秒
     * @param withHours: true 时:分:秒(默认); false 分:秒
     * @return
     */
    public static String timeFormat (long time, boolean isMillis, boolean withHours) {
        // 总秒数
        // Milliseconds are divided as a double, so a partial second rounds up.
        long seconds = (long) Math.ceil(isMillis ? time / 1000.0 : time);
        // For example, 3725500 ms becomes 3726 s, giving second 6 ("06") and 62 total minutes;
        // with hours the result is "01:02:06", without hours it is "62:06".
        int second = (int) (seconds % 60);
        String timeString = "";
        timeString += (second < 10 ? "0" : "") + second;

        // 总分钟数
        long minutes = (seconds - second) / 60;
        if (withHours) {
            int minute = (int) (minutes % 60);
            timeString = (minute < 10 ? "0" : "") + minute + ":" + timeString;
            long hour = (minutes - minute) / 60;
            timeString = ((hour < 10 ? "0" : "") + hour) + ":" + timeString;
        } else {
            // Without hours the minutes are not wrapped at 60, so this part can run past 59.
            long minute = minutes;
            timeString = ((minute < 10 ? "0" : "") + minute) + ":" + timeString;
        }
        return timeString;
    }

    /**
     * 将暂存的退还金币逐条回传给JS，并清空暂存
     */
    public static void onGiveBackConis() {

        // The int cast truncates, so a queued total below 1 counts as zero and leaves the queue
        // untouched.
        final int backCoin = (int) UsersInfo.ReCoins;
        System.out.println("++++++ onGiveBackConis 返回金币 "+backCoin);
        System.out.println("++++++ onGiveBackConis 返回信息 "+UsersInfo.ReDetail);
        if(backCoin == 0) {
            return;
        }else{
            // The total is cleared before the text is parsed, so an early return below still drops
            // it.
            UsersInfo.ReCoins = 0.0;
        }

        // Text this short cannot hold a "transid|amount," entry, so it is discarded without any
        // callback.
        if(UsersInfo.ReDetail.length() < 3){
            UsersInfo.ReDetail = "";
            return;
        }

        // Drops the trailing comma that every queued entry adds; the stash is emptied once split.
        UsersInfo.ReDetail  = UsersInfo.ReDetail.substring(0,UsersInfo.ReDetail.length() -1);
        String[] strArr = UsersInfo.ReDetail.split(",");
        UsersInfo.ReDetail = "";

        if(strArr!= null && strArr.length > 0){
            for (String pair: strArr
                 ) {
                // split takes a regular expression, so the pipe is escaped; index 0 is the transid
                // and index 1 is the amount.
                String[] pairArr = pair.split("\\|");
                // Posts one GL-thread task per queued entry, in queue order.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // An entry "t1|5" yields
                            // {type:'androidWdSupplementBack',value:'5',transid:'t1'}.
                            String jsonCallback = "window['androidCallBack']({type:'androidWdSupplementBack',value:'"+escapeJs(pairArr[1])+"',transid:'"+escapeJs(pairArr[0])+"'})";
                            Cocos2dxJavascriptJavaBridge.evalString(jsonCallback);
                        }
                    });
            }

        }


    }

    /**
     * 通知JS金币变动及对应单号
     */
    public static void onGiveSucBackConis(String transid, final int coins) {


        System.out.println("++++++ onGiveBackConis 返回金币 "+coins+ " 单号："+transid);
            // Skips the queue and the giveisready check entirely; WdHandler passes negative coins
            // for payments and positive coins for refunds.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // coins is an int, so only the transid needs escaping.
                    String jsonCallback = "window['androidCallBack']({type:'androidWdSupplementBack',value:'"+coins+"',transid:'"+escapeJs(transid)+"'})";
                    Cocos2dxJavascriptJavaBridge.evalString(jsonCallback);
                }
            });


    }

    // 转义单引号字符串中的特殊字符，防止拼接的JS被篡改
    public static String escapeJs(String s) {
        // A null passes through, and callers that concatenate it insert the text null.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and newlines are not doubled
        // again; a'b becomes a\'b.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public  static  String OnGiveTimeZone(){
        // The short display name is only logged; callers get only the zone ID.
        TimeZone tz = TimeZone.getDefault();
        String time = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID();
        System.out.println("+++++++" + time);
        return tz.getID();
    }


}
