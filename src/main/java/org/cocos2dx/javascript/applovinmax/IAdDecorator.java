/*
 * Operations each ad wrapper offers; AdDecorator supplies delayLoad and an empty setUserId, and
 * the subclasses supply the rest.
 */
package org.cocos2dx.javascript.applovinmax;

public interface IAdDecorator {
    public void load();

    public boolean isReady();

    public void show(int y);

    public void delayLoad(long millis);

    public boolean isNeedRetry();

    public String getAdType();

    public void setUserId(String userIdentifier);
}
