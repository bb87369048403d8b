/*
 * Shows a screen of ten device rows, each a tappable View paired with a TextView that has the same
 * name prefix. Tapping a row opens MyDeviceBindActivity and passes an integer "type" from 1 to 10
 * that identifies the row. Each time the screen resumes, it reads the stored UserDataBean through
 * MMKUtils.getUserdata(). Each row's TextView is shown when that row's device getter returns
 * non-null and hidden otherwise. onResume relies on initView having already assigned the TextView
 * fields.
 */
package com.hx.health.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.BaseActivity;
import com.hx.health.bean.UserDataBean;
import com.hx.health.utils.MMKUtils;

/**
 * 我的设备
 */
public class MyDeviceActivity extends BaseActivity {
    /**
     * The ten row Views are listed in the same order as the type numbers 1 to 10 that initData
     * assigns to them.
     */
    private View shouhuanView;
    private View shuimianView;
    private View tizhichengView;
    private View huxijiView;
    private View xindianView;
    private View xueyajiView;
    private View xuetangyiView;
    private View sanheyiView;
    private View shengaoView;
    private View xueyangyiView;
    /**
     * The text of these TextViews is never set here; they are only switched between VISIBLE and
     * GONE in onResume.
     */
    private TextView shouhuanTxt;
    private TextView shuimianTxt;
    private TextView tizhichengTxt;
    private TextView huxijiTxt;
    private TextView xindianTxt;
    private TextView xueyajiTxt;
    private TextView xuetangyiTxt;
    private TextView sanheyiTxt;
    private TextView shengaoTxt;
    private TextView xueyangyiTxt;

    /**
     * 函数功能描述:布局界面
     */
    @Override
    protected void initView() {
        // Every id must exist in the activity_mydevice layout. A missing id leaves its field null,
        // and the later setOnClickListener or setVisibility call on it throws a
        // NullPointerException.
        setTitleStr("我的设备");
        shouhuanView = findViewById(R.id.shouhuanView);
        shuimianView = findViewById(R.id.shuimianView);
        tizhichengView = findViewById(R.id.tizhichengView);
        huxijiView = findViewById(R.id.huxijiView);
        xindianView = findViewById(R.id.xindianView);
        xueyajiView = findViewById(R.id.xueyajiView);
        xuetangyiView = findViewById(R.id.xuetangyiView);
        sanheyiView = findViewById(R.id.sanheyiView);
        shengaoView = findViewById(R.id.shengaoView);
       xueyangyiView = findViewById(R.id.xueyangyiView);
        shouhuanTxt = findViewById(R.id.shouhuanTxt);
        shuimianTxt = findViewById(R.id.shuimianTxt);
        tizhichengTxt = findViewById(R.id.tizhichengTxt);
        huxijiTxt = findViewById(R.id.huxijiTxt);
        xindianTxt = findViewById(R.id.xindianTxt);
        xueyajiTxt = findViewById(R.id.xueyajiTxt);
        xuetangyiTxt = findViewById(R.id.xuetangyiTxt);
        sanheyiTxt = findViewById(R.id.sanheyiTxt);
        shengaoTxt = findViewById(R.id.shengaoTxt);
        xueyangyiTxt = findViewById(R.id.xueyangyiTxt);
    }

    /**
     * 函数功能描述:设置数据
     */
    @Override
    protected void initData() {
        // Every listener builds the same Intent and differs only in the "type" extra. For example,
        // tapping tizhichengView sends 3 and tapping xueyangyiView sends 10. This number is the
        // only thing in the Intent that tells the rows apart, so renumbering a row changes what
        // the opened screen receives.
        shouhuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        shuimianView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        tizhichengView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        huxijiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        xindianView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
        xueyajiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
        xuetangyiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });
        sanheyiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        });
        shengaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 9);
                startActivity(intent);
            }
        });
        // This is the last row and carries the highest value, 10. A new row would need its own
        // number, since numbers already in use would collide.
        xueyangyiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyDeviceBindActivity.class);
                intent.putExtra("type", 10);
                startActivity(intent);
            }
        });

    }

    /**
     * 函数功能描述:重置数据
     */
    @Override
    protected void onResume() {
        // Android requires the superclass onResume to be called; skipping it makes the framework
        // throw SuperNotCalledException.
        super.onResume();
        // The user data is re-read on every resume rather than cached. That way, returning from
        // MyDeviceBindActivity reflects any device that was stored or cleared there. The code
        // assumes getUserdata() returns a non-null bean; a null return would fail on the first
        // getter call.
        UserDataBean userdata = MMKUtils.getUserdata();
        // Each row follows the same rule: a non-null device object makes the marker VISIBLE, and
        // null makes it GONE. GONE also removes the marker's layout space, unlike INVISIBLE.
        if (userdata.getShouhuanDevice() != null) {
            shouhuanTxt.setVisibility(View.VISIBLE);
        } else {
            shouhuanTxt.setVisibility(View.GONE);

        }
        if (userdata.getShuimianDevice() != null) {
            shuimianTxt.setVisibility(View.VISIBLE);
        } else {
            shuimianTxt.setVisibility(View.GONE);

        }
        if (userdata.getTizhichengDevice() != null) {
            tizhichengTxt.setVisibility(View.VISIBLE);
        } else {
            tizhichengTxt.setVisibility(View.GONE);

        }
        // The getter is named getHuxijiaDevice while the views use the prefix huxiji; this getter
        // drives huxijiTxt.
        if (userdata.getHuxijiaDevice() != null) {
            huxijiTxt.setVisibility(View.VISIBLE);
        } else {
            huxijiTxt.setVisibility(View.GONE);

        }
        if (userdata.getXindianDevice() != null) {
            xindianTxt.setVisibility(View.VISIBLE);
        } else {
            xindianTxt.setVisibility(View.GONE);

        }
        if (userdata.getXueyaDevice() != null) {
            xueyajiTxt.setVisibility(View.VISIBLE);
        } else {
            xueyajiTxt.setVisibility(View.GONE);

        }
        if (userdata.getXuetangDevice() != null) {
            xuetangyiTxt.setVisibility(View.VISIBLE);
        } else {
            xuetangyiTxt.setVisibility(View.GONE);

        }
        if (userdata.getSanheyiDevice() != null) {
            sanheyiTxt.setVisibility(View.VISIBLE);
        } else {
            sanheyiTxt.setVisibility(View.GONE);

        }
        if (userdata.getShengaoDevice() != null) {
            shengaoTxt.setVisibility(View.VISIBLE);
        } else {
            shengaoTxt.setVisibility(View.GONE);

        }
        // Both branches set visibility explicitly, so a marker shown on an earlier resume is
        // hidden again once its device becomes null.
        if (userdata.getXueyangDevice() != null) {
            xueyangyiTxt.setVisibility(View.VISIBLE);
        } else {
            xueyangyiTxt.setVisibility(View.GONE);

        }
    }

    /**
     * 函数功能描述:布局文件
     */
    @Override
    public int getContentView() {
        // This layout supplies all twenty view ids looked up in initView.
        return R.layout.activity_mydevice;
    }
}
