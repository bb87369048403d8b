// Stand-in for the QN SDK's licence-file parser: the unpacked JSON to FileData.
package sdk.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileDataParser {
    private FileDataParser() {
    }

    /** Returns null for null or malformed input, or when the appId is missing. */
    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            FileData data = new FileData();
            data.setAppId(object.getString("app_id"));
            data.setPackageNameArray(object.optString("package_names"));
            data.setUpdateTimeStamp(object.optLong("update_time_stamp"));
            data.setServerType(object.optInt("server_type"));
            data.setFmf(object.optBoolean("fmf"));
            data.setResEncrypt(object.optBoolean("res_encrypt"));
            data.setPhysique(object.optBoolean("physique"));
            JSONArray models = object.optJSONArray("models");
            for (int i = 0; models != null && i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                data.getModels().add(new FileData.ModelsBean(model.optString("internal_model"), model.optString("model")));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
