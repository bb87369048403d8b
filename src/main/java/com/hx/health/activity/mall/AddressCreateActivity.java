/*
 * Collects a recipient name, phone, region and street address, checks them, and submits them
 * through InterfaceMode.addressSave. The screen closes once the save succeeds. When an AddressBean
 * arrives in the "data" intent extra, initData fills the form from it and keeps it in mData, so
 * the save sends that bean's id. Otherwise an empty id is sent. initData writes into the views
 * that initView looks up, so it depends on those lookups already being done.
 */
package com.hx.health.activity.mall;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.AddressBean;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringCallback;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

//添加地址
public class AddressCreateActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaTxt;
    private EditText detailEdit;
    private CheckBox cBox;
    private TextView saveTxt;
    /**
     * Null while adding a new address. It is set only in initData from the "data" extra, and its
     * id is the only thing the save click reads from it.
     */
    private AddressBean mData = null;

    @Override
    public int getContentView() {
        return R.layout.activity_address_create;
    }

    @Override
    protected void initView() {
        setTitleStr("新增地址");

        nameEdit = findViewById(R.id.nameEdit);
        phoneEdit = findViewById(R.id.phoneEdit);
        areaTxt = findViewById(R.id.areaTxt);
        detailEdit = findViewById(R.id.detailEdit);
        cBox = findViewById(R.id.cBox);
        saveTxt = findViewById(R.id.saveTxt);

        // A local variable that the area click listener and the selection listener below both
        // capture, so both work on the same picker instance.
        CityPickerView mPicker = new CityPickerView();
        mPicker.init(this);
        CityConfig.Builder builder = new CityConfig.Builder();
        // The province wheel wraps around, the city and district wheels stop at their ends, and
        // seven rows are visible at a time.
        builder.title("所在地区").titleBackgroundColor("#FFFFFF").confirTextColor("#696969").cancelTextColor("#696969").
                provinceCyclic(true).cityCyclic(false).districtCyclic(false).visibleItemsCount(7).build();
        mPicker.setConfig(builder.build());

        areaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // The three names are joined with no separator, for example "A省" + "B市" + "C区"
                // gives "A省B市C区". The save sends this exact string as the area.
                areaTxt.setText(province.getName() + city.getName() + district.getName());
            }
        });

        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String area = areaTxt.getText().toString();
                String detail = detailEdit.getText().toString().trim();

                // The checks run in order, and the first one that fails shows its toast and stops
                // the save. Only empty fields and the phone length are checked.
                if (CommonUtils.isEmpty(name)) {
                    ToastUtils.s("请输入名字");
                    return;
                }
                if (CommonUtils.isEmpty(phone)) {
                    ToastUtils.s("请输入手机号");
                    return;
                }
                // Only the length is tested, with no digit check. A trimmed 10-character phone is
                // rejected, while any 11 characters pass.
                if (phone.length()!=11) {
                    ToastUtils.s("请输入正确手机号");
                    return;
                }
                // The area is not trimmed. Only the picker or initData ever fills it.
                if (CommonUtils.isEmpty(area)) {
                    ToastUtils.s("请输入所在区");
                    return;
                }
                if (CommonUtils.isEmpty(detail)) {
                    ToastUtils.s("请输入详细地址");
                    return;
                }

                // "1" marks the address as the default. An unchecked box sends an empty string,
                // not "0".
                String defalut = "";
                if (cBox.isChecked()){
                    defalut = "1";
                }
                // An empty id goes out for a new address. An edited address sends the id of the
                // bean passed in.
                String id = "";
                if (mData!=null){
                    id = mData.getId();
                }
                InterfaceMode interfaceMode = new InterfaceMode(mContext);
                // The arguments go in the order id, default flag, name, phone, detail, area. Only
                // the success path is overridden here, so the form stays open unless onSuccess
                // runs.
                interfaceMode.addressSave(id,defalut, name, phone, detail, area, new StringCallback() {
                    @Override
                    protected void onSuccess(String resultMsg) {
                        ToastUtils.s("保存成功");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("data")) {
            // The cast assumes the extra holds an AddressBean, as the manage screen's edit button
            // puts it.
            mData = (AddressBean) getIntent().getSerializableExtra("data");
            nameEdit.setText(mData.getReceiver());
            phoneEdit.setText(mData.getMobile());
            areaTxt.setText(mData.getAddressregion());
            detailEdit.setText(mData.getAddress());
            // "1".equals treats a null flag as not default, so the box stays unchecked.
            cBox.setChecked("1".equals(mData.getDefau()));
        }
    }

}
