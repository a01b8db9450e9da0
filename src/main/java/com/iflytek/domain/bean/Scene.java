/*
 * Plain bean for a scene's settings, with private fields reached only through getters and setters
 * and no JSON constructor. maxTime starts at 48 rather than 0, and the setters store whatever they
 * are given without checks. KEY is derived from the class name when the class loads.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;

public class Scene implements Serializable {

    /**
     * Evaluates to "scene", the simple class name in lower case.
     */
    public final static String KEY = Scene.class.getSimpleName().toLowerCase();

    private String actionUrl;                           //点击跳转地址
    private String icon;
    private int isRing;                                 //是否可用回铃
    private int maxSize = 0;                              //最大分片
    private int maxText;                                //最大字数
    /**
     * Starts at 48 so a Scene built without setMaxTime still has a nonzero value.
     */
    private int maxTime  = 48;                           //试听时长
    /**
     * Int amounts, like PayOrder's scene_real_amount and scene_source_amount, so
     * PayOrder.getYuan(int) can turn them into yuan text.
     */
    private int realAmount;                             //实付金额
    private String sceneIntro;                          //场景描述
    private String sceneName;                           //场景显示名称
    private int sceneNo  = 0;                             //场景编号
    private int sceneType;
    private int sourceAmount;                           //原价


    public String getActionUrl() {
        return actionUrl;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsRing() {
        return isRing;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxText() {
        return maxText;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getRealAmount() {
        return realAmount;
    }

    public String getSceneIntro() {
        return sceneIntro;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getSceneNo() {
        return sceneNo;
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getSourceAmount() {
        return sourceAmount;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsRing(int isRing) {
        this.isRing = isRing;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxText(int maxText) {
        this.maxText = maxText;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setRealAmount(int realAmount) {
        this.realAmount = realAmount;
    }

    public void setSceneIntro(String sceneIntro) {
        this.sceneIntro = sceneIntro;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneNo(int sceneNo) {
        this.sceneNo = sceneNo;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setSourceAmount(int sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    @Override
    public String toString() {
        return "Scene{" +
                "sceneNo=" + sceneNo +
                ", sceneName='" + sceneName + '\'' +
                ", sceneIntro='" + sceneIntro + '\'' +
                ", icon='" + icon + '\'' +
                ", maxText=" + maxText +
                ", maxTime=" + maxTime +
                ", maxSize=" + maxSize +
                ", isRing=" + isRing +
                ", realAmount=" + realAmount +
                ", sourceAmount=" + sourceAmount +
                ", sceneType=" + sceneType +
                '}';
    }
}
