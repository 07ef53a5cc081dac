/*
 * Answers the SdkHandler callbacks from the coin balance in UsersInfo. Only the currency types
 * "Rupees" and "Dollar" touch that balance; any other type is reported as a zero balance, and its
 * payments and returns are refused. A payment deducts the amount and reports the negative change
 * to JavaScript. A return is either reported at once or queued for Utils.onGiveBackConis,
 * depending on Utils.giveisready.
 */
package org.cocos2dx.javascript.util;

import com.zenrovik.coupon.SdkHandler;

import java.math.BigDecimal;

public class WdHandler implements SdkHandler {

    @Override
    public void onInitialized(boolean isSuccess) {
        System.out.println("++++++初始化！");
    }

    @Override
    public String getBalance(String currencyType) {
        System.out.println("++++++getBalance:"+currencyType);
        String ret = "";
        if ("Rupees".equals(currencyType) || "Dollar".equals(currencyType)) {

            // The double is turned into text as-is, for example "12.5".
            ret = "" + UsersInfo.Coins;

        }else {
            ret = "0";
        }

        return ret;
    }

    @Override
    public boolean handlerPay(String transId, String currencyType, double amount) {
        System.out.println("++++++handlerPay =="+transId+","+currencyType +","+amount);
        boolean ref = false;
        if ("Rupees".equals(currencyType) || "Dollar".equals(currencyType)) {

            double tmpCoins = UsersInfo.Coins;
            // When coins are short, the method returns false and the balance stays as it was.
            if (tmpCoins >= amount) {
                // The subtraction goes through BigDecimal and converts back to double for storage.
                BigDecimal bigCoin = new BigDecimal(tmpCoins);
                BigDecimal bigAmount = new BigDecimal(amount);
                UsersInfo.Coins = bigCoin.subtract(bigAmount).doubleValue();
                // intValue drops the fraction, so a payment of 2.7 is deducted fully but reported
                // to JavaScript as -2.
                Utils.onGiveSucBackConis(transId, -bigAmount.intValue());
                ref = true;

            }
        }

        return ref;
    }

    @Override
    public boolean handlerReturn(String transId, String currencyType, double amount) {
        System.out.println("++++++handlerReturn "+transId+","+currencyType +","+amount);

        boolean ref = false;
        if ("Rupees".equals(currencyType) || "Dollar".equals(currencyType)) {

            BigDecimal bigAmount = new BigDecimal(amount);
            // When the flag is false, the amount is added to the queued total and appended as
            // "transId|amount,", such as "t1|5,".
            if(Utils.giveisready){
                Utils.onGiveSucBackConis(transId, bigAmount.intValue());
            }else{
                UsersInfo.ReCoins += bigAmount.intValue();
                UsersInfo.ReDetail +=  transId +"|"+bigAmount.intValue() +",";
            }
            // An accepted currency returns true on both paths, whether the refund was sent or
            // queued.
            ref = true;
        }
        return ref;
    }

    @Override
    public void onCloseSDK(boolean isSuccess) {
        System.out.println("++++++onCloseSDK");

    }

    @Override
    public void onEvent(String s) {
        System.out.println("++++++onEvent =="+s);
    }
}
