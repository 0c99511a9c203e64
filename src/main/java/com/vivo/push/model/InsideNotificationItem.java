package com.vivo.push.model;

/**
 * A notification as the push service sends it: the app's notification plus its target and whether the
 * big picture may be loaded over the mobile network.
 */
public class InsideNotificationItem extends UPSNotificationMessage {
    private int targetType;
    private String tragetContent;
    private boolean showBigPicOnMobileNet;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }

    public void clearCoverUrl() {
        setCoverUrl(null);
    }

    public void clearPurePicUrl() {
        setPurePicUrl(null);
    }
}
