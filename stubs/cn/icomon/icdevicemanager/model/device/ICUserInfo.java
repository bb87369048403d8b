// Stand-in for the iComon device SDK ICUserInfo: the person being weighed (body composition depends on it).
package cn.icomon.icdevicemanager.model.device;

import cn.icomon.icdevicemanager.model.other.ICConstant;

public class ICUserInfo {
    public int age;
    public int height;
    public ICConstant.ICSexType sex;
    public ICConstant.ICPeopleType peopleType;
}
