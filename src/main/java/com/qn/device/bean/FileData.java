package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the decoded licence file: the appId, the packages allowed to use it (comma list),
 * the authorised models and the feature flags.
 */
public class FileData {
    private String appId;
    private String packageNameArray;
    private long updateTimeStamp;
    private int serverType;
    private boolean fmf;
    private boolean resEncrypt;
    private boolean physique;
    private List<ModelsBean> models = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    /** 0 asks for an online refresh of the file after a successful load. */
    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public boolean isFmf() {
        return fmf;
    }

    public void setFmf(boolean fmf) {
        this.fmf = fmf;
    }

    public boolean isResEncrypt() {
        return resEncrypt;
    }

    public void setResEncrypt(boolean resEncrypt) {
        this.resEncrypt = resEncrypt;
    }

    public boolean isPhysique() {
        return physique;
    }

    public void setPhysique(boolean physique) {
        this.physique = physique;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    @Override
    public String toString() {
        return "FileData{appId=" + appId + ", packageNameArray=" + packageNameArray + ", updateTimeStamp=" + updateTimeStamp
                + ", serverType=" + serverType + ", models=" + models.size() + "}";
    }

    /** One authorised model: the scale's internal model id and its public model name. */
    public static class ModelsBean {
        private final String internalModel;
        private final String model;

        public ModelsBean(String internalModel, String model) {
            this.internalModel = internalModel;
            this.model = model;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public String getModel() {
            return model;
        }
    }
}
