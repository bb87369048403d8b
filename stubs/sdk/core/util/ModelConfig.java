// Stand-in for the QN SDK's licence state: what the last accepted licence file granted.
package sdk.core.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

public final class ModelConfig {
    /** Empty until a licence file is accepted, so no appId equals it before that. */
    public static String appId = "";
    public static long updateTimeStamp;
    public static boolean fmf;
    public static List<FileData.ModelsBean> models = new ArrayList<>();
    private static boolean resEncrypt;
    private static boolean physique;

    private ModelConfig() {
    }

    public static void save(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.isFmf();
        models = new ArrayList<>(fileData.getModels());
        resEncrypt = fileData.isResEncrypt();
        physique = fileData.isPhysique();
    }

    public static boolean isResEncryptEnabled() {
        return resEncrypt;
    }

    public static boolean isPhysiqueEnabled() {
        return physique;
    }
}
